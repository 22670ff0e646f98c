/*
 * Settings screen for a logged-in user that links to sub-pages, logs the user out, and switches
 * step counting between the phone and a pedometer device. A switch is a chain of asynchronous
 * steps that all report back to one Handler. Phone-to-device runs doAppToPed, a bind query
 * (message 18), an optional upload of unsent step rows, then bindPedo with the fixed device
 * serial. Device-to-phone may first run a screen-off shake test, then calls bindPedo with the
 * phone's own serial. The TYPE field decides what the next click does and is flipped only when a
 * bind reply (message 1103) returns success.
 */
package com.lorrero.jianbuzou.myself.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.google.gson.Gson;
import com.lorrero.jianbuzou.R;
import com.lorrero.jianbuzou.LorreroApplication;
import com.lorrero.jianbuzou.db.SaveLogin;
import com.lorrero.jianbuzou.easemob.chatuidemo.DemoHXSDKHelper;
import com.lorrero.jianbuzou.entity.LoginUser;
import com.lorrero.jianbuzou.home.customview.BottomMenuDialog;
import com.lorrero.jianbuzou.home.fragment.SportFragment;
import com.lorrero.jianbuzou.home.step.common.ConfigS;
import com.lorrero.jianbuzou.home.step.database.StepDB;
import com.lorrero.jianbuzou.home.step.http.Request;
import com.lorrero.jianbuzou.home.step.model.BindQuery;
import com.lorrero.jianbuzou.home.step.model.BindQueryResponse;
import com.lorrero.jianbuzou.home.step.model.StepModel;
import com.lorrero.jianbuzou.home.step.utils.NetUtil;
import com.lorrero.jianbuzou.home.step.utils.UserUtils;
import com.lorrero.jianbuzou.home.util.SPUtils;
import com.lorrero.jianbuzou.home.util.SimpleHUD;
import com.lorrero.jianbuzou.home.util.StringUtils;
import com.lorrero.jianbuzou.home.widget.basedialog.BaseDialog;
import com.lorrero.jianbuzou.logic.AppManager;
import com.lorrero.jianbuzou.logic.DayDataService;
import com.lorrero.jianbuzou.logic.MainService;
import com.lorrero.jianbuzou.logic.Service_Message;
import com.lorrero.jianbuzou.logic.Task;
import com.lorrero.jianbuzou.myself.customview.UnBindAppPedoDialog;
import com.lorrero.jianbuzou.myself.otg.entity.BindDing;
import com.lorrero.jianbuzou.myself.otg.entity.R_BindQuer;
import com.lorrero.jianbuzou.util.Config;
import com.lorrero.jianbuzou.util.ToastUtil;
import com.lorrero.jianbuzou.view.login.LoginActivity;
import com.lorrero.jianbuzou.wanbuapi.HttpApi;
import com.lorrero.jianbuzou.wanbuapi.LorreroNewApi;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 更多
 */
public class MoreActivity extends FragmentActivity implements View.OnClickListener, SensorEventListener {

    /**
     * Handler message code posted one second after the latest accelerometer event; if it is
     * delivered, the shake test has failed.
     */
    private static final int SUPPORT_DEVICE = 9527;
    private TextView tv_title;
    private ImageView iv_back;
    private RelativeLayout rl_device_manager,//设备管理
            rl_change_password, rl_bind_pedo, rl_client_share,
            rl_useHelp, rl_feedback, rl_about;
    private Button mbtnCancel, mbtnOk;
    private TextView tv_exit;
    private TextView mTvPedWay;
    private LinearLayout mTextlayout;
    private ImageView image_icon;
    private TextView text_title;
    private TextView text_tiao;
    private TextView text_content;
    private TextView tv_otgModle;

