/*
 * Lets the user edit the pedometer's daily step goal, weight and stride, and two daily step
 * windows (each a start hour, an end hour and a step target), and sends each change to the server
 * before keeping it. getData loads the stored UserPedInfo row from StepDB into mSynDevice, fills
 * in defaults and renders it into the TextViews, and those TextViews are later parsed back to
 * preselect the picker. Tapping a row opens a DeviceSettingDialog whose OK and cancel buttons call
 * back into onClick. On OK, the code snapshots mSynDevice, writes the picked value into it and
 * posts an HttpApi task. mHandler receives the reply on the main thread: on result code "0000" it
 * persists and redraws, and otherwise it rolls mSynDevice back to the snapshot.
 */
package com.lorrero.jianbuzou.myself.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrero.jianbuzou.R;
import com.lorrero.jianbuzou.RootActivity;
import com.lorrero.jianbuzou.entity.LoginUser;
import com.lorrero.jianbuzou.home.step.common.ConfigS;
import com.lorrero.jianbuzou.home.step.database.StepDB;
import com.lorrero.jianbuzou.home.step.http.Request;
import com.lorrero.jianbuzou.home.step.model.UserPedInfo;
import com.lorrero.jianbuzou.home.step.model.ZhaoSan;
import com.lorrero.jianbuzou.home.step.utils.NetUtil;
import com.lorrero.jianbuzou.home.step.utils.UserUtils;
import com.lorrero.jianbuzou.home.util.SimpleHUD;
import com.lorrero.jianbuzou.home.util.StringUtils;
import com.lorrero.jianbuzou.logic.Task;
import com.lorrero.jianbuzou.myself.ble.entity.R_SetCompRule;
import com.lorrero.jianbuzou.myself.ble.entity.R_UserInfo;
import com.lorrero.jianbuzou.myself.customview.DeviceSettingDialog;
import com.lorrero.jianbuzou.myself.otg.entity.BindQuery;
import com.lorrero.jianbuzou.myself.otg.entity.R_BindQuer;
import com.lorrero.jianbuzou.myself.otg.entity.SetCompRule;
import com.lorrero.jianbuzou.myself.otg.entity.UserInfo;
import com.lorrero.jianbuzou.util.Config;
import com.lorrero.jianbuzou.util.HttpUtil;
import com.lorrero.jianbuzou.wanbuapi.HttpApi;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 *	注：APP设置的页面
 */
@SuppressLint("HandlerLeak")
public class AppDeviceSettingActivity extends RootActivity implements View.OnClickListener {
    /**
     * Filled from a string resource in getData and used only as the endpoint for doSynZhaoSan;
     * being static, it is shared by every instance of this activity.
     */
    public static String UPLOAD_URL="";
	/**
	 * Switch keys for updateMotifiedResult1: baseinfo redraws goal, weight and stride, and
	 * morningAndEvening redraws both windows.
	 */
	private static final int baseinfo = 0x0002;
	private static final int morningAndEvening = 0x0003;
	
	/**
	 * Device type sent with the bind query; the other requests in this class pass the same literal
	 * directly.
	 */
	private static final String DEVICE_TYPE = "DS101";
	
	private ImageView back;
	private RelativeLayout rlDailyAimStep, rlWeight, rlStepWidth;
	private RelativeLayout rlMorningExe, rlMorningAim, rlEveningExe,
			rlEveningAim;
	private TextView tvStepAimDay, tvWeight, tvStepWidth, tvMorningTime,
			tvMorningAim, tvEveningTime, tvEveningAim;
	/**
	 * The picker currently open, or null once it is confirmed or cancelled; onClick dismisses it
	 * through this reference.
	 */
	private DeviceSettingDialog settingPop;
	private TextView title;
	
	/**
	 * Gate that lets only one picker open at a time: motifyParameter clears it, and only the
	 * dialog's OK and cancel branches in onClick set it again.
	 */
	private boolean dareClick = true;
	/**
	 * In-memory copy of the stored device row. Its window end hours are one past the stored value
	 * (see getData). It is edited before each request and rolled back if the request is not
	 * accepted.
	 */
	private UserPedInfo mSynDevice;
	private StepDB mStepDB;
	/**
	 * Which field the open picker edits, 1 to 7 as passed by onClick, or -1 for none;
	 * uploadSetParameter reads it when OK is pressed.
	 */
	private int TYPE = -1;

	/**
	 * Digit indices handed to the picker to preselect the current value; each list is cleared and
	 * rebuilt from the displayed text whenever its picker opens.
	 */
	private List<Integer> curStepNumIndex;// 步数
	private List<Integer> curWeightIndex;// 体重
	private List<Integer> curStepLengthIndex;// 步长

	private List<Integer> curMornTimeIndex;// 朝朝
	private List<Integer> curEvenTimeIndex;// 暮暮
	/**
	 * Window rules in stored form, start,end#steps;start,end#steps with the stored end hour, for
	 * example 6,8#3000;18,22#4000; doSynZhaoSan parses this string.
	 */
	private String localZhaoSan ;
	/**
	 * Snapshot taken by keepConfirmedValues before an edit and written back by
	 * restoreConfirmedValues when the server does not accept the change or there is no network.
	 */
	private int keptGoalStepNum, keptWeight, keptStepWidth;
	private String keptZhaozhaotime, keptZhaozhaostep, keptMumutime, keptMumustep;
	