    private MoreActivity mContext;
    private String mobile_serial = "";
    /**
     * Passed as 0 to UnBindAppPedoDialog and assigned nowhere else in this class, so the dialog's
     * positive button always goes on to rebind with the phone serial.
     */
    private int type = 0;
    private int appstatus = 0;
    private UnBindAppPedoDialog unbinddialog;
    private String username;//用户名
    private String url;
    /**
     * Last bind reply, kept so the 3018 and 3019 branches can decode its message.
     */
    private R_BindQuer rbq;
    private String state;
    private String mobile;
    private SharedPreferences sharedPreferencesUser;
    /**
     * Serial and device type sent by bindPedo when switching back to the pedometer, after the
     * bind-query upload step.
     */
    private final String PED_SERIER = "000000000000000000000000";
    private final String PED_DEVICE_TYPE = "TW000";

    @SuppressLint("SimpleDateFormat")
    private static SimpleDateFormat formatDay = new SimpleDateFormat("yyMMdd");
    private StepDB mStepDB;
    private String userid;
    private String UPLOAD_URL;
    private BaseDialog baseDialog;

    private BroadcastReceiver mBatInfoReceiver;
    /**
     * Set by doAppToPed just before the bind query so that message 18 has an upper bound for the
     * step rows it uploads.
     */
    String currentDate;

    private SharedPreferences pref;

    @SuppressLint("HandlerLeak")
    private int BASEDIALOGTYPE = 1;
    private SensorManager sensorManager;
    private static int height;
    private static int width;
	private boolean isSupportDevice = true;//手机是否支持关屏计步
	/**
	 * In-memory copy of the value stored under "supportDevice"/"supportType"; doPedWayClick
	 * reloads it before each check, so the stored value is the one that counts.
	 */
	private int supportType = 0;//0未知  1 支持  2 不支持
    /**
     * Minimum gap in milliseconds between two accepted clicks on the step-mode row.
     */
    private static final long minintervalTime = 1500;
    private long lastTime;
    /**
     * 1 means the next click moves to phone counting through doPedToApp; 2 means it moves back
     * through doAppToPed; -1 until initView or an event sets it.
     */
    private int TYPE = -1;

    /**
     * Called by EventBus on the main thread for every String event, since the class registers
     * itself in onCreate; the two named events put the screen back into state 1 and store pedflag
     * 1, the same changes as a successful switch in the 1103 handler.
     */
    public void onEventMainThread(String event) {
        if (event != null) {
            if (event.equals("moreTodisplayApp") || "appunbind".equals(event)) {
                TYPE = 1;
                mTvPedWay.setText("使用商务同行APP计步");
                ConfigS.moblie_bind_flag = false;
                UserUtils.saveUserPedflag(1); // app 模式
                ConfigS.useped = false;
            }
        }
    }

    /**
     * Turns a server message into text by Base64-decoding it and reading the bytes as GB2312;
     * returns "" if decoding fails.
     */
    private String dealMsg(String msg) {
        String result = "";
        try {
            result = new String(Base64.decode(msg, Base64.DEFAULT), "gb2312");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_more);
        LorreroApplication.LorreroApplicationgetInstance().addActivitys(this);
        mContext = this;
        AppManager.getInstance().addActivity(mContext);
        EventBus.getDefault().register(this);

        mobile_serial = StringUtils.getImeiFromPhone(this);
        Log.v("xf", "mobile_serial:" + mobile_serial);

        // Reads the login flag; username and mobile are loaded only when it is "1", and bindPedo
        // needs both later.
        sharedPreferencesUser = getSharedPreferences("userstate.pre", Context.MODE_PRIVATE);
        state = sharedPreferencesUser.getString("userState", "0");
        if (state != null) {
            if ("1".equals(state)) {
                username = LoginUser.getInstance(this).getUsername();
                Log.v("xf", "username:" + username);

                mobile = LoginUser.getInstance(this).getMobile();
                Log.v("xf", "mobile:" + mobile);
            }
        }
        initView();
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.title);
        tv_title.setVisibility(View.VISIBLE);
        tv_title.setText("更多");
        iv_back = (ImageView) findViewById(R.id.back);
        rl_device_manager = (RelativeLayout) findViewById(R.id.rl_device_manager);
        rl_change_password = (RelativeLayout) findViewById(R.id.rl_change_password);
        rl_bind_pedo = (RelativeLayout) findViewById(R.id.rl_bind_pedo);
        rl_client_share = (RelativeLayout) findViewById(R.id.rl_client_share);
        rl_useHelp = (RelativeLayout) findViewById(R.id.rl_useHelp);
        rl_feedback = (RelativeLayout) findViewById(R.id.rl_feedback);
        rl_about = (RelativeLayout) findViewById(R.id.rl_about);
        tv_exit = (TextView) findViewById(R.id.tv_logoff);
        mTvPedWay = (TextView) findViewById(R.id.tv_bind_pedo);