	/**
	 * initUI must run before setListener and getData, since both use the views it looks up.
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_device_setting_layout);
        initUI();
        setListener();
        getData();
    }
	/**
	 * Loads the device row and prepares it for display. It replaces the empty rule marker with
	 * default windows, turns each stored end hour into an exclusive end (8 becomes 9), and fills a
	 * zero goal, weight or stride from LoginUser before rendering everything. With no stored row
	 * nothing is loaded and the views keep their layout text.
	 */
	private void getData() {
	    
	    UPLOAD_URL = getResources().getString(R.string.uploadjbq);
	    
	    mStepDB = new StepDB(this);

        // 设备信息
        mSynDevice = mStepDB.queryPedInfo();
        
        if(mSynDevice != null ){
            localZhaoSan=mSynDevice.getZhaosan();
            // A rule of just "#;#" has no hours or targets, so defaults go both into localZhaoSan
            // and into mSynDevice's fields, in stored form with inclusive end hours.
            if(localZhaoSan.equals("#;#")){
                localZhaoSan="6,8#3000;18,22#4000"; 
                mSynDevice.setZhaozhaotime("6,8");
                mSynDevice.setZhaozhaostep("3000");
                mSynDevice.setMumutime("18,22");
                mSynDevice.setMumustep("4000");
                
                // The defaults reach the database only when the row's day stamp equals today as
                // yyyyMMdd or its rule string is empty; otherwise they live only in memory for
                // this screen.
                SimpleDateFormat sDateFormat    =   new SimpleDateFormat("yyyyMMdd");
                String Daydate =sDateFormat.format(new Date());
                UserPedInfo  userPedInfo = mStepDB.queryPedInfo();
                if (Daydate.equals(userPedInfo.getDaytime())||"".equals(userPedInfo.getZhaosan())) {
                    mStepDB.updatePedZhaoSan(localZhaoSan, Daydate);
                }
            }
        
            // 结束时间加一，转为界面显示用的区间
            int ZhaoStart = Integer.valueOf(mSynDevice.getZhaozhaotime().split(",")[0]);
            // Example: a stored morning window 6,8 becomes 6,9 here. The same value then serves as
            // a half-open hour range for the picker, the display and the rule builder, and handler
            // case 1119 subtracts the one again before saving.
            int ZhaoEnd = Integer.valueOf(mSynDevice.getZhaozhaotime().split(",")[1])+1;
            
            int MuStart = Integer.valueOf(mSynDevice.getMumutime().split(",")[0]);
            int MuEnd = Integer.valueOf(mSynDevice.getMumutime().split(",")[1])+1;
            
            mSynDevice.setZhaozhaotime(ZhaoStart+","+ZhaoEnd);
            mSynDevice.setMumutime(MuStart+","+MuEnd);
            
            
            // A zero means the row has no value yet, so the logged-in user's profile supplies it
            // before the first render.
            if (mSynDevice.getGoalstepnum() == 0) {
                mSynDevice.setGoalstepnum(LoginUser.getInstance(this).getStepgoal());
            }
            if (mSynDevice.getWeight() == 0) {
                mSynDevice.setWeight(Integer.valueOf(LoginUser.getInstance(this)
                        .getWeight()));
            }
            if (mSynDevice.getStepwidth() == 0) {
                mSynDevice.setStepwidth(LoginUser.getInstance(this)
                        .getStepwidth());
            }
            // 设置本地数据
            setLocalValue();
            
        }
        
    }
    /**
     * 
     * 以下控件初始化
     * 
     * **/
    private void initUI() {

        // Rows are the click targets and the content TextViews hold the values that showCurrData
        // later parses; the index lists start empty.
        rlDailyAimStep = (RelativeLayout) findViewById(R.id.device_setting_dayly_aimstep);
        rlWeight = (RelativeLayout) findViewById(R.id.device_setting_weight);
        rlStepWidth = (RelativeLayout) findViewById(R.id.device_setting_stepwidth);

        rlMorningExe = (RelativeLayout) findViewById(R.id.device_setting_morning_execute_time);
        rlMorningAim = (RelativeLayout) findViewById(R.id.device_setting_morning_aimstep);
        rlEveningExe = (RelativeLayout) findViewById(R.id.device_setting_evening_execute_time);
        rlEveningAim = (RelativeLayout) findViewById(R.id.device_setting_evening_aimstep);

        tvStepAimDay = (TextView) findViewById(R.id.device_setting_dayly_aimstep_content);
        tvWeight = (TextView) findViewById(R.id.device_setting_weight_content);
        tvStepWidth = (TextView) findViewById(R.id.device_setting_stepwidth_content);

        tvMorningTime = (TextView) findViewById(R.id.device_setting_morning_execute_time_content);
        tvMorningAim = (TextView) findViewById(R.id.device_setting_morning_aimstep_content);
        tvEveningTime = (TextView) findViewById(R.id.device_setting_evening_execute_time_content);
        tvEveningAim = (TextView) findViewById(R.id.device_setting_evening_aimstep_content);

        title = (TextView) findViewById(R.id.title2);
        title.setText("设置");
        back = (ImageView) findViewById(R.id.back);

        curStepNumIndex = new ArrayList<Integer>();
        curWeightIndex = new ArrayList<Integer>();
        curStepLengthIndex = new ArrayList<Integer>();
        curMornTimeIndex = new ArrayList<Integer>();
        curEvenTimeIndex = new ArrayList<Integer>();

    }
    
    
    /**
     * 
     * 以下按钮监听事件
     * 
     * **/
    