        // The "" concatenation turns the numeric id into the string form that StepDB queries take.
        userid = LoginUser.getInstance(this).getUserid() + "";
        int status = UserUtils.getUserStatus();
        // The step-mode row appears only for status 1; the stored pedflag then sets both the label
        // and TYPE, with 2 giving TYPE 2 and any other value giving TYPE 1.
        if (status == 1) {
            rl_bind_pedo.setVisibility(View.VISIBLE);
            if (UserUtils.getUserPedflag() != 2) {//app 计步
                TYPE = 1;
                mTvPedWay.setText("使用商务同行APP计步");
            } else {//jbq 计步器
                TYPE = 2;
                mTvPedWay.setText("换回计步器计步");
            }
        } else if (status == 0) {
            rl_bind_pedo.setVisibility(View.GONE);

        }
        //点击事件
        rl_bind_pedo.setOnClickListener(this);
        rl_device_manager.setOnClickListener(this);
        rl_change_password.setOnClickListener(this);
        rl_client_share.setOnClickListener(this);
        rl_useHelp.setOnClickListener(this);
        rl_feedback.setOnClickListener(this);
        rl_about.setOnClickListener(this);
        tv_exit.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        // Upload address used for the bind query and for the step-data upload in message 18.
        UPLOAD_URL = getResources().getString(R.string.uploadjbq);
        mStepDB = StepDB.getStepDBInstence(MoreActivity.this);
    }


    /**
     * 步行方式点击切换
     * 默认app计步
     */
    private void doPedWayClick() {
        // TYPE 2 goes straight to the network switch, while TYPE 1 first checks, or uses a saved
        // result for, whether the phone keeps counting with the screen off.
        if (TYPE == 2) {
            Log.i("MM", "换回计步器计步");
            doAppToPed();
        } else if (TYPE == 1) {
            Log.i("MM", "换回APP计步");
            //判断是否支持后台计步
            Integer rInteger = (Integer)SPUtils.get(mContext,"supportDevice","supportType",0);
            supportType = rInteger;
        	if(supportType == 1){
        		doPedToApp();//直接换成
				return;
			}else if(supportType == 2){
    			BASEDIALOGTYPE = 2;
				createDialog(true, R.drawable.more_step_error, "很遗憾，手机不支持后台计步","继续使用可能会丢失数据","继续使用", -1, -1, 17,false);
				return;
			}else if(supportType == 0){
				//开始检测是否支持后台计步
				isSupportStep();
			}
        }

    }

    /**
     * App计步 切换 手环计步
     */
    private void doAppToPed() {
        // Only starts when a network is available; otherwise a short notice is shown and nothing
        // changes.
        if (NetUtil.getNetworkState(this) > 0) {
            SimpleHUD.showLoadingMessage(this,"正在设置...",true);
            currentDate = formatDay.format(new Date());
            BindQuery bind = new BindQuery(mobile_serial,"" + Config.getVerName(this));
            // The reply comes back on handler as message 18; the device bind happens only after
            // that reply is handled.
            Request.doUploadBindQuery(bind, UPLOAD_URL, handler);
        } else {
            SimpleHUD.showInfoMessage(this,"网络不可用");
        }
    }

    /**
     * 手环计步 切换 App计步
     */
    private void doPedToApp() {
        if (NetUtil.getNetworkState(this) > 0) {
            SimpleHUD.showLoadingMessage(this,"正在设置...",true);
            // Empty bind flag plus the phone's own serial; the reply comes back as message 1103
            // while TYPE is still 1.
            bindPedo("", mobile_serial, "DS101");//手机app计步 设备类型设为DS101
        } else {
            SimpleHUD.showInfoMessage(this,"网络不可用");
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            //返回
            case R.id.back:
                this.finish();
                break;
            //是否退出
            case R.id.tv_logoff:
                // The exit menu is created only when none is open; DialogDismis clears the field
                // so the next click can build a new one.
                if (bottomMenuDialog == null) {
                    bottomMenuDialog = new BottomMenuDialog(this, R.style.BottomMenu, 1);
                    bottomMenuDialog.show();
                    bottomMenuDialog.setListener(listener);
                }
                break;
            //步行方式
            case R.id.rl_bind_pedo:
                //防止多次快速点击过快
                long currTime = System.currentTimeMillis();
                // Example: lastTime starts at 0, so the first click passes; a second click 1000 ms
                // later is dropped, and one at 1600 ms passes and resets lastTime.
                if ((currTime - lastTime) > minintervalTime) {
                    lastTime = currTime;
                    doPedWayClick();
                }
                break;
            //关于
            case R.id.rl_about:
                intent = new Intent(this, AboutActivity.class);
                startActivity(intent);
                break;
            //设备管理
            case R.id.rl_device_manager:
                intent = new Intent(this, DeviceManagerActivity.class);
                startActivity(intent);
                break;
            //修改密码
            case R.id.rl_change_password:
                intent = new Intent(this, ChangePasswordActivity.class);
                startActivity(intent);
                break;
            //客户分享
            case R.id.rl_client_share:
                intent = new Intent(this, MyEwmActivity.class);
                intent.putExtra("fromActivity", "shareSMSActivity");
                startActivity(intent);
                break;
            //使用帮助
            case R.id.rl_useHelp:
                intent = new Intent(this, UseHelpActivity.class);
                startActivity(intent);
                break;
            //意见反馈
            case R.id.rl_feedback:
                intent = new Intent(this, FeedbackActivity.class);
                startActivity(intent);
                break;
            //以后再说			
            case R.id.unbind_dialog_negative:
                unbinddialog.dismiss();
                break;
            //继续绑定设备
            case R.id.unbind_dialog_positive:
                // These two ids belong to the UnBindAppPedoDialog built for reply codes 3010/3011,
                // which uses this activity as its click listener; "no_upload" is sent as the bind
                // flag instead of "".
                if (type == 0) {
                    bindPedo("no_upload", mobile_serial, "DS101");
                }
                unbinddialog.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * 开始检测是否支持后台计步
     */
    private void isSupportStep() {
        // The global flag stays set until one of the BaseDialog callbacks clears it.
        ConfigS.SUPPORTDEVICE = true;
        initBroadcastReceiver();
        BASEDIALOGTYPE = 1;
        createDialog(false, R.drawable.more_step_shake, "【关闭屏幕】-【摇一摇手机】","测测手机与商务同行的默契度","手机计步检测", R.drawable.selector_btn_white, 0xff888888, 17,true);
        // The receiver, the dialog and the sensor must all be active at once: the user turns the
        // screen off and shakes, and the screen-on broadcast ends the test.
        startSensor();
    }

    private void createDialog(boolean isClick, int icon, String title,
                              String content, String buttonText, int buttonBackgroud,
                              int buttonTextColor, int contentSize,Boolean text_bool) {
        // The ok handler and the dialog layout both follow BASEDIALOGTYPE, so callers set that
        // field before calling this method.
        baseDialog = BaseDialog.getInstance(BASEDIALOGTYPE, baseLisenter, this);
        baseDialog.bulidBackground(Color.WHITE).bulidTitle(title, 0xff000000)
                .bulidContent(content, Color.parseColor("#444444"), contentSize).bulidIcon(icon)
                .bulidButtonOk(isClick, buttonBackgroud, buttonText, buttonTextColor)
				.bulldhasTexview(text_bool)
                .bulidButtonCancel(isClick, R.color.text_green, "以后再说", -1);
        // Adds the fragment only when the shared instance is not already shown or being removed,
        // which avoids adding the same fragment twice.
        if (!baseDialog.isAdded() && !baseDialog.isVisible() && !baseDialog.isRemoving()) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(baseDialog, getClass().getSimpleName());
            // Allowing state loss lets the dialog be shown from the screen-on broadcast even after
            // the activity's state has been saved.
            ft.commitAllowingStateLoss();
        }
    }
    
    private void startSensor(){
    	// Drops any earlier registration so that only one listener is active during a test.
    	if(sensorManager != null){
			sensorManager.unregisterListener(this);
			sensorManager = null;
		}
    	sensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
    	Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);

	}

	/** Ends the phone-counting test: the accelerometer is let go and its pending timeout dropped. */
	private void stopSensor() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
			sensorManager = null;
		}
		handler.removeMessages(SUPPORT_DEVICE);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		 Log.v("TAG", "event-------->");
		 // Each event replaces the pending timeout, so SUPPORT_DEVICE fires only when more than
		 // 1000 ms pass with no accelerometer event while the listener is registered.
		 handler.removeMessages(SUPPORT_DEVICE);
		 handler.sendEmptyMessageDelayed(SUPPORT_DEVICE, 1000);
	}

    private void initBroadcastReceiver() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SHUTDOWN);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        mBatInfoReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Screen-on ends the test: the shake dialog is swapped for the result chosen by
                // isSupportDevice, and the receiver and sensor are released.
                if (Intent.ACTION_SCREEN_ON.equals(action)) {
                    Log.d("xf", "screen on"+isSupportDevice);
					// Screen-off has normally dismissed the dialog already; the check covers the
					// case where it is still showing.
					if(baseDialog.isVisible()){
						baseDialog.dismissAllowingStateLoss();
					}
					if(isSupportDevice){
						BASEDIALOGTYPE = 1;
						createDialog(true, R.drawable.more_step_sucess, "赞，手机支持关屏计步！", "华为、魅族手机请开启后台应用保护或待机运行\n，详情参见：【我】->【更多】->【使用帮助】","开始使用", R.color.text_green, -1, 14,false);
					}else{
						BASEDIALOGTYPE = 2;
						createDialog(true, R.drawable.more_step_error, "很遗憾，手机不支持关屏计步","继续使用可能会丢失数据","继续使用", -1, -1, 17,false);
					}
					// Unregistering here, inside the receiver, pairs with the registration in
					// initBroadcastReceiver, so one test uses exactly one registration.
					unregisterReceiver(mBatInfoReceiver);
					stopSensor();
                } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                    Log.d("xf", "screen off");
                    baseDialog.dismissAllowingStateLoss();
                } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                    Log.d("xf", "screen unlock");
                } else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
                    Log.i("xf", " receive Intent.ACTION_CLOSE_SYSTEM_DIALOGS");
                } else if (Intent.ACTION_SHUTDOWN.equals(intent.getAction())) {
                    Log.i("xf", " receive ACTION_SHUTDOWN");
                }
            }
        };
        registerReceiver(mBatInfoReceiver, filter);
        //注册之后需注销
    }


    /**
     * Callbacks for all BaseDialog kinds; ok and cancel store the test outcome so later clicks
     * skip the shake test.
     */
    BaseDialog.BaseDialogListener baseLisenter = new BaseDialog.BaseDialogListener() {
    	
        @Override
        public void ok(int type, int resultCode) {
        	ConfigS.SUPPORTDEVICE = false;
				// Switches when the test passed, or when the failure dialog (type 2) is confirmed;
				// in either case 1 is stored, so the next click switches without a dialog.
				if(isSupportDevice || BASEDIALOGTYPE == 2){
					supportType = 1;
					SPUtils.put(mContext,"supportDevice","supportType",supportType);
					doPedToApp();//继续使用换成app  or 支持关屏计步
				}
        }
        @Override
        public void cancel(int type, int resultCode) {
        	ConfigS.SUPPORTDEVICE = false;
			// Stores a failed result, so the next click shows the failure dialog instead of
			// running the test again.
			supportType = 2;
			SPUtils.put(mContext,"supportDevice","supportType",supportType);

        }
        @Override
        public void text_tiao(int type, int reultCode) {
        	// Skipping mid-test releases the receiver and sensor that a screen-on event would
        	// otherwise release, then switches without storing any test result.
        	baseDialog.dismissAllowingStateLoss();
            unregisterReceiver(mBatInfoReceiver);
			stopSensor();
        	ConfigS.SUPPORTDEVICE = false;
			doPedToApp();//点击跳过检测换成app计步       
			
        }
    };

    /**
     * Does not call super, so nothing is written to outState for this activity.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }
    /**
     * Builds a BindDing request and runs it as task 1103; its reply reaches handler with the
     * parsed R_BindQuer in msg.obj, or null on failure.
     */
    private void bindPedo(String bindFlag, String serier, String deviceType) {
        Log.i("MM", "bindPedo serier deviceType" + serier +","+deviceType);
        BindDing bd = new BindDing();
        bd.setClientvison(Config.getVerName(this) + "");
        bd.setCommond("BindDing");
        bd.setDeviceserial(serier);
        bd.setDeviceType(deviceType);
        bd.setSequenceID(System.currentTimeMillis() + "");
        try {
            // The username is sent as Base64 of its GB2312 bytes, the reverse of dealMsg.
            bd.setUsername(new String(Base64.encode(username.trim().getBytes("gb2312"), Base64.DEFAULT)));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        bd.setTimezone("8");
        bd.setBindFlag(bindFlag);
        bd.setInitdate("2013/03/09");
        bd.setReqservicetype(1);
        // Bind type is "3" only for a logged-in user of user type 23; all others get "1".
        if ((state.equals("1")) && (LoginUser.getInstance(this).getUsertype() == 23)) {
            bd.setBindtype("3");
        } else {
            bd.setBindtype("1");
        }
        bd.setPassword(mobile.trim());
        HashMap<String, Object> taskParams = new HashMap<String, Object>();
        taskParams.put("BindDing", bd);
        Task task = new Task(1103, taskParams);
        HttpApi httpApi = new HttpApi(MoreActivity.this, handler, task);
        httpApi.start();
    }

    /**
     * Receives every asynchronous reply on the main thread: bind query (18), bind (1103) and the
     * shake timeout (SUPPORT_DEVICE).
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 18:
                    // Only a string reply with no "error" value that contains "0000" or "2001"
                    // leads on to the device bind; any other reply ends the chain with the loading
                    // HUD still showing.
                    if (!"error".equals(msg.obj.toString()) && ((msg.obj.toString().indexOf("0000") != -1) || msg.obj.toString().indexOf("2001") != -1)) {
                        Gson gson2 = new Gson();
                        BindQueryResponse bqr = gson2.fromJson(msg.obj.toString(), BindQueryResponse.class);
                        if (bqr != null && "0000".equals(bqr.getResultCode())) {
                            String laststr = bqr.getLastuploadTime();
                            // Upload happens only when the result code is "0000" and the last
                            // upload time has exactly 8 characters.
                            if (laststr != null && !"".equals(laststr) && laststr.length() == 8) {

                                // Dropping the first two characters turns an 8-character value
                                // into the 6-character day key; for example "12345678" becomes
                                // "345678".
                                String lastUploadDate = laststr.substring(2).trim();
                                List<StepModel> list2 =
                                        mStepDB.queryLoginUserSegment(lastUploadDate,
                                                currentDate, "lorrero_user_stepdata", "" + userid);
                                // Step rows from the last upload day through currentDate are sent
                                // before rebinding; the rebind below does not wait for this upload
                                // to finish.
                                if (list2 != null && list2.size() > 0) {
                                    Log.i("WW", " list2 size："+list2.size());
                                    Log.i("MM", "uploadDataList");
                                    Request.uploadDataList(list2,
                                            mobile_serial, handler,
                                            UPLOAD_URL, MoreActivity.this);
                                }
                            }
                        }
                        // Runs for both "0000" and "2001" replies, whether or not rows were
                        // uploaded.
                        bindPedo("", PED_SERIER, PED_DEVICE_TYPE);
                    }
                    break;
                // On success the TYPE in effect when the request started selects which switch has
                // just completed, and the branch then flips TYPE for the next click.
                case 1103://绑定
                    rbq = (R_BindQuer) msg.obj;
                    if (rbq != null) {
                        String resultCode = rbq.getResultCode();
                        SimpleHUD.dismiss();
                        if ("0000".equals(resultCode)) {
                            // TYPE 2 means the device bind from doAppToPed succeeded: state goes
                            // to 1 and pedflag 1, matching the event handler.
                            if (TYPE == 2) {
                                SimpleHUD.showSuccessMessage(MoreActivity.this,"换回计步器计步");
                                TYPE = 1;
                                mTvPedWay.setText("使用商务同行APP计步");
                                ConfigS.moblie_bind_flag = false;
                                UserUtils.saveUserPedflag(1); // app 模式
                                ConfigS.useped = false;
                                EventBus.getDefault().post("change_to_pedsucess");
                                rl_bind_pedo.setClickable(true);
                            } else if (TYPE == 1) {

                                // TYPE 1 means the phone bind from doPedToApp succeeded: the phone
                                // serial is saved as the bound serial and pedflag 2 is stored.
                                SimpleHUD.showSuccessMessage(MoreActivity.this,"开始商务同行APP计步");
                                mTvPedWay.setText("换回计步器计步");
                                TYPE = 2;
                                setPrefer(mobile_serial);
                                //设置下次绑定类型为解绑	
                                LorreroApplication.bleSerial = "";

                                ConfigS.moblie_bind_flag = true;
                                UserUtils.saveUserPedflag(2); // 手环计步器模式
                                ConfigS.useped = true;
                                // Other listeners subscribed to these string events react to the
                                // new mode.
                                EventBus.getDefault().post("upload");
                                Log.i("MM", "EventBus upload");
                                EventBus.getDefault().post("ZhaoMuObtain");
                            }

                        } else if ("3010".equals(resultCode) || "3011".equals(resultCode)) {
                            //手机号码未绑定设备,或者 该手机绑定的设备还未遍绑定手机
                            unbinddialog = new UnBindAppPedoDialog(mContext, "可能有未上传数据，是否继续绑定？", 0, MoreActivity.this);
                            // Reply 3010 or 3011 asks the user whether to keep binding; confirming
                            // goes through onClick with bind flag "no_upload".
                            unbinddialog.show();

                        } else if ("3015".equals(resultCode)) {
                            SimpleHUD.showInfoMessage(mContext,"请登录商务同行绑定手机号");

                        } else if ("3012".equals(resultCode)) {
                            SimpleHUD.showInfoMessage(mContext,"该设备已绑定到当前账号");
                        } else if ("3018".equals(resultCode)) {
                            // Codes 3018 and 3019 show the server's own message after it is
                            // decoded from Base64 and GB2312.
                            SimpleHUD.showInfoMessage(mContext,dealMsg(rbq.getRespMsg()));

                        } else if ("3019".equals(resultCode)) {
                            SimpleHUD.showInfoMessage(mContext,dealMsg(rbq.getRespMsg()));

                        } else {
                            //请求失败
                            SimpleHUD.showErrorMessage(mContext,"设备绑定失败");
                        }
                    } else {
                        SimpleHUD.dismiss();
                        ToastUtil.showToastCentre(MoreActivity.this, "网络错误，请重试");
                    }
                    break;
                // Reached only when the timeout from onSensorChanged is not replaced or removed in
                // time.
                case SUPPORT_DEVICE:
                    isSupportDevice = false;
                    break;
            }
        }
    };
    private BottomMenuDialog bottomMenuDialog;

    /**
     * 自定义退出 Dailog
     */
    BottomMenuDialog.quitListener listener = new BottomMenuDialog.quitListener() {
        @Override
        public void quit() {
            DialogDismis();
            logOff();
        }

        @Override
        public void keyBack() {
            DialogDismis();
        }

        @Override
        public void cancle() {
            DialogDismis();
        }
    };

    /*
      退出
       */
    protected void logOff() {
        // Local step state is cleared before the login flag is reset.
        StepClearWork();
        sharedPreferencesUser.edit().putString("userState", "0").commit();
        String clientid = sharedPreferencesUser.getString("clientid", "");
        int userid = LoginUser.getInstance(mContext).getUserid();

        // Read straight after the flag is written as "0", so pushtype passed to the server is 0.
        int pushtype = Integer.valueOf(sharedPreferencesUser.getString("userState", "0"));
        String resp = LorreroNewApi.AddBindClientIdTask(mContext, userid, clientid, pushtype, 0);
        // Both branches only log; the result does not change the logout steps that follow.
        if (clientid.equals(resp)) { //设置成功，不做处理
            Log.d("yao", "注销账号时返回给server clientid成功");
        } else {
            Log.d("yao", "注销账号时返回给server clientid成功");
        }
        // Services and chat are stopped before task 45 sends the device token and user id.
        logout();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        HashMap<String, Object> map = new HashMap<>();
        map.put("devicetoken", sp.getString("channel_id", ""));
        map.put("userid", LoginUser.getInstance(this).getUserid());
        Task task = new Task(45, map);
        HttpApi httpApi = new HttpApi(this, handler, task);
        httpApi.start();
    }

    private void StepClearWork() {
        Log.i("WW", "StepClearWork");
        // Marks the user as status 0, so a later initView hides the step-mode row.
        UserUtils.saveUserStatus(0);
        // When device counting was on, the flag is cleared and a new SportFragment's doOnDestory
        // is called to stop it.
        if (ConfigS.useped) {
            ConfigS.useped = false;
            SportFragment sport = new SportFragment();
            sport.doOnDestory();

        }
    }

    /**
     * Resets the login flags, stops the three services, logs out of chat and saves setting status
     * 1.
     */
    private void logout() {
        Config.isDataSucc = false;
        Config.alreadyLogined = false;
        MainService.exitApp(this);
        DayDataService.exitApp(this);
        Service_Message.exitApp(this);
        easeMobLogout();
        SaveLogin sl = new SaveLogin();
        sl.saveSettingStaus(this, 1);

    }

    private void easeMobLogout() {
        // The login screen opens only from the success callback; the error callback does nothing.
        DemoHXSDKHelper.getInstance().logout(true, new EMCallBack() {
            @Override
            public void onSuccess() { // 退出成功，跳转至登录页面进行重新登录
                Intent intent = new Intent(MoreActivity.this, LoginActivity.class);
                startActivity(intent);
            }

            @Override
            public void onProgress(int progress, String status) {
            }

            @Override
            public void onError(int code, String message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        });
        // This broadcast goes out right away, before the logout callback reports.
        Intent intent = new Intent("dascom.lorrero.message.easemob.logout");
        sendBroadcast(intent);
    }

    /**
     * Clearing the field after dismissing lets the next exit click create a fresh menu.
     */
    private void DialogDismis() {
        if (bottomMenuDialog != null) {
            bottomMenuDialog.dismiss();
            bottomMenuDialog = null;
        }
    }

    /**
     * Stores the serial that was bound, under the key "bindserial" in the "bindserial" preferences
     * file.
     */
    private void setPrefer(String serial) {
        pref = getSharedPreferences("bindserial", Context.MODE_PRIVATE);
        pref.edit().putString("bindserial", serial).commit();
    }

    private String getPrefer() {
        pref = getSharedPreferences("bindserial", Context.MODE_PRIVATE);
        return pref.getString("bindserial", "");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate; the sensor listener is also removed in case a
        // shake test was still running.
        EventBus.getDefault().unregister(this);
        if(sensorManager != null)
        	sensorManager.unregisterListener(this);
        finish();
        DialogDismis();
    }


}