    private void setListener() {

        // All seven rows and the back button share onClick. The dialog's OK and cancel buttons
        // reach the same method because the dialog is built with this as its listener.
        rlDailyAimStep.setOnClickListener(this);
        rlWeight.setOnClickListener(this);
        rlStepWidth.setOnClickListener(this);
        rlMorningExe.setOnClickListener(this);
        rlMorningAim.setOnClickListener(this);
        rlEveningExe.setOnClickListener(this);
        rlEveningAim.setOnClickListener(this);

        back.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
        // Each row passes the picker's wheel arrays (-1 for no third wheel), the title and a field
        // code 1 to 7. That code later selects the unit labels, the preselection and the upload
        // branch.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.device_setting_dayly_aimstep:
                motifyParameter(R.array.zero_to_three, R.array.zero_to_nine, -1, "每日目标步数", 1);
                break;// 每日目标步数

            case R.id.device_setting_weight:
                motifyParameter(R.array.zero_to_two, R.array.zero_to_nine, R.array.zero_to_nine, "最佳体重", 2);
                break;// 最佳体重

            case R.id.device_setting_stepwidth:
                motifyParameter(R.array.zero_to_one, R.array.zero_to_nine, R.array.zero_to_nine, "最佳步幅", 3);
                break;// 最佳步幅

            case R.id.device_setting_morning_execute_time:
                motifyParameter(R.array.device_morning_execute_time_range, R.array.device_morning_execute_time_range, -1, "\"朝朝\"时间", 4);
                break;// 朝朝时间设置

            case R.id.device_setting_morning_aimstep:
                motifyParameter(R.array.three_to_eight, R.array.zero_to_nine, -1, "朝朝步数", 5);
                break;// 朝朝步数设置

            case R.id.device_setting_evening_execute_time:
                motifyParameter(R.array.device_evening_execute_time_range, R.array.device_evening_execute_time_range, -1, "\"暮暮\"时间", 6);
                break;// 暮暮时间设置

            case R.id.device_setting_evening_aimstep:
                motifyParameter(R.array.three_to_eight, R.array.zero_to_nine, -1, "暮暮步数", 7);
                break;// 暮暮步数设置

            // Cancel drops the edit: TYPE returns to -1 and the gate reopens so another row can be
            // tapped.
            case R.id.device_setting_tv_cancel:
                TYPE = -1;
                dareClick = true;
                settingPop.dismiss();
                settingPop = null;
                break;

            // Upload runs before dismissing because uploadSetParameter reads the picked value
            // through settingPop; nulling it first would lose the selection.
            case R.id.device_setting_tv_ok:
                dareClick = true;
                uploadSetParameter(TYPE);
                // 调取网络设置
                settingPop.dismiss();
                settingPop = null;
                break;

            default:
                break;
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isHandled = false;// 是否拦截了根事件(申明在此处逻辑更清楚)
        // The back key finishes the activity directly and reports the event as handled, so the
        // superclass never receives it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            isHandled = true; // 拦截
        }
        return isHandled || super.onKeyDown(keyCode, event);
    }
    
    
    /**
     * @param parentResId
     *            父类ID
     * @param childResId
     *            子类ID
     * @param subChildResId
     *            子子类ID
     * @param dataNote
     *            dialog标题
     * @param type
     *            全局标记
     * */
    private void motifyParameter(int parentResId, int childResId, int subChildResId, String dataNote, int type) {

        // While a picker is open, further taps are ignored; only the dialog's OK or cancel reopens
        // the gate.
        if (dareClick) {
            TYPE = type;
            // 设置Dialog内容
            settingPop = new DeviceSettingDialog(this, this, parentResId, childResId,
                    subChildResId);
            settingPop.setDialogText(dataNote);
            // Units and preselection come after the dialog is built, since showCurrData calls show
            // on settingPop to display it.
            setUnitAccordType(TYPE);// 直接调取设置
            dareClick = false;
        }
    }
    
    /**
     * @param type
     *            根据TYPE添加单位以及浏览当前数据
     * */
    public void setUnitAccordType(int type) {
        // Sets the wheel labels for each field, for example 万 and 千 for the daily goal so its two
        // wheels read as ten-thousands and thousands; time fields put a dash between the start and
        // end wheels. Every known type then opens the dialog through showCurrData, while an
        // unknown type leaves it unshown.
        switch (type) {
            case 1:
                settingPop.setUnitForData("万", "千", "");
                showCurrData(type);
                break;// 每日目标步数

            case 2:
                settingPop.setUnitForData("", "", "");
                showCurrData(type);
                break;// 最佳体重

            case 3:
                settingPop.setUnitForData("", "", "");
                showCurrData(type);
                break;// 最佳步幅

            case 4:
                settingPop.setUnitForData("——", "", "");
                showCurrData(type);
                break;// 朝朝时间设置

            case 5:
                settingPop.setUnitForData("千", "百", "");
                showCurrData(type);
                break;// 朝朝步数设置

            case 6:
                settingPop.setUnitForData("——", "", "");
                showCurrData(type);
                break;// 暮暮时间设置

            case 7:
                settingPop.setUnitForData("千", "百", "");
                showCurrData(type);
                break;// 暮暮步数设置
        }
    }
    
    
    /**
     * @param type
     *            设置当前数值
     * */
    private void showCurrData(int type) {

        // Preselects the wheels by parsing the text currently displayed rather than mSynDevice, so
        // it depends on the exact formats written by setBaseSuccessValue, setResponseValue and
        // setZhaoSanSuccessValue.
        switch (type) {
            case 1:// 每日目标步数
                curStepNumIndex.clear();
                String stepAimDayStr = tvStepAimDay.getText().toString().trim();
                // The last character 步 is cut and the rest trimmed. Four digits mean the goal is
                // below ten thousand, so the ten-thousands wheel gets 0: "8000步" gives 0 and 8,
                // while "12000步" gives 1 and 2.
                char[] stepAimDayChar = stepAimDayStr.substring(0,
                        stepAimDayStr.length() - 1).trim().toCharArray();
                if (stepAimDayChar.length < 5) {
                    curStepNumIndex.add(0);// 0
                    curStepNumIndex.add(Integer.parseInt(stepAimDayChar[0]
                            + ""));// 千
                } else {
                    curStepNumIndex.add(Integer.parseInt(stepAimDayChar[0]
                            + ""));// 万
                    curStepNumIndex.add(Integer.parseInt(stepAimDayChar[1]
                            + ""));// 千
                }
                settingPop.show(curStepNumIndex.get(0), curStepNumIndex.get(1),
                        -1);
                break;
            case 2:// 最佳体重
                curWeightIndex.clear();
                String tvWeightStr = tvWeight.getText().toString().trim();
                // Drops the three-character " Kg" suffix: "65 Kg" gives wheels 0, 6, 5, and "105
                // Kg" gives 1, 0, 5.
                char[] tvWeightChar = tvWeightStr.substring(0,
                        tvWeightStr.length() - 3).trim().toCharArray();
                if (tvWeightChar.length < 3) {
                    curWeightIndex.add(0);// 0
                    curWeightIndex.add(Integer.parseInt(tvWeightChar[0] + ""));// 十
                    curWeightIndex.add(Integer.parseInt(tvWeightChar[1] + ""));// 个
                } else {
                    curWeightIndex.add(Integer.parseInt(tvWeightChar[0] + ""));// 百
                    curWeightIndex.add(Integer.parseInt(tvWeightChar[1] + ""));// 十
                    curWeightIndex.add(Integer.parseInt(tvWeightChar[2] + ""));// 个
                }
                settingPop.show(curWeightIndex.get(0), curWeightIndex.get(1),
                        curWeightIndex.get(2));
                break;
            case 3:// 最佳步幅
                curStepLengthIndex.clear();
                String tvStepWidthStr = tvStepWidth.getText().toString().trim();
                // Same parsing with the " cm" suffix: "70 cm" gives 0, 7, 0.
                char[] tvStepWidthChar = tvStepWidthStr.substring(0,
                        tvStepWidthStr.length() - 3).trim().toCharArray();
                if (tvStepWidthChar.length < 3) {
                    curStepLengthIndex.add(0);// 0
                    curStepLengthIndex.add(Integer
                            .parseInt(tvStepWidthChar[0] + ""));// 十
                    curStepLengthIndex.add(Integer
                            .parseInt(tvStepWidthChar[1] + ""));// 个
                } else {
                    curStepLengthIndex.add(Integer
                            .parseInt(tvStepWidthChar[0] + ""));// 百
                    curStepLengthIndex.add(Integer
                            .parseInt(tvStepWidthChar[1] + ""));// 十
                    curStepLengthIndex.add(Integer
                            .parseInt(tvStepWidthChar[2] + ""));// 个
                }
                settingPop.show(curStepLengthIndex.get(0),
                        curStepLengthIndex.get(1), curStepLengthIndex.get(2));
                break;
            case 4:// 朝朝时间设置
                curMornTimeIndex.clear();
                String tvMorningTimeStr = tvMorningTime.getText().toString()
                        .trim();
                // The start hour is read from characters 0 to 1 and the end hour from characters 6
                // to 7 of the formatted window. The wheel index is the hour minus 2, so start 6
                // and end 9 preselect indices 4 and 7.
                int tvMorningStartTimeInt = Integer.parseInt(tvMorningTimeStr
                        .substring(0, 2).trim());
                int tvMorningEndTimeInt = Integer.parseInt(tvMorningTimeStr
                        .substring(6, 8).trim());
                curMornTimeIndex.add(tvMorningStartTimeInt - 2);
                curMornTimeIndex.add(tvMorningEndTimeInt - 2);
                settingPop.show(curMornTimeIndex.get(0),
                        curMornTimeIndex.get(1), -1);
                break;
            case 5:// 朝朝步数设置
                String tvMorningAimStr = tvMorningAim.getText().toString()
                        .trim();

                // Example: "4500步" gives 4500; hundreds are (4500 % 1000) / 100 = 5 and thousands
                // are 4. The thousands wheel starts at 3, so the picker opens at 1 and 5.
                int tvMorningAimInt = Integer.parseInt(tvMorningAimStr
                        .substring(0, tvMorningAimStr.length() - 1).trim());

                int hundrValueMo = (tvMorningAimInt % 1000) / 100;// 百
                int kiloValueMo = (tvMorningAimInt - tvMorningAimInt % 1000)
                        / 1000;// 千

                kiloValueMo = kiloValueMo - 3;
                settingPop.show(kiloValueMo, hundrValueMo, -1);
                break;
            case 6:// 暮暮时间设置
                curEvenTimeIndex.clear();
                String tvEveningTimeStr = tvEveningTime.getText().toString()
                        .trim();
                int tvEveningStartTimeInt = Integer.parseInt(tvEveningTimeStr
                        .substring(0, 2).trim());
                int tvEveningEndTimeInt = Integer.parseInt(tvEveningTimeStr
                        .substring(6, 8).trim());
                // Evening wheels are offset by 13 instead of 2: start 18 and end 23 preselect 5
                // and 10.
                curEvenTimeIndex.add(tvEveningStartTimeInt - 13);
                curEvenTimeIndex.add(tvEveningEndTimeInt - 13);
                settingPop.show(curEvenTimeIndex.get(0),
                        curEvenTimeIndex.get(1), -1);
                break;
            case 7:// 暮暮步数设置
                String tvEveningAimStr = tvEveningAim.getText().toString()
                        .trim();
                int tvEveningAimInt = Integer.parseInt(tvEveningAimStr
                        .substring(0, tvEveningAimStr.length() - 1).trim());
                // Same digit split as the morning target: "4000步" opens at 1 and 0.
                int hundrValueEv = (tvEveningAimInt % 1000) / 100;// 百
                int kiloValueEv = (tvEveningAimInt - tvEveningAimInt % 1000)
                        / 1000;// 千
                kiloValueEv = kiloValueEv - 3;
                settingPop.show(kiloValueEv, hundrValueEv, -1);
                break;
        }
    }
    
    /**
     * 第一类结果分析保存
     * */
    public void updateMotifiedResult1(int type) {
        // Redraws one group of rows from mSynDevice. Unlike setBaseSuccessValue it multiplies the
        // goal by 1000, so a goal of 8 shows as "8000 步"; the space before the unit is removed
        // again by the trim in showCurrData.
        switch (type) {
            case baseinfo:// 基本信息
                tvStepAimDay.setText(Integer.valueOf(mSynDevice.getGoalstepnum()) * 1000 + " 步");
                tvWeight.setText(Integer.valueOf(mSynDevice.getWeight()) + " Kg");
                tvStepWidth.setText(Integer.valueOf(mSynDevice.getStepwidth()) + " cm");
                break;// 基本信息

            case morningAndEvening:// 朝朝暮暮
                List<Integer> list;
                list= new ArrayList<Integer>();
                // Window hours come from the "start,end" string in mSynDevice and are turned into
                // display text by StringUtils.formatTime.
                list.add(Integer.valueOf(mSynDevice.getZhaozhaotime().split(",")[0]));
                list.add(Integer.valueOf(mSynDevice.getZhaozhaotime().split(",")[1]));
                
                tvMorningTime.setText(StringUtils.formatTime(list));
                tvMorningAim.setText(mSynDevice.getZhaozhaostep() + " 步");
                
                
                list= new ArrayList<Integer>();
                list.add(Integer.valueOf(mSynDevice.getMumutime().split(",")[0]));
                list.add(Integer.valueOf(mSynDevice.getMumutime().split(",")[1]));
                
                tvEveningTime.setText(StringUtils.formatTime(list));
                tvEveningAim.setText(mSynDevice.getMumustep() + " 步");
                break;// 暮暮
        }
    }
    
    /**
     * 向服务器发起用户绑定查询
     * */
    private void getServerUserInfo() {
        // Asks the server for the device's bound profile, sending the current local goal, weight
        // and stride along with it; the reply is handled as case 1101 in mHandler. Without a
        // network only a notice is shown.
        if (HttpUtil.checkNet(this)) {
            Log.i("TAG", "开始用户绑定查询...");

            BindQuery bQuery = new BindQuery();
            bQuery.setTimezone(8);
            bQuery.setWeight((double) mSynDevice.getWeight());
            bQuery.setStepwith(mSynDevice.getStepwidth());
            bQuery.setGoalStepNum(mSynDevice.getGoalstepnum());
            bQuery.setDeviceserial(mSynDevice.getSerial());
            bQuery.setDeviceType(DEVICE_TYPE);
            bQuery.setClientvison(Config.getVerName(this) + "");
            bQuery.setSequenceID(System.currentTimeMillis() + "");
            bQuery.setReqservicetype(1);
            bQuery.setCommond("BindQuery");
            bQuery.setInitDate("2015/01/01");
            HashMap<String, Object> param = new HashMap<String, Object>();
            param.put("bindquery", bQuery);
            Task task = new Task(1101, param);
            new HttpApi(this, mHandler, task).start();
        } else {
            SimpleHUD.showInfoMessage(this, "网络不可用");
        }
    }
    

    /**
     * @param type
     *            上传服务器
     * */
    public void uploadSetParameter(int type) {
        // The snapshot comes first, so any later restoreConfirmedValues returns to the values from
        // before this edit. Out-of-range picks only show a range notice and leave mSynDevice
        // untouched, and TYPE -1 matches no branch.
        keepConfirmedValues();
        switch (type) {
            case 1:// 日标步数
                // These casts rely on getValue returning an Integer for fields 1, 2, 3, 5 and 7,
                // and an Integer[] of start and end hour for 4 and 6.
                Integer stepAimDay = (Integer) settingPop.getValue(type);
                if (stepAimDay>=3000&&stepAimDay<=30000) {
                    // mSynDevice is updated before the request is sent. If the request is not
                    // sent or is rejected, the values kept before the change are restored. Only a
                    // "0000" reply persists it in the 1118 handler.
                    mSynDevice.setGoalstepnum(stepAimDay);
                    notifyServerUserInfoReset1(this,mHandler, mSynDevice);
                }else {
                    SimpleHUD.showInfoMessage(this, "设置范围3000~30000");
                }
                break;// 每日目标步数

            case 2:// 体重
                // Weight and stride share the 20 to 120 range. Goal, weight and stride always go
                // out together in one UserInfo request, whichever one changed.
                Integer weight = (Integer) settingPop.getValue(type);
                if (weight>=20&&weight<=120) {
                    mSynDevice.setWeight(weight);
                    notifyServerUserInfoReset1(this,mHandler, mSynDevice);
                }else {
                    SimpleHUD.showInfoMessage(this, "设置范围20~120Kg");
                }
                break;// 最佳体重

            case 3:// 步幅
                Integer stepWidth = (Integer) settingPop.getValue(type);
                if (stepWidth>=20&&stepWidth<=120) {
                    mSynDevice.setStepwidth(stepWidth);
                    notifyServerUserInfoReset1(this,mHandler, mSynDevice);
                }else {
                    SimpleHUD.showInfoMessage(this, "设置范围20~120cm");
                }
                break;// 最佳步幅

            case 4:// 朝朝时间设置
                Integer[] morningTime = (Integer[]) settingPop.getValue(type);
                // Start must be strictly before end: with equal hours the rule builder's loop
                // would emit nothing for that window.
                if (morningTime[0]>=morningTime[1]) {
                    SimpleHUD.showInfoMessage(this, "开始时间需早于结束时间~");
                }
                else {
                    // The picked end is kept as is, in the exclusive form mSynDevice holds, and
                    // both windows are resent as one rule even when only one changed.
                    mSynDevice.setZhaozhaotime(morningTime[0] + "," + morningTime[1]);
                    Log.i("MM", "朝三时间"+morningTime[0] + "," + morningTime[1]);
                    notifyServerCompRuleReset1(this,mHandler,mSynDevice);// 回调以接收        
                }
                break;// 朝朝时间设置

            case 5:// 朝朝步数设置
                Integer morningAim = (Integer) settingPop.getValue(type);
                // Window step targets accept 3000 to 8000 steps, the same range for morning and
                // evening.
                if (morningAim>=3000&&morningAim<=8000 ) {
                    mSynDevice.setZhaozhaostep(morningAim + "");
                    notifyServerCompRuleReset1(this,mHandler,mSynDevice);// 回调以接收
                }else{
                    SimpleHUD.showInfoMessage(this,"设置范围3000~8000");
                }
                break;// 朝朝步数设置

            case 6:// 暮暮时间设置
                Integer[] eveningTime = (Integer[]) settingPop.getValue(type);
                if (eveningTime[0]>=eveningTime[1]) {
                    SimpleHUD.showInfoMessage(this, "开始时间需早于结束时间~");
                }else {
                    mSynDevice.setMumutime(eveningTime[0] + "," + eveningTime[1]);
                    Log.i("MM", "暮四时间"+eveningTime[0] + "," + eveningTime[1]);
                    notifyServerCompRuleReset1(this,mHandler,mSynDevice);// 回调以接收                    
                }
                break;// 暮暮时间设置

            case 7:// 暮暮步数设置
                Integer eveningAim = (Integer) settingPop.getValue(type);
                if (eveningAim>=3000&&eveningAim<=8000 ) {
                    mSynDevice.setMumustep(eveningAim + "");
                    notifyServerCompRuleReset1(this,mHandler,mSynDevice);// 回调以接收
                }else{
                    SimpleHUD.showInfoMessage(this,"设置范围3000~8000");
                }
                break;// 暮暮步数设置
        }
    }
    
    /**
     * @param bindresult
     *            服务器返回后设置前台数据
     * */
    private void setResponseValue(R_BindQuer bindresult) {
        // Shows the server's profile values with the same suffixes that showCurrData strips when a
        // picker opens.
        tvStepAimDay.setText(bindresult.getGoalStepNum() + "步");
        tvWeight.setText(bindresult.getWeight()+" Kg");
        tvStepWidth.setText(bindresult.getStepwith()
                + " cm");
    }
    
	/**
	 * The text format here (number then 步, " Kg", " cm") is what showCurrData parses back, so
	 * changing it breaks picker preselection.
	 */
	private void setBaseSuccessValue() {
        tvStepAimDay.setText(mSynDevice.getGoalstepnum() + "步");
        tvWeight.setText(mSynDevice.getWeight()+" Kg");
        tvStepWidth.setText(mSynDevice.getStepwidth()
                + " cm");
    }
	/**
	 * Both windows are rendered from the exclusive-end form in mSynDevice, so the shown end hour
	 * is one past the stored one.
	 */
	private void setZhaoSanSuccessValue() {

	    List<Integer> list;
        list= new ArrayList<Integer>();
        list.add(Integer.valueOf(mSynDevice.getZhaozhaotime().split(",")[0]));
        list.add(Integer.valueOf(mSynDevice.getZhaozhaotime().split(",")[1]));
        
        tvMorningTime.setText(StringUtils.formatTime(list));
        tvMorningAim.setText(mSynDevice.getZhaozhaostep() + "步");
        
        
        list= new ArrayList<Integer>();
        list.add(Integer.valueOf(mSynDevice.getMumutime().split(",")[0]));
        list.add(Integer.valueOf(mSynDevice.getMumutime().split(",")[1]));
        
        tvEveningTime.setText(StringUtils.formatTime(list));
        tvEveningAim.setText(mSynDevice.getMumustep() + "步");
		}
	/**
     * 更新数据
     * */
    private void setLocalValue() {
    	// Renders everything from mSynDevice; it is used at load and when the bind query fails or
    	// returns a code other than "0000".
    	setBaseSuccessValue();
    	setZhaoSanSuccessValue();
    }

    /**
     * Copies every editable field, not only the one being edited, so one restore covers both
     * request types.
     */
    private void keepConfirmedValues() {
        keptGoalStepNum = mSynDevice.getGoalstepnum();
        keptWeight = mSynDevice.getWeight();
        keptStepWidth = mSynDevice.getStepwidth();
        keptZhaozhaotime = mSynDevice.getZhaozhaotime();
        keptZhaozhaostep = mSynDevice.getZhaozhaostep();
        keptMumutime = mSynDevice.getMumutime();
        keptMumustep = mSynDevice.getMumustep();
    }

    /**
     * Undoes only the in-memory edit and leaves the database alone. The text views are rewritten
     * only on success, so after a restore the screen and mSynDevice agree again.
     */
    private void restoreConfirmedValues() {
        mSynDevice.setGoalstepnum(keptGoalStepNum);
        mSynDevice.setWeight(keptWeight);
        mSynDevice.setStepwidth(keptStepWidth);
        mSynDevice.setZhaozhaotime(keptZhaozhaotime);
        mSynDevice.setZhaozhaostep(keptZhaozhaostep);
        mSynDevice.setMumutime(keptMumutime);
        mSynDevice.setMumustep(keptMumustep);
    }

    
    /**
     * 设定个人信息
     * */
    public void notifyServerUserInfoReset1(Context context,
            Handler handler, UserPedInfo device) {
        // With no network, nothing is sent and no loading indicator is shown. The in-memory change
        // from uploadSetParameter is undone.
        if (NetUtil.getNetworkState(this)>0) {
            // The loading indicator stays until case 1118 in mHandler dismisses it when the reply
            // arrives.
            SimpleHUD.showLoadingMessage(this, "设置中...", true);
            UserInfo userinfo = new UserInfo();
            userinfo.setCommond("UserInfo");
            userinfo.setDeviceType("DS101");
            userinfo.setDeviceserial(device.getSerial());
            userinfo.setReqservicetype(1);
            userinfo.setSequenceID(String.valueOf(System
                    .currentTimeMillis()));
            // All three base values are read from device, so the request carries the changed field
            // along with the two unchanged ones.
            userinfo.setGoalStepNum(device.getGoalstepnum());
            userinfo.setStepwith(device.getStepwidth());
            userinfo.setWeight(device.getWeight());
            userinfo.setClientvison(Config.getVerName(context));
           
            
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("Info", userinfo);
            Task task = new Task(1118, map);
            new HttpApi(context, handler, task).start();
        }else {
            restoreConfirmedValues();
            SimpleHUD.showInfoMessage(this, "网络不可用");

        }
    }
    
    /**
     * 设置比赛规则
     * */
    public void notifyServerCompRuleReset1(Context context,
            Handler handler, UserPedInfo device) {
        if (NetUtil.getNetworkState(this)>0) {
            // The loading indicator stays until case 1119 in mHandler dismisses it. The rule lists
            // every hour of each half-open window with commas between hours; the last hour is
            // followed by # and the target, and a semicolon separates the windows.
            SimpleHUD.showLoadingMessage(this, "设置中...", true);
            SetCompRule compRule = new SetCompRule();
            compRule.setCommond("SetCompetionRule");
            compRule.setDeviceType("DS101");
            compRule.setDeviceserial(device.getSerial());
            compRule.setReqservicetype(1);
            compRule.setSequenceID(String.valueOf(System
                    .currentTimeMillis()));
            compRule.setClientvison(Config.getVerName(context));
            StringBuffer rule = new StringBuffer();
            Integer morningStart = Integer.valueOf(device.getZhaozhaotime().split(",")[0]);
            Integer morningEnd = Integer.valueOf(device.getZhaozhaotime().split(",")[1]);
            String morningAim =device.getZhaozhaostep();
            Integer eveningStart = Integer.valueOf(device.getMumutime().split(",")[0]);
            Integer eveningEnd = Integer.valueOf(device.getMumutime().split(",")[1]);
            String eveningAim =device.getMumustep();
            int i;
            // Example: morning 6,9 with target 3000 and evening 18,23 with target 4000 give
            // 6,7,8#3000;18,19,20,21,22#4000.
            for ( i = morningStart; i < morningEnd; i++) {
                if (i<morningEnd-1) {
                    rule.append(i+",");
                }else {
                    rule.append(i+"#"+morningAim+";");
                }
            }
            for ( i = eveningStart; i < eveningEnd; i++) {
                if (i<eveningEnd-1) {
                    rule.append(i+",");
                }else {
                    rule.append(i+"#"+eveningAim);
                }
            }
            
            compRule.setRule(rule+"");
            Log.i("DD", "SetCompetionRule compRule:"+rule);
            
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("SetCompetionRule", compRule);
            Task task = new Task(1119, map);
            new HttpApi(context, handler, task).start();
        }else {
            restoreConfirmedValues();
            SimpleHUD.showInfoMessage(this, "网络不可用");

        }
    }
    
    
    
    /**
     * Sends the windows parsed from localZhaoSan, in stored form with an inclusive end hour, as a
     * pebDataSync request to UPLOAD_URL, with replies going to mHandler. Each half needs a comma
     * before its #, or the substring calls throw. Example: 6,8#3000;18,22#4000 yields 6, 8, 3000
     * and 18, 22, 4000.
     */
    private void doSynZhaoSan(boolean rf) {

        String[] array = localZhaoSan.split(";");
        String morningBegin = array[0].substring(0, array[0].indexOf(","));
        String morningEnd = array[0].substring(array[0].indexOf(",") + 1, array[0].indexOf("#"));
        String morningStepNum = array[0].substring(array[0].indexOf("#") + 1);

        String eveningBegin = array[1].substring(0, array[1].indexOf(","));
        String eveningEnd = array[1].substring(array[1].indexOf(",") + 1, array[1].indexOf("#"));
        String eveningStepNum = array[1].substring(array[1].indexOf("#") + 1);

        ZhaoSan zhaoSan = new ZhaoSan();
        zhaoSan.setClientvison(ConfigS.version);
        zhaoSan.setCommond("pebDataSync");
        zhaoSan.setDeviceType("DS101");
        zhaoSan.setDeviceserial(mSynDevice.getSerial());
        zhaoSan.setReqservicetype("1");
        zhaoSan.setSequenceID(System.currentTimeMillis() + "");
        zhaoSan.setClientlanguage("chinese");
        zhaoSan.setMorningBegin(morningBegin);
        zhaoSan.setMorningEnd(morningEnd);
        zhaoSan.setMorningStepNum(morningStepNum);
        zhaoSan.setEveningBegin(eveningBegin);
        zhaoSan.setEveningEnd(eveningEnd);
        zhaoSan.setEveningStepNum(eveningStepNum);
        
        Request.doSynZhaoSan(zhaoSan,UPLOAD_URL, mHandler);
    }
    
	
	/**
	 * Created as a field initializer, so it is bound to the looper of the thread that constructs
	 * the activity, the main thread, and its cases may touch views. It switches on the ids given
	 * to each Task: 1101 for the bind query, 1118 for the profile and 1119 for the window rule.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1101:
				SimpleHUD.dismiss();
				R_BindQuer bindresult = (R_BindQuer) msg.obj;
				Log.v("TAG", "绑定查询结果返回: " + bindresult);
				// A missing reply or any code other than "0000" falls back to the local values. On
				// success the server's goal, weight (cast to int) and stride are shown and written
				// to the row.
				if (bindresult != null) {
					String resultCode = bindresult.getResultCode();
					if ("0000".equals(resultCode)) {
						setResponseValue(bindresult);
						// 更新当前个人信息数据
						mStepDB.updatePedBaseInfo(bindresult.getGoalStepNum(),(int)bindresult.getWeight(),
								bindresult.getStepwith());
					} 
					else {
						setLocalValue();
					}
				} 
				else {
					setLocalValue();
				}
				break;// 绑定查询请求
			case 1118:// 设置
                SimpleHUD.dismiss();
                R_UserInfo rInfo = (R_UserInfo) msg.obj;
                if (rInfo != null) {
                    String resultCode = rInfo.getResultCode();
                    // Only on "0000" is the edit kept. The row, the ConfigS statics and the
                    // UserUtils copies are all updated from mSynDevice, and then the rows are
                    // redrawn.
                    if ("0000".equals(resultCode)) {
                        SimpleHUD.showSuccessMessage(AppDeviceSettingActivity.this, "设置成功");
                        // 更新当前个人信息数据
                        mStepDB.updatePedBaseInfo(mSynDevice.getGoalstepnum(),mSynDevice.getWeight(),
                                mSynDevice.getStepwidth());
                        
                        ConfigS.GoalStepNum = mSynDevice.getGoalstepnum();
                        ConfigS.Weight = mSynDevice.getWeight();
                        ConfigS.StepWidth = mSynDevice.getStepwidth();
                        UserUtils.saveStepgoal(ConfigS.GoalStepNum);
                        UserUtils.saveStepWidth(ConfigS.StepWidth);
                        UserUtils.saveWeight(ConfigS.Weight);
                        
                        setBaseSuccessValue();
                    } else {
                        // Failure rolls mSynDevice back so the next edit starts from the last
                        // accepted values.
                        restoreConfirmedValues();
                        SimpleHUD.showInfoMessage(AppDeviceSettingActivity.this, "设置失败");
                    }
                } else {
                    restoreConfirmedValues();
                    SimpleHUD.showInfoMessage(AppDeviceSettingActivity.this, "设置失败");
                }
                break;// 设置
            case 1119:// 设置
            	SimpleHUD.dismiss();
                R_SetCompRule rSyncResult1 = ((R_SetCompRule) msg.obj);
                Log.v("TAG", "朝三暮四参数---返回："  +rSyncResult1);
                if (rSyncResult1 != null) {
                    // The result code is trimmed before it is compared with "0000".
                    String resultCode = rSyncResult1.getResultCode().trim();
                    Log.v("TAG", "朝三暮四参数返回码：" + resultCode);
                    if ("0000".equals(resultCode) ) {
                    	SimpleHUD.showSuccessMessage(AppDeviceSettingActivity.this, "设置成功");
                    	// The display uses the exclusive end; the string saved below subtracts one
                    	// from each end to return to stored form, so 6,9 becomes 6,8.
                    	setZhaoSanSuccessValue();
                    	// 结束时间减一，还原为本地存储的区间
                    	String Startzhaozhao  = mSynDevice.getZhaozhaotime().split(",")[0];
                    	String Endzhaozhao = (Integer.valueOf(mSynDevice.getZhaozhaotime().split(",")[1])-1)+"";
                    	String Zhaozhaotime = Startzhaozhao+","+Endzhaozhao;
                    	
                    	String Startmumu = mSynDevice.getMumutime().split(",")[0];
                    	String Endmumu = (Integer.valueOf(mSynDevice.getMumutime().split(",")[1])-1)+"";
                       	String Mumutime = Startmumu+","+Endmumu;
                       	
                        // Produces the stored format that getData and doSynZhaoSan read, for
                        // example 6,8#3000;18,22#4000.
                        String zhaosan = Zhaozhaotime + "#"+mSynDevice.getZhaozhaostep()+";"+ Mumutime + "#"+ mSynDevice.getMumustep();
                        
                        Log.i("DD", "SetCompetionRule 返回 compRule:"+zhaosan);
                        
                        SimpleDateFormat sDateFormat    =   new SimpleDateFormat("yyyyMMdd");
                        String date =sDateFormat.format(new Date());
                        
                        // Tomorrow's date: the current time plus 24 hours in milliseconds,
                        // formatted as yyyyMMdd in the default locale.
                        long tiem = System.currentTimeMillis() + 24 * 3600 * 1000;
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
                        String DayTiem = sdf.format(new Date(tiem));
                        
                        
                        UserPedInfo  userPedInfo = mStepDB.queryPedInfo();
                        // 新规则从次日起生效
                        mStepDB.updatePedZhaoSan(zhaosan, DayTiem);
                        // Posts the string "ZhaoMuObtain" on the default EventBus only after the
                        // row has been written, so any subscriber that reads the row sees the new
                        // rule.
                        EventBus.getDefault().post("ZhaoMuObtain");
                    }else{
                    	restoreConfirmedValues();
                    	SimpleHUD.showInfoMessage(AppDeviceSettingActivity.this, "设置失败");
                    }
                }else{
                	restoreConfirmedValues();
                	SimpleHUD.showInfoMessage(AppDeviceSettingActivity.this, "设置失败");
                }
                break;// 朝三暮四设置
			}
		}
	};

}
