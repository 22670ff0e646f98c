/*
 * Runs a settings screen for a step counter, blood pressure meter or glucose meter, connected by
 * USB or by Bluetooth LE according to the "deviceType" intent extra. On the Bluetooth path, device
 * replies arrive through the broadcast receiver into accordResponse, and each handled reply writes
 * the next command string to the shared port, building up a UserTWDevice model. On the USB path,
 * prepare opens a serial driver and the IDevice reports each read or write through onFinish with a
 * DeviceManagerEntity. Server requests are posted to mHandler by their task number and answered
 * there. A setting chosen in the dialog goes first to the server; only once it returns "0000" is
 * the command written to the device, and the device's reply refreshes the row.
 */
package com.lorrero.jianbuzou.myself.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dtbl.json.JsonUtil;
import com.lorrero.jianbuzou.R;
import com.lorrero.jianbuzou.RootActivity;
import com.lorrero.jianbuzou.LorreroApplication;
import com.lorrero.jianbuzou.entity.LoginUser;
import com.lorrero.jianbuzou.entity.resp.BloodQueryVO;
import com.lorrero.jianbuzou.entity.resp.PW_BindQuer;
import com.lorrero.jianbuzou.home.util.SimpleHUD;
import com.lorrero.jianbuzou.home.util.StringUtils;
import com.lorrero.jianbuzou.logic.Task;
import com.lorrero.jianbuzou.myself.basedevice.DeviceFactory;
import com.lorrero.jianbuzou.myself.basedevice.IDevice;
import com.lorrero.jianbuzou.myself.ble.BLEUploadActivity;
import com.lorrero.jianbuzou.myself.ble.entity.R_PedDataSync;
import com.lorrero.jianbuzou.myself.ble.entity.R_SetCompRule;
import com.lorrero.jianbuzou.myself.ble.entity.R_UserInfo;
import com.lorrero.jianbuzou.myself.ble.entity.UserTWDevice;
import com.lorrero.jianbuzou.myself.ble.port.CBLEPort;
import com.lorrero.jianbuzou.myself.ble.utils.BLEPedoUtil;
import com.lorrero.jianbuzou.myself.ble.utils.DateSyncUtil;
import com.lorrero.jianbuzou.myself.ble.utils.HttpBLEUtil;
import com.lorrero.jianbuzou.myself.customview.DeviceSettingDialog;
import com.lorrero.jianbuzou.myself.otg.driver.UsbSerialDriver;
import com.lorrero.jianbuzou.myself.otg.driver.UsbSerialProber;
import com.lorrero.jianbuzou.myself.otg.entity.BaseBlood_DeviceInfo;
import com.lorrero.jianbuzou.myself.otg.entity.BaseGlucose_DeviceInfo;
import com.lorrero.jianbuzou.myself.otg.entity.BindQuery;
import com.lorrero.jianbuzou.myself.otg.entity.R_BindQuer;
import com.lorrero.jianbuzou.myself.otg.entity.R_GlucoseBindQuery;
import com.lorrero.jianbuzou.myself.otg.entity.R_TimeSet;
import com.lorrero.jianbuzou.myself.pojo.DeviceManagerEntity;
import com.lorrero.jianbuzou.util.Config;
import com.lorrero.jianbuzou.util.HttpUtil;
import com.lorrero.jianbuzou.util.StringUtil;
import com.lorrero.jianbuzou.wanbuapi.HttpApi;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Acts as the click listener for every setting row and for the dialog's OK and Cancel buttons, and
 * as the IDevice's finish listener for the USB read and write path.
 */
public class DeviceSettingActivity extends RootActivity implements View.OnClickListener,IDevice.OnFinishListener{
	
	/**
	 * Checked with contains() in the 0x13 reply handler; a device type in this list, or firmware
	 * version above 5, shows the mode row.
	 */
	private List<String> deviceName = new ArrayList<String>();	//蓝牙支持的设备列表
	
	/**
	 * Holds the setting code of the open dialog (0 mode, 1 daily steps, 2 weight, 3 stride, 4
	 * morning time, 5 morning steps, 6 evening time, 7 evening steps, 8 time zone); -1 means none.
	 * A later device reply uses it to pick the row to refresh, so it keeps its value after the
	 * dialog closes.
	 */
	private int TYPE = -1;
	
    /**
     * Values that getIntentData reads from the "deviceType" extra; they also choose the IDevice
     * implementation in initDevice.
     */
    private static final int TWOTG = 0;
    private static final int TWBLE = 1;
    private static final int PWOTG = 2;
    private static final int SWOTG = 3;
    private int deviceType = -1;

	/**
	 * Operation codes passed to device.read/write and returned as the first argument of onFinish;
	 * updateMotifiedResult1 switches on the same values.
	 */
	private static final int readinfo = 1;
	private static final int baseinfo = 2;
	private static final int morningAndEvening = 3;
	private static final int timezone = 4;
    /**
     * Maps operation names to the codes above; formatOrder fills it only for the three USB device
     * types.
     */
    private Map<String, Integer> map = new HashMap<String,Integer>();
	private RelativeLayout rlTitleMode;		//设备模式顶部模块：避免出现头上有一块空白区域
	private RelativeLayout rlMode;			//设备模式模块
	private RelativeLayout rlDailyAimStep;	//每日目标步数模块
	private RelativeLayout rlWeight;		//最佳体重模块
	private RelativeLayout rlStepWidth;		//最佳步幅模块
	private RelativeLayout rlMorningExe;	//朝朝执行时间模块
	private RelativeLayout rlMorningAim;	//朝朝步数模块
	private RelativeLayout rlEveningExe;	//暮暮执行时间模块
	private RelativeLayout rlEveningAim;	//暮暮步数模块
	private RelativeLayout rlTimeZone;		// 时区模块
	private LinearLayout llMode,llBaseInfo,llMorning,llEvening,llTimezone;

	private TextView tvDeviceMode;			//设备模式值
	private TextView tvStepAimDay;			//  每日目标步数值
	private TextView tvWeight;				//最佳体重值
	private TextView tvStepWidth;			//最佳步幅值
	private TextView tvMorningTime;			//朝朝执行时间值
	private TextView tvMorningAim;			//朝朝步数值
	private TextView tvEveningTime;			//暮暮执行时间值
	private TextView tvEveningAim;			//暮暮步数值
	private TextView tvTimeZone,tvTime;				// 时区及时间值
	private TextView title;					// 顶部标题
	
	private ImageView back;					//返回
	private DeviceSettingDialog settingPop;	//列表弹框
	private int curTimeZoneIndex = 0 ;		//已设置时区
	private int currDeviceMode;				//已设置模式
	/**
	 * Reused by showCurrData to hold the wheel indices that preselect the current value; each list
	 * is cleared before it is refilled.
	 */
	private List<Integer> curStepNumIndex;	        //每日目标步数范围
	private List<Integer> curWeightIndex;	        //最佳体重范围
	private List<Integer> curStepLengthIndex;       //最佳步幅范围
	private List<Integer> curMornTimeIndex;	        //朝朝执行时间
	private List<Integer> curEvenTimeIndex;	        //暮暮执行时间
	
	private Context mContext;
    private UsbSerialDriver sDriver = null;
    private UsbManager mUsbManager;
    /**
     * Gate that lets only one settings dialog open at a time; motifyParameter clears it, and the
     * OK and Cancel handlers set it again.
     */
    private boolean dareClick = true;
    
    private DeviceManagerEntity deviceManagerEntity;
    private BaseBlood_DeviceInfo getbindIfo;
    private PW_BindQuer pw_bind_rbq;
    private BaseGlucose_DeviceInfo baseGlucose_DeviceInfo;
    private R_GlucoseBindQuery R_GlucoseBindQuery;
    private UserTWDevice mBLEdevice;

    
    /**
     * Bluetooth command built in uploadSetParameter and written to the port only after the server
     * accepts the change (cases 1118 and 1119).
     */
    private String mBLEcommand;
    /**
     * Display text of the pending change; updateMotifiedResult and updateMotifiedResult1 show it
     * once the device confirms.
     */
    private String mBLEcontent;
    /**
     * Server time for the chosen zone, set by startSYNCTime and startSYNCTime1; both the 0x43
     * reply and the time row use it later.
     */
    private String mSerZoneTime;
    
    @SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		switch (msg.what) {
    		// On success, fills the rows from the device values and then overrides the time row
    		// with the server's zone and time. On failure, or with no response, only the Bluetooth
    		// path still shows the device values.
    		case 1101://计步器绑定查询
    			SimpleHUD.dismiss();
    			R_BindQuer bindresult = (R_BindQuer)msg.obj;
                Log.v("TAG", "绑定查询结果返回: "+bindresult);
                if (bindresult != null) {
					String resultCode = bindresult.getResultCode();
					if ("0000".equals(resultCode)) {
						setDefaultValue(deviceType);
						setLocalTimezone(bindresult.getTimezone(),bindresult.getServertime());
					}else{
						if (deviceType == TWBLE) {
	                        setDefaultValue(deviceType);
						}
					}
				}else{
					if (deviceType == TWBLE) {
                        setDefaultValue(deviceType);
					}
				}
    			break;
    		case 1108://同步数据
                // On "0000", copies the server's morning and evening targets into the Bluetooth
                // model, adding one to each end hour (a server end of 8 is stored as 9). The bind
                // query then starts whatever the result was.
                R_PedDataSync rSyncResult = (R_PedDataSync) msg.obj;
                Log.v("TAG","同步数据---返回："+rSyncResult);
                String resultCode;
                if (rSyncResult != null) {
                	resultCode = rSyncResult.getResultCode().trim();
                	Log.v("TAG", "同步数据参数返回码："+resultCode);
                	if("0000".equals(resultCode)){
                		//同步返回成功（resultCode=0000）时需设置标识符为true
                		BLEUploadActivity.flag = true;
                		mBLEdevice.setZhaosanAim(rSyncResult.getMorningStepNum());
                		mBLEdevice.setZhaosanStartTime(rSyncResult.getMorningBegin());
                		mBLEdevice.setZhaosanEndTime((Integer.valueOf(rSyncResult.getMorningEnd())+1)+"");
                		mBLEdevice.setMisiAim(rSyncResult.getEveningStepNum());
                		mBLEdevice.setMisiStartTime(rSyncResult.getEveningBegin());
                		mBLEdevice.setMisiEndTime((Integer.valueOf(rSyncResult.getEveningEnd())+1)+"");
                	}
                }
                // Runs even when the sync failed, so the screen still gets filled through the 1101
                // case.
                getServerUserInfo(deviceType);
    			break;
    		case 1119://朝三暮四参数设置
			// Second half of a morning or evening change: the server has stored the rule, so the
			// same change is now sent to the device. Bluetooth replays the prepared command and
			// USB asks the IDevice to write its morning and evening block.
			R_SetCompRule rSyncResult1 = (R_SetCompRule) msg.obj;
			Log.v("TAG","朝三暮四参数---返回："+rSyncResult1);
			String resultCode1;
			if (rSyncResult1 != null) {
				resultCode1 = rSyncResult1.getResultCode().trim();
				Log.v("TAG", "朝三暮四参数返回码："+resultCode1);
				if("0000".equals(resultCode1)){
					if (deviceType == TWBLE) {
						// Guards against writing an empty command when no change has been
						// prepared.
						if (mBLEcommand != null && !mBLEcommand.equals("")) {
							LorreroApplication.wbPort.writePortDatas(mBLEcommand);
						}
					}else if (deviceType == TWOTG){
						writeMorningAndEvening();
					}
				}else{
					SimpleHUD.showInfoMessage(DeviceSettingActivity.this, "网络不给力");
				}
			}else{
				SimpleHUD.showInfoMessage(DeviceSettingActivity.this, "网络不给力");
			}
			break;
			case 1111://血压计绑定查询
			// HttpApi.CASE values -1 and -100 are treated as request failures; the screen falls
			// back to local defaults and shows a network message.
			if (HttpApi.CASE == -1) {
			    setDefaultValue(PWOTG);
				SimpleHUD.showInfoMessage(DeviceSettingActivity.this, "网络不给力");
			}else if(HttpApi.CASE == -100){
				setDefaultValue(PWOTG);
				SimpleHUD.showInfoMessage(DeviceSettingActivity.this, "网络不给力");
			}else{
				SimpleHUD.dismiss();
				pw_bind_rbq = (PW_BindQuer)msg.obj;
				// Takes the zone and server time from the entry whose userid matches the logged-in
				// user; if several match, the last one wins.
				List<BloodQueryVO> list = pw_bind_rbq.getBloodQueryList();
				if(pw_bind_rbq.getResultCode().equals("0000")){
					String timezone = "";
					String servertime = "";
					String userid = LoginUser.getInstance(DeviceSettingActivity.this).getUserid()+""; 
					for (int i = 0; i < list.size(); i++) {
						if(list.get(i).getUserid().equals(userid)){
							timezone = list.get(i).getTimezone();
							servertime = list.get(i).getServertime();
						}
					}
					// The raw server time is reformatted for the zone before setLocalTimezone
					// reads it as a compact digit string.
					servertime = StringUtil.formatTime(servertime,timezone);
					setLocalTimezone(timezone,servertime);
				}else{
					setDefaultValue(PWOTG);
				}
			}
			break;
			
			case 1113://血糖仪绑定查询
            if (HttpApi.CASE == -1) {
            	setDefaultValue(SWOTG);
                SimpleHUD.showInfoMessage(DeviceSettingActivity.this, "网络不给力");
            }else if(HttpApi.CASE == -100){
            	setDefaultValue(SWOTG);
                SimpleHUD.showInfoMessage(DeviceSettingActivity.this, "网络不给力");
            }else{
            	SimpleHUD.dismiss();
            	R_GlucoseBindQuery = (R_GlucoseBindQuery)msg.obj;
                if (R_GlucoseBindQuery != null) {
                    resultCode = R_GlucoseBindQuery.getResultCode().trim();
                    // A non-null response with a code other than "0000" changes nothing on screen;
                    // the loading HUD has already been dismissed.
                    if ("0000".equals(resultCode)) {
                        String timezone = R_GlucoseBindQuery.getTimezone();
                        String servertime = R_GlucoseBindQuery.getServertime();
                        servertime = StringUtil.formatTime(servertime,timezone);
                        setLocalTimezone(timezone,servertime);
                    }
                }else{
                	setDefaultValue(SWOTG);
                }
            }
            break;
            
			case 1117://按时区获取服务器时间
			
			// Answer to a time zone change: nowdate is in seconds and is multiplied by 1000 into
			// milliseconds. Bluetooth compares it with the device clock in startSYNCTime, and the
			// USB types build a time list in startSYNCTime1 and write it.
			R_TimeSet timeSet = (R_TimeSet)msg.obj;
			if (timeSet != null) {
				resultCode1 = timeSet.getResultCode();
				if ("0000".equals(resultCode1)) {
					if (deviceType == TWBLE) {
					Date zoneDate =  new Date(Long.valueOf(timeSet.getNowdate()) * 1000);
					String sZoneTime = null;
					try {
						sZoneTime = DateSyncUtil.formatDate2(zoneDate);
						startSYNCTime(mBLEdevice.getDeviceDate(), sZoneTime);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					
				    }else if(deviceType == TWOTG || deviceType == PWOTG || deviceType == SWOTG){
				    	startSYNCTime1(timeSet);
					}
				}else{
					//同步时间参数时服务器返回异常
					SimpleHUD.showInfoMessage(DeviceSettingActivity.this, "网络不给力");
				}
			}else{
				SimpleHUD.showInfoMessage(DeviceSettingActivity.this, "网络不给力");
			}
			break;
	  case 1118://用户参数设置
                // Second half of a daily step, weight or stride change: after the server accepts
                // it, Bluetooth writes the prepared full-parameter command and USB writes the
                // base-info block.
                R_UserInfo rInfo = (R_UserInfo) msg.obj;
                if (rInfo != null) {
                	resultCode = rInfo.getResultCode();
                	if("0000".equals(resultCode)){
                		if (deviceType == TWBLE) {
                			if (mBLEcommand != null && !mBLEcommand.equals("")) {
                				LorreroApplication.wbPort.writePortDatas(mBLEcommand);
                			}
                		}else if (deviceType == TWOTG){
                			writeBaseInfo();
                		}
                	}else{
                    	SimpleHUD.showInfoMessage(DeviceSettingActivity.this, "网络不给力");
                	}
                }else{
                	SimpleHUD.showInfoMessage(DeviceSettingActivity.this, "网络不给力");
                }
                break;
    		}
    		
    	}
    };
	


    /**
     * One receiver serves both transports: USB detach and Bluetooth disconnect close the screen,
     * and Bluetooth data is passed to accordResponse, where any exception is logged so that one
     * bad packet cannot stop the receiver.
     */
    private final BroadcastReceiver mUsbAndBleReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
            	// Clears the shared connection flag before finishing so that other screens see the
            	// USB device as gone.
            	Config.TWOTGConnected = false;
            	DeviceSettingActivity.this.finish();
            }else if(action.equals("com.lorrero.jianbuzou.view.setting.ble.ACTION_DATA_AVAILABLE")){
            	byte[] data = intent.getByteArrayExtra("com.lorrero.jianbuzou.view.setting.ble.EXTRA_DATA");
            	try {
					accordResponse(data);
				} catch (Exception e) {
					e.printStackTrace();
				}            	
            }else if(action.equals("com.lorrero.jianbuzou.view.setting.ble.ACTION_GATT_DISCONNECTED")){
            	SimpleHUD.showInfoMessage(context, "已断开连接~");
            	DeviceSettingActivity.this.finish();
            }
        }
    };
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: deviceType must be read before initDevice builds the device, the views
		// must exist before setListener and changeUI use them, and setListener needs the device
		// from initDevice.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_setting_layout);
		mContext = this;
		registerBroadcast();
		getIntentData();
		initDevice();
		initUI();
		setListener();
		changeUI();
		formatOrder();
	}
	
    private void formatOrder() {
        // Only the USB types get operation codes; the Bluetooth path never calls the write helpers
        // that read this map.
        if(deviceType == TWOTG |deviceType == PWOTG| deviceType == SWOTG){
            map.put("readinfo",readinfo);
            map.put("baseinfo",baseinfo);
            map.put("morningAndEvening",morningAndEvening);
            map.put("timezone",timezone);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The loading HUD is shown on every start; the server handlers dismiss it. Only the USB
        // types start probing here, because the Bluetooth read chain was already started in
        // changeUI.
        SimpleHUD.showLoadingMessage(mContext, "正在加载", false);
        if (deviceType == TWOTG | deviceType == PWOTG| deviceType == SWOTG) {
            prepare();
        }else if(deviceType == TWBLE){
        }
    }
	
    //查询血压计绑定信息，获取时区及服务器时间
    private void getServerUserPWInfo(){
        // Builds a bind query from the serial and type in the entity's bind object, which the
        // IDevice has filled by the time onFinish calls this. The answer returns as task 1111.
        getbindIfo = new BaseBlood_DeviceInfo();
        getbindIfo.setDeviceserial(deviceManagerEntity.getBind().getDeviceserial());
        getbindIfo.setDeviceType(deviceManagerEntity.getBind().getDeviceType());
        getbindIfo.setClientlanguage("China");
        getbindIfo.setClientvison(""+Config.getVerName(this));
        getbindIfo.setCommond("BloodQuery");
        getbindIfo.setReqservicetype(1);
        getbindIfo.setSequenceID(""+System.currentTimeMillis());
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("bindquery", getbindIfo);
        Task task_getbind = new Task(1111, map);
        new HttpApi(this, mHandler, task_getbind).start();
    }
	
	private void getServerUserSWInfo(){
	    // Same request shape as the blood pressure query but with the glucose command and payload
	    // key; the answer returns as task 1113.
	    baseGlucose_DeviceInfo = new BaseGlucose_DeviceInfo();
	    baseGlucose_DeviceInfo.setClientvison(""+Config.getVerName(this));
	    baseGlucose_DeviceInfo.setDeviceserial(deviceManagerEntity.getBind().getDeviceserial());
	    baseGlucose_DeviceInfo.setDeviceType(deviceManagerEntity.getBind().getDeviceType());
	    baseGlucose_DeviceInfo.setSequenceID(""+System.currentTimeMillis());
	    baseGlucose_DeviceInfo.setReqservicetype(1);
	    baseGlucose_DeviceInfo.setCommond("GlucoseBindQuery");
	    baseGlucose_DeviceInfo.setClientlanguage("chinese");
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("GlucoseBindQuery", baseGlucose_DeviceInfo);
        Task task_getbind = new Task(1113, map);
        new HttpApi(this, mHandler, task_getbind).start();
	}
    private void  readDeviceInfo(){
    	device.read(map.get("readinfo"));
    }
    private void writeBaseInfo(){
    	// Each write first hands over the current entity so the device writes the values just
    	// changed in uploadSetParameter; completion comes back through onFinish with the same
    	// operation code.
    	device.setDeviceManagerEntity(deviceManagerEntity);
    	device.write(map.get("baseinfo"));
    }
    
    private void writeMorningAndEvening(){
    	device.setDeviceManagerEntity(deviceManagerEntity);
    	device.write(map.get("morningAndEvening"));
    }
    private void writeTimeZone(){
    	device.setDeviceManagerEntity(deviceManagerEntity);
    	device.write(map.get("timezone"));
    }

	private IDevice device;
	private void initDevice(){
		// DeviceFactory picks the implementation from deviceType; the blank entity is replaced by
		// the device's own one in onFinish.
		device = DeviceFactory.CreateDevice(deviceType);
		deviceManagerEntity = new DeviceManagerEntity();
    	
	}
	
	private String devicename = "";
	private void getIntentData(){
		Intent i = getIntent();
		// Falls back to -1 when the extra is missing, which changeUI treats as an invalid type.
		deviceType  = i.getIntExtra("deviceType", -1);
		devicename = i.getStringExtra("devicename");
	}
	
	private void changeUI(){
		// Hides the rows each device type lacks. TW700 and TW720 also lose the morning and evening
		// sections. The USB types fetch the UsbManager that prepare needs.
		if (deviceType == TWOTG) {
			rlMode.setVisibility(View.GONE);
			rlTitleMode.setVisibility(View.GONE);
			if (devicename.equals("TW700") || devicename.equals("TW720")) {
				llMorning.setVisibility(View.GONE);
				llEvening.setVisibility(View.GONE);
			}
    		mUsbManager = (UsbManager)getSystemService(Context.USB_SERVICE);
		} else if (deviceType == TWBLE) {
			// The Bluetooth model is created empty and filled by the reply handlers; writing this
			// first command starts the read chain in accordResponse.
			mBLEdevice = new UserTWDevice();
			LorreroApplication.wbPort.writePortDatas("1A12010000");
		} else if(deviceType == SWOTG | deviceType == PWOTG){
		    // The meters keep only the time zone section; mode, base info and the morning and
		    // evening rows are hidden.
		    llMode.setVisibility(View.GONE);
		    llBaseInfo.setVisibility(View.GONE);
		    llMorning.setVisibility(View.GONE);
		    llEvening.setVisibility(View.GONE);
			mUsbManager = (UsbManager)getSystemService(Context.USB_SERVICE);
		} else {
			Log.v("lorrero", "deviceType is not valid");
		}
	}
	
	private void initUI(){
		rlTitleMode = (RelativeLayout) findViewById(R.id.device_setting_title_mode);
		
		rlMode = (RelativeLayout) findViewById(R.id.device_setting_item_mode);
		rlDailyAimStep = (RelativeLayout) findViewById(R.id.device_setting_dayly_aimstep);
		rlWeight = (RelativeLayout) findViewById(R.id.device_setting_weight);
		rlStepWidth = (RelativeLayout) findViewById(R.id.device_setting_stepwidth);
		rlMorningExe = (RelativeLayout) findViewById(R.id.device_setting_morning_execute_time);
		rlMorningAim = (RelativeLayout) findViewById(R.id.device_setting_morning_aimstep);
		rlEveningExe = (RelativeLayout) findViewById(R.id.device_setting_evening_execute_time);
		rlEveningAim = (RelativeLayout) findViewById(R.id.device_setting_evening_aimstep);
		rlTimeZone = (RelativeLayout) findViewById(R.id.device_setting_timezone);
		
		llMode = (LinearLayout) findViewById(R.id.ll_mode);
		llBaseInfo = (LinearLayout) findViewById(R.id.ll_baseinfo);
		llMorning = (LinearLayout) findViewById(R.id.ll_morning);
		llEvening = (LinearLayout) findViewById(R.id.ll_evening);
		llTimezone = (LinearLayout) findViewById(R.id.ll_timezone);
		
		tvStepAimDay = (TextView) findViewById(R.id.device_setting_dayly_aimstep_content);
		tvWeight = (TextView) findViewById(R.id.device_setting_weight_content);
		tvStepWidth = (TextView) findViewById(R.id.device_setting_stepwidth_content);
		tvMorningTime = (TextView) findViewById(R.id.device_setting_morning_execute_time_content);
		tvMorningAim = (TextView) findViewById(R.id.device_setting_morning_aimstep_content);
		tvEveningTime = (TextView) findViewById(R.id.device_setting_evening_execute_time_content);
		tvEveningAim = (TextView) findViewById(R.id.device_setting_evening_aimstep_content);
		tvTimeZone = (TextView) findViewById(R.id.device_setting_timezone_tv);
		tvTime = (TextView) findViewById(R.id.device_setting_time_tv);
		tvDeviceMode = (TextView) findViewById(R.id.device_setting_mode_tv);
		title = (TextView) findViewById(R.id.title2);
		title.setText("设置");
		
		back = (ImageView) findViewById(R.id.back);

		// Created once here and cleared in showCurrData each time a dialog opens.
		curStepNumIndex = new ArrayList<Integer>();		//三位数与两位数都会用到该list
		curWeightIndex = new ArrayList<Integer>();		//三位数与两位数都会用到该list
		curStepLengthIndex = new ArrayList<Integer>();
		curMornTimeIndex = new ArrayList<Integer>();
		curEvenTimeIndex = new ArrayList<Integer>();
	}

	
	private void setListener(){
		rlMode.setOnClickListener(this);
		rlDailyAimStep.setOnClickListener(this);
		rlWeight.setOnClickListener(this);
		rlStepWidth.setOnClickListener(this);
		rlMorningExe.setOnClickListener(this);
		rlMorningAim.setOnClickListener(this);
		rlEveningExe.setOnClickListener(this);
		rlEveningAim.setOnClickListener(this);
		rlTimeZone.setOnClickListener(this);
		back.setOnClickListener(this);
		// Makes this activity the receiver of the device's read and write completions in onFinish.
		device.setOnFinishListener(this);
	}

	private void setDefaultValue(int type) {
		if(type == TWBLE){
			// Fills every row from the Bluetooth model read from the device and merged with the
			// server sync.
			tvDeviceMode.setText(mBLEdevice.getDeviceMode());
			tvStepAimDay.setText(mBLEdevice.getAimStepCount()+"步");
			tvWeight.setText(mBLEdevice.getWeightStr()+" Kg");
			tvStepWidth.setText(mBLEdevice.getNormalStepWidth()+" cm");

	        //串时间，准备给控件显示使用
	        String startM;
	        String endM;

	        // Hours below 10 get a leading zero, so 7 becomes "07" and the row reads
	        // "07:00-09:00"; showCurrData depends on this fixed layout when it reads characters
	        // 0–1 and 6–7.
	        if(Integer.valueOf(mBLEdevice.getZhaosanStartTime()) < 10){
	            startM = "0" + mBLEdevice.getZhaosanStartTime();
	        }else{
	            startM =  mBLEdevice.getZhaosanStartTime();
	        }

	        if(Integer.valueOf(mBLEdevice.getZhaosanEndTime()) < 10){
	            endM = "0" + mBLEdevice.getZhaosanEndTime();
	        }else{
	            endM = mBLEdevice.getZhaosanEndTime();
	        }

			tvMorningTime.setText(startM+":00-"+endM+":00");
			tvMorningAim.setText(mBLEdevice.getZhaosanAim()+"步");

	        String startE;
	        String endE;

	        if(Integer.valueOf(mBLEdevice.getMisiStartTime()) < 10){
	            startE = "0"+mBLEdevice.getMisiStartTime();
	        }else{
	            startE = mBLEdevice.getMisiStartTime();
	        }

	        if(Integer.valueOf(mBLEdevice.getMisiEndTime()) < 10){
	            endE = "0" + mBLEdevice.getMisiEndTime();
	        }else{
	            endE = mBLEdevice.getMisiEndTime();
	        }

			tvEveningTime.setText(startE+":00-"+endE+":00");
			tvEveningAim.setText(mBLEdevice.getMisiAim()+"步");
		}else if (type == TWOTG) {
			// The entity stores the daily goal in thousands, so a stored 8 is shown as "8000步".
			tvStepAimDay.setText(deviceManagerEntity.getGoalStepNum()*1000+"步");
			tvWeight.setText(deviceManagerEntity.getWeight()+" Kg");
			tvStepWidth.setText(deviceManagerEntity.getSteplength()+" cm");
			
			if ((!devicename.equals("TW720")) && (!devicename.equals("TW700"))) {
				tvMorningTime.setText(StringUtils.formatTime(deviceManagerEntity.getMorningtime()));
				tvMorningAim.setText(deviceManagerEntity.getMorningstep()+"步");
				tvEveningTime.setText(StringUtils.formatTime(deviceManagerEntity.getEveningtime()));
				tvEveningAim.setText(deviceManagerEntity.getEveningstep()+"步");
			}
		}
		// Shows the phone's own zone and time first; setLocalTimezone replaces them when a server
		// answer arrives later.
		getLocalTimezone();
	}
	
    @Override 
    protected void onPause() {
        super.onPause();
    }
	    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the upload flag set by the 1108 case, then releases the receiver and the device.
        BLEUploadActivity.flag = false;
		unregisterReceiver(mUsbAndBleReceiver);
		device.close();
    }

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.back:
			finish();
			break;
		case R.id.device_setting_dayly_aimstep:
			// Arguments are the wheel resources for each column (-1 leaves a column unused), the
			// dialog title, and the setting code saved in TYPE.
			motifyParameter(R.array.zero_to_three, R.array.zero_to_nine, -1, "每日目标步数", 1);
			break;
		case R.id.device_setting_weight:
			motifyParameter(R.array.zero_to_two, R.array.zero_to_nine, R.array.zero_to_nine, "最佳体重", 2);
			break;
		case R.id.device_setting_stepwidth:
			motifyParameter(R.array.zero_to_one, R.array.zero_to_nine, R.array.zero_to_nine, "最佳步幅", 3);
			break;
		case R.id.device_setting_morning_execute_time:
			motifyParameter(R.array.device_morning_execute_time_range, R.array.device_morning_execute_time_range, -1, "\"朝朝\"时间", 4);
			break;
		case R.id.device_setting_morning_aimstep:
			motifyParameter(R.array.three_to_eight, R.array.zero_to_nine, -1, "朝朝步数", 5);
			break;
		case R.id.device_setting_evening_execute_time:
			motifyParameter(R.array.device_evening_execute_time_range, R.array.device_evening_execute_time_range, -1, "\"暮暮\"时间", 6);
			break;
		case R.id.device_setting_evening_aimstep:
			motifyParameter(R.array.three_to_eight, R.array.zero_to_nine, -1, "暮暮步数", 7);
			break;
		case R.id.device_setting_item_mode:
			motifyParameter(R.array.device_mode, -1, -1, "蓝牙计步器模式", 0);
			break;
		case R.id.device_setting_timezone:
			motifyParameter(R.array.device_timezone, -1, -1, "最佳时区", 8);
			break;
		case R.id.device_setting_tv_cancel:
			// Cancel forgets the pending setting and reopens the gate so that another row can be
			// tapped.
			TYPE = -1;
			dareClick = true;
			settingPop.dismiss();
			settingPop = null;
			break;
            case R.id.device_setting_tv_ok:
            dareClick = true;
			// The value must be read from settingPop before it is dismissed and set to null,
			// because uploadSetParameter calls settingPop.getValue.
			uploadSetParameter(TYPE);
			settingPop.dismiss();
		    settingPop = null;
			break;
		}
	}

	private void motifyParameter(int parentResId, int childResId, int subChildResId, String dialogText, int globalType){
		// While a dialog is open, taps on other rows are ignored.
		if(dareClick){ 
			TYPE = globalType;
			settingPop = new DeviceSettingDialog(this, this, parentResId, childResId, subChildResId);
			settingPop.setDialogText(dialogText);
			setUnitAccordType(TYPE);
			dareClick = false;
		}
	}
	
	public void accordResponse(byte[] data) throws Exception{
		// Byte 1 of the packet is the command type. It is sign-extended, so a byte of 0xf1 becomes
		// -15, which is why those cases cast to byte to match.
		int cmdType = data[1];
		Log.v("TAG", "指令类型deviceSetting--"+cmdType);
		switch (cmdType) {
			case 0x13 : {//收到设备型号及版本号后
				String deviceType = BLEPedoUtil.getDeviceType(data);
				Log.v("TAG", "设备类型信息为------"+deviceType);
				if (deviceType != null && !"".equals(deviceType)) {
					mBLEdevice.setDeviceType(deviceType);
				}
				String pedoVersion = BLEPedoUtil.getDeviceVersion(data);
				Log.v("TAG", "设备版本号为------"+pedoVersion);
				if (pedoVersion != null) {
					mBLEdevice.setVersionCode(pedoVersion);
				}
				// The mode row is shown for listed device types or firmware above 5; firmware
				// below 5 also loses the time zone section.
				if(deviceName.contains(deviceType) || ((pedoVersion != null) && Integer.valueOf(pedoVersion) > 5)){
					//设备模式选项只对列表内或工作版本>5的设备开放
					rlMode.setVisibility(View.VISIBLE);
					rlTitleMode.setVisibility(View.VISIBLE);
				}else{
					rlMode.setVisibility(View.GONE);
					rlTitleMode.setVisibility(View.GONE);
				}
				if(pedoVersion != null && Integer.valueOf(pedoVersion) < 5){
					//版本低于5的设备不显示时区
					llTimezone.setVisibility(View.GONE);
				}
				// The next command is written only after the model has been updated from this
				// reply; each step below does the same.
				LorreroApplication.wbPort.writePortDatas("1A60010000");
				break;
			}
			case 0x61 ://个体识别编号
                byte[] serialData = data;
                // The serial is this fixed prefix followed by the formatted bytes from the packet.
                String deviceIdentity = "068000"; //设置个体编号前缀
                deviceIdentity += BLEPedoUtil.formatSerialData(serialData);
                Log.v("TAG", "个体识别编号 --" + deviceIdentity);
                mBLEdevice.setDeviceserial(deviceIdentity);
                CBLEPort.setBleMode(0);
                Log.v("TAG", "开始写入读取设备参数配置的指令------");
                LorreroApplication.wbPort.writePortDatas("1A30010000");
				break;
			case 0x31 ://读取参数配置
                Log.v("TAG", "设备的参数配置------");
                boolean tmpNewVersion = false;
                String tmpversionCode = mBLEdevice.getVersionCode();
                // Firmware above 3 is parsed with the newer configuration layout.
                if (tmpversionCode != null && Integer.valueOf(tmpversionCode) > 3) {
                    tmpNewVersion = true;
                }
                mBLEdevice = BLEPedoUtil.parseDeviceConfigParam(mBLEdevice,data,tmpNewVersion);
                Log.v("TAG", "开始写入读取设备时间的指令------");
				LorreroApplication.wbPort.writePortDatas("1Af0010000");
				break;
			case (byte) 0xf1 ://读取设备时间    收到设备当前时间后
				String deviceDateTime = BLEPedoUtil.getDeviceTime(data);
				Log.v("TAG", "设备时间为："+deviceDateTime);
				mBLEdevice.setDeviceDate(deviceDateTime);
				// Firmware above 5 first reads the device mode (handled at 0x35); other firmware
				// goes straight to downloading the server configuration.
				if (Integer.valueOf(mBLEdevice.getVersionCode()) > 5) {
					Log.v("TAG", "开始写入读取设备模式的指令------");
					LorreroApplication.wbPort.writePortDatas("1A34010000");
				}else{
					HttpBLEUtil.downloadPedoConfig(mBLEdevice, mContext, mHandler);
				}
				break;
			case 0x33 ://配置参数变更指令应答
				Log.e("TAG", "配置参数变更应答33H  set");
				// TYPE still holds the code of the dialog that started the change, so the matching
				// row shows mBLEcontent.
				updateMotifiedResult(TYPE);
				Log.v("TAG", "配置参数变更成功！------>");
				break;
			case 0x35 ://读取设备运行模式
                mBLEdevice = BLEPedoUtil.parseDeviceMode(mBLEdevice,data);
                HttpBLEUtil.downloadPedoConfig(mBLEdevice, mContext, mHandler);
				break;
			case (byte) 0xf3 :
				//版本<=3或等于5的计步器直接更新显示，其余再写入1A44
				if (Integer.valueOf(mBLEdevice.getVersionCode()) <= 3) {
					updateMotifiedResult(TYPE);	
				} else {
					if (Integer.valueOf(mBLEdevice.getVersionCode()) == 5) {
						updateMotifiedResult(TYPE);
					}else{
						LorreroApplication.wbPort.writePortDatas("1A44010000");
					}
				}
				break;
			case 0x43 :
			    // Sends the time-setting command built from mSerZoneTime, which startSYNCTime
			    // stored before it wrote its day- or hour-change command.
			    String syncTimeCmd = BLEPedoUtil.changeDeviceTimeCmd(mSerZoneTime);
                LorreroApplication.wbPort.writePortDatas(syncTimeCmd);
			    break;
			case 0x37 :
				updateMotifiedResult(TYPE);		
				break;
			case 0x45 :
				updateMotifiedResult(TYPE);
				break;
		}
	}
	
    public void uploadSetParameter(int type){
    	// Validates the picked value and stores it. Bluetooth builds the full device command and
    	// display text, then notifies the server, and the handler later writes the command. USB
    	// updates the entity and notifies the server, and the handler then writes through the
    	// IDevice.
    	switch (type) {
		case 0://模式
			String deviceMode = (String) settingPop.getValue(type);
			// Maps the mode label to its command string and display text; mode changes go straight
			// to the device without a server call.
			if(deviceMode.equals("省电模式")){
				mBLEcommand = "1a3602010001";
				mBLEcontent = "省电模式";
			}else if (deviceMode.equals("默认模式")){
				mBLEcommand = "1a3602000000";
				mBLEcontent = "默认模式";
			}else if (deviceMode.equals("豪华模式")){
				mBLEcommand = "1a3602020002";
				mBLEcontent = "豪华模式";
			}
			LorreroApplication.wbPort.writePortDatas(mBLEcommand);
			break;
		case 1://步数
            Integer stepAimDay = (Integer)settingPop.getValue(type);
            if (stepAimDay >= 3000 && stepAimDay <= 30000){
                if(deviceType == TWBLE){
                    mBLEdevice.setAimStepCount(String.valueOf(stepAimDay));
                    mBLEdevice.setGoalStepNum(stepAimDay);
                    mBLEcommand= BLEPedoUtil.getFullCommandWithGivenParam(mBLEdevice);
                    mBLEcontent = stepAimDay+"";
                    HttpBLEUtil.notifyServerUserInfoReset(this, mHandler, mBLEdevice);
                }else if(deviceType == TWOTG){
                	// The entity keeps thousands, so 8500 steps are stored as 8 and later shown as
                	// 8000.
                	deviceManagerEntity.setGoalStepNum(stepAimDay/1000);
                	HttpBLEUtil.notifyServerUserInfoReset1(this, mHandler,deviceManagerEntity);
                }
		   }  else {
                SimpleHUD.showInfoMessage(this, "设置范围3000~30000");
            }
			break;
		case 2://体重
            Integer weight = (Integer)settingPop.getValue(type);
            if (weight >= 20 && weight <= 120){
                if(deviceType == TWBLE){
                    mBLEdevice.setWeightStr(String.valueOf(weight));
                    mBLEcommand= BLEPedoUtil.getFullCommandWithGivenParam(mBLEdevice);
                    mBLEcontent = weight+"";
                    HttpBLEUtil.notifyServerUserInfoReset(this, mHandler, mBLEdevice);
                }else if(deviceType == TWOTG){
                	deviceManagerEntity.setWeight(weight);
                	HttpBLEUtil.notifyServerUserInfoReset1(this, mHandler,deviceManagerEntity);
                }
		   }  else {
                SimpleHUD.showInfoMessage(this, "设置范围20~120Kg");
            }
            break;
		case 3://步幅
            Integer stepWidth = (Integer)settingPop.getValue(type);
            if (stepWidth >= 20 && stepWidth <= 120) {//步幅范围20cm~120cm
            	if(deviceType == TWBLE){
                    mBLEdevice.setStepwith(stepWidth);
                    mBLEcommand = BLEPedoUtil.getFullCommandWithGivenParam(mBLEdevice);
                    mBLEcontent = stepWidth+"";
                    HttpBLEUtil.notifyServerUserInfoReset(this, mHandler, mBLEdevice);
                }else if(deviceType == TWOTG){
                	deviceManagerEntity.setSteplength(stepWidth);
                	HttpBLEUtil.notifyServerUserInfoReset1(this, mHandler,deviceManagerEntity);
                }
			} else {
                SimpleHUD.showInfoMessage(this, "设置范围20~120cm");
            }
            break;
		case 4://朝朝时间
            Integer[] morningTime = (Integer[])settingPop.getValue(type);
            // The start hour must be strictly earlier than the end hour: 6 and 9 are accepted,
            // while 9 and 6, or 6 and 6, are rejected.
            if(morningTime[0].intValue() < morningTime[1].intValue()){
                if(deviceType == TWBLE){
                    mBLEdevice.setZhaosanStartTime(String.valueOf(morningTime[0]));
                    mBLEdevice.setZhaosanEndTime(String.valueOf(morningTime[1]));
                    mBLEcommand = BLEPedoUtil.getFullCommandWithGivenParam(mBLEdevice);
                    String start;
                    String end;

                    // Padding gives the same "HH:00-HH:00" layout that setDefaultValue produces
                    // and that showCurrData reads back.
                    if (morningTime[0].intValue() < 10){
                        start = "0" + morningTime[0];
                    }else{
                        start = morningTime[0] + "";
                    }
                    if (morningTime[1].intValue() < 10){
                        end = "0" + morningTime[1];
                    }else{
                        end = morningTime[1] + "";
                    }
                    mBLEcontent = start+":00-"+end+":00";
                    HttpBLEUtil.notifyServerCompRuleReset(this, mHandler, mBLEdevice);
                }else if(deviceType == TWOTG){
                    deviceManagerEntity.setMorningtime(Arrays.asList(morningTime));
                    HttpBLEUtil.notifyServerCompRuleReset1(this, mHandler,deviceManagerEntity);
                }
			} else {
                SimpleHUD.showInfoMessage(this, "开始时间需早于结束时间~");
			}
            break;
		case 5://朝朝步数
            Integer morningAim = (Integer)settingPop.getValue(type);
            if (morningAim >= 3000 && morningAim <= 8000) {
                if(deviceType == TWBLE){
                    mBLEdevice.setZhaosanAim(String.valueOf(morningAim));
                    mBLEcommand= BLEPedoUtil.getFullCommandWithGivenParam(mBLEdevice);
                    mBLEcontent = morningAim+"";
                    HttpBLEUtil.notifyServerCompRuleReset(this, mHandler, mBLEdevice);
                }else if(deviceType == TWOTG){
                	deviceManagerEntity.setMorningstep(morningAim);
                	HttpBLEUtil.notifyServerCompRuleReset1(this, mHandler,deviceManagerEntity);
                }

		} else {
                SimpleHUD.showInfoMessage(this, "设置范围3000~8000");
		}
		break;
		case 6://暮暮时间
            Integer[] eveningTime = (Integer[])settingPop.getValue(type);
            if(eveningTime[0].intValue() < eveningTime[1].intValue()){
                if(deviceType == TWBLE){
                    mBLEdevice.setMisiStartTime(String.valueOf(eveningTime[0]));
                    mBLEdevice.setMisiEndTime(String.valueOf(eveningTime[1]));

                    mBLEcommand = BLEPedoUtil.getFullCommandWithGivenParam(mBLEdevice);
                    String start1 = "";
                    String end1 = "";

                    if (eveningTime[0].intValue() < 10) {
                        start1 = "0" + eveningTime[0];
                    }else{
                        start1 = eveningTime[0] + "";
                    }

                    if (eveningTime[1].intValue() < 10){
                        end1 = "0" + eveningTime[1];
                    }else{
                        end1 = eveningTime[1] + "";
                    }
                    mBLEcontent = start1 + ":00-" + end1 + ":00";
                    HttpBLEUtil.notifyServerCompRuleReset(this, mHandler, mBLEdevice);
                }else if(deviceType == TWOTG){
                	deviceManagerEntity.setEveningtime(Arrays.asList(eveningTime));
                	HttpBLEUtil.notifyServerCompRuleReset1(this, mHandler,deviceManagerEntity);
                }
			} else {
                SimpleHUD.showInfoMessage(this, "开始时间需早于结束时间~");
			}
            break;
		case 7://暮暮步数范围
            Integer eveningAim = (Integer)settingPop.getValue(type);
            if (eveningAim >= 3000 && eveningAim <= 8000) {
                if(deviceType == TWBLE){
                    mBLEdevice.setMisiAim(String.valueOf(eveningAim));
                    mBLEcommand=BLEPedoUtil.getFullCommandWithGivenParam(mBLEdevice);
                    mBLEcontent = eveningAim+"";
                    HttpBLEUtil.notifyServerCompRuleReset(this, mHandler, mBLEdevice);
                }else if(deviceType == TWOTG){
                	deviceManagerEntity.setEveningstep(eveningAim);
                	HttpBLEUtil.notifyServerCompRuleReset1(this, mHandler,deviceManagerEntity);
                }
			} else {
                SimpleHUD.showInfoMessage(this, "设置范围3000~8000");
			}
            break;
		case 8://时区
            // The picked zone is a signed hour offset; adding 12 indexes the zone label array, so
            // offset 8 reads entry 20. Both paths then ask the server for the time in that zone,
            // which arrives as task 1117.
            Integer timezone = (Integer)settingPop.getValue(type);
            if(deviceType == TWBLE){
                mBLEdevice.setTimezone(timezone+"");
                String[] times = getResources().getStringArray(R.array.device_timezone);
                String localZone = times[timezone+12];
                mBLEcontent = localZone+"";
                HttpBLEUtil.getServTimeWithZone(this, mHandler, mBLEdevice);
            }else if (deviceType == TWOTG || deviceType == PWOTG|| deviceType == SWOTG) {
            	deviceManagerEntity.setTimezone(timezone);
            	String[] times = getResources().getStringArray(R.array.device_timezone);
                String localZone = times[timezone+12];
                mBLEcontent = localZone+"";
            	HttpBLEUtil.getServTimeWithZone1(this, mHandler,deviceManagerEntity);
			}
			break;
		default:
			break;
		}
    } 

	private void getServerUserInfo(int devicetype) {
		// Without a network, the query and the screen fill that the 1101 case does are both
		// skipped.
		if (!HttpUtil.checkNet(this)) {
			SimpleHUD.showInfoMessage(this, "网络不可用");
			return;
		}

		Log.i("TAG", "开始用户绑定查询...");
		BindQuery bQuery = new BindQuery();
		if (devicetype == TWBLE) {
			// The Bluetooth zone defaults to "8" when the device has not reported one; the USB
			// path always sends 8.
			bQuery.setTimezone(Integer.valueOf(mBLEdevice.getTimezone() == null ? "8" : mBLEdevice.getTimezone()));
			bQuery.setWeight(Double.valueOf(mBLEdevice.getWeightStr()));
			bQuery.setStepwith(Integer.valueOf(mBLEdevice.getNormalStepWidth()));
			bQuery.setGoalStepNum(Integer.valueOf(mBLEdevice.getAimStepCount()));
			bQuery.setDeviceserial(mBLEdevice.getDeviceserial());
			bQuery.setDeviceType(mBLEdevice.getDeviceType());
		} else if(devicetype==TWOTG) {
		    bQuery.setTimezone(8);
		    bQuery.setWeight((double) deviceManagerEntity.getWeight());
		    bQuery.setStepwith(deviceManagerEntity.getSteplength());
		    // Goal steps are stored in thousands for USB devices, so they are scaled back to whole
		    // steps for the server.
		    bQuery.setGoalStepNum(deviceManagerEntity.getGoalStepNum() * 1000);
		    bQuery.setDeviceserial(deviceManagerEntity.getBind().getDeviceserial());
		    bQuery.setDeviceType(deviceManagerEntity.getBind().getDeviceType());
		}
		bQuery.setClientvison(""+Config.getVerName(this));
		bQuery.setSequenceID(System.currentTimeMillis()+"");
		bQuery.setReqservicetype(1);
		bQuery.setCommond("BindQuery");
		bQuery.setInitDate("2015/01/01");

		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("bindquery", bQuery);

		Task task = new Task(1101, param);
		new HttpApi(this, mHandler, task).start();
	}
	
	/**
	 * Sets the unit labels on the dialog columns, for example "万" and "千" for the ten-thousands
	 * and thousands digits of daily steps, and then preselects the current value.
	 */
	public void setUnitAccordType(int type){
		switch (type) {
			case 0://模式
				settingPop.setUnitForData("", "", "");
				showCurrData(type);
				break;
			case 1://步数
				settingPop.setUnitForData("万", "千", "");
				showCurrData(type);
				break;
			case 2://体重
				settingPop.setUnitForData("", "", "");
				showCurrData(type);
				break;
			case 3://步幅范围
				settingPop.setUnitForData("", "", "");
				showCurrData(type);
				break;
			case 4://朝朝执行时间
				settingPop.setUnitForData("——", "", "");
				showCurrData(type);
				break;
			case 5://朝朝步数
				settingPop.setUnitForData("千", "百", "");
				showCurrData(type);
				break;
			case 6://暮暮执行时间
				settingPop.setUnitForData("——", "", "");
				showCurrData(type);
				break;
			case 7://暮暮步数范围
				settingPop.setUnitForData("千", "百", "");
				showCurrData(type);
				break;
			case 8://时区
				settingPop.setUnitForData("", "", "");
				showCurrData(type);
				break;
			default:
				break;
		}
	}
	
	/**
	 * Called from the Bluetooth replies; shows the text prepared in uploadSetParameter on the row
	 * chosen by the setting code.
	 */
	public void updateMotifiedResult(int type){
		switch (type) {
		case 0://模式
			tvDeviceMode.setText(mBLEcontent);
			break;
		case 1://步数
			tvStepAimDay.setText(mBLEcontent+" 步");
			break;
		case 2://体重
			tvWeight.setText(mBLEcontent+" Kg");
			break;
		case 3://步幅范围
			tvStepWidth.setText(mBLEcontent+" cm");
			break;
		case 4://朝朝执行时间
			tvMorningTime.setText(mBLEcontent);
			break;
		case 5://朝朝步数
			tvMorningAim.setText(mBLEcontent+" 步");
			break;
		case 6://暮暮执行时间
			tvEveningTime.setText(mBLEcontent);
			break;
		case 7://暮暮步数范围
			tvEveningAim.setText(mBLEcontent+" 步");
			break;
		case 8://时区
			tvTimeZone.setText(mBLEcontent);
			// mSerZoneTime must have single separator characters between fields, since year,
			// month, day, hour and minute are read at fixed offsets 0, 5, 8, 11 and 14.
			tvTime.setText(mSerZoneTime.substring(0, 4)+"年"+mSerZoneTime.substring(5, 7)+"月"+mSerZoneTime.substring(8, 10)+
					"日"+mSerZoneTime.substring(11, 13)+"时"+mSerZoneTime.substring(14,16)+"分");
			break;
		default:
			break;
		}
	}
	/**
	 * Called from onFinish with a device operation code rather than a setting code; values are
	 * read back from the entity the device returned.
	 */
	public void updateMotifiedResult1(int type){
		switch (type) {
		case baseinfo://步数、体重、步幅
			tvStepAimDay.setText(deviceManagerEntity.getGoalStepNum()*1000+" 步");
			tvWeight.setText(deviceManagerEntity.getWeight()+" Kg");
			tvStepWidth.setText(deviceManagerEntity.getSteplength()+" cm");
			break;
		case morningAndEvening:
			tvMorningTime.setText(StringUtils.formatTime(deviceManagerEntity.getMorningtime()));
			tvMorningAim.setText(deviceManagerEntity.getMorningstep()+" 步");
			tvEveningTime.setText(StringUtils.formatTime(deviceManagerEntity.getEveningtime()));
			tvEveningAim.setText(deviceManagerEntity.getEveningstep()+" 步");
			break;
		case timezone://时区
			tvTimeZone.setText(mBLEcontent);
			tvTime.setText(mSerZoneTime.substring(0, 4)+"年"+mSerZoneTime.substring(5, 7)+"月"+mSerZoneTime.substring(8, 10)+
					"日"+mSerZoneTime.substring(11, 13)+"时"+mSerZoneTime.substring(14,16)+"分");
			break;
		}
	}
	
    @SuppressLint("NewApi")
	private void prepare() {
        // Probing and opening the driver run on a background thread; onPostExecute hands the
        // driver to the device on the main thread.
        new AsyncTask<Void, Void, List<DeviceEntry>>() {
            @Override
            protected List<DeviceEntry> doInBackground(Void... params) {
                List<DeviceEntry> result = new ArrayList<DeviceEntry>();
                for (final UsbDevice device: mUsbManager.getDeviceList().values()) {
                    final List<UsbSerialDriver> drivers = UsbSerialProber
                            .probeSingleDevice(mUsbManager, device);

                    // A USB device with no matching serial driver is still recorded, with a null
                    // driver, and is skipped when opening.
                    if (drivers.isEmpty()) {
                        result.add(new DeviceEntry(device, null));
                        continue;
                    }

                    for (final UsbSerialDriver driver : drivers) {
 
                            result.add(new DeviceEntry(device, driver));
                    }
                }

                // Each entry with a driver is opened in turn and sDriver is overwritten, so the
                // last such entry is the one published to Config.
                for (DeviceEntry entry : result) {
                    if (entry.device != null && entry.driver != null) {
                        sDriver = entry.driver;
                        try {
							getDeviceType();
						} catch (IOException e) {
							e.printStackTrace();
						}
                    }
                }
                return result;
            }

            @Override
            protected void onPostExecute(List<DeviceEntry> result) {
            	Config.sDriver = sDriver;
                device.perpared(mContext);
            }

            private void getDeviceType() throws IOException {
               if (sDriver != null) {
                   sDriver.open();
                   // Opens at the configured baud rate with 8 data bits, 1 stop bit and parity 0.
                   sDriver.setParameters(Config.BAUNDRATE,8, 1, 0);
               }
            }
        }.execute((Void) null);
    }

    /**
     * Pairs a USB device with one probed driver, or with null when no driver matched.
     */
    private static class DeviceEntry {
        public UsbDevice device;
        public UsbSerialDriver driver;

        DeviceEntry(UsbDevice device, UsbSerialDriver driver) {
            this.device = device;
            this.driver = driver;
        }
    }
    
    private void registerBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        filter.addAction("com.lorrero.jianbuzou.view.setting.ble.ACTION_DATA_AVAILABLE");
        filter.addAction("com.lorrero.jianbuzou.view.setting.ble.ACTION_GATT_DISCONNECTED");
        registerReceiver(mUsbAndBleReceiver, filter);       
    }

	@Override
	public void onFinish(final int type, final DeviceManagerEntity deviceManagerEntity) {
		// Adopts the device's entity so later writes and server requests use the values it read.
		this.deviceManagerEntity = deviceManagerEntity;
		
		try {
			String json = JsonUtil.serialize(deviceManagerEntity);
			Log.v("xf", "json:"+json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Row updates and server requests run on the UI thread through runOnUiThread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// After the first read, the step counter shows its values and starts the bind
				// query; the meters query their own bind info to get zone and time. Any other code
				// refreshes only the section that was written.
				if (type == readinfo) {
					if (deviceType == TWOTG) {
						updateMotifiedResult1(baseinfo);
						if ((!devicename.equals("TW720")) && (!devicename.equals("TW700"))) {
							updateMotifiedResult1(morningAndEvening);
						}
						getServerUserInfo(deviceType);
					} else if(deviceType == PWOTG){
					    getServerUserPWInfo();
					}else if(deviceType == SWOTG){
					    getServerUserSWInfo();
					}
				}else {
                    updateMotifiedResult1(type);
				}
			}
		});
	}
	
	private void getLocalTimezone(){
		// ZONE_OFFSET is the raw offset in milliseconds without daylight saving; 28,800,000 ms
		// divides down to 8, giving index 20. Integer division truncates, so a 5.5-hour zone gives
		// 5.
		int zoneOffset = Calendar.getInstance(Locale.getDefault()).get(Calendar.ZONE_OFFSET);
		int zone = zoneOffset/60/60/1000;
		String[] times = getResources().getStringArray(R.array.device_timezone);
        String localZone = times[zone+12];
        tvTimeZone.setText(localZone);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日HH时mm分");
		Date curDate = new Date(System.currentTimeMillis());
		String time = formatter.format(curDate);
		// The formatter's pattern puts one character between fields, so these offsets rebuild the
		// same text.
		tvTime.setText(time.substring(0, 4)+"年"+time.substring(5, 7)+"月"+time.substring(8, 10)+
				"日"+time.substring(11, 13)+"时"+time.substring(14,16)+"分");
	}
	
	private void setLocalTimezone(String zone,String time){
        String[] times = getResources().getStringArray(R.array.device_timezone);
        // Expects zone as a signed hour string and time as compact digits: year at characters 0–3,
        // then two digits each for month, day, hour and minute.
        String localZone = times[Integer.valueOf(zone)+12];
        tvTimeZone.setText(localZone);
        tvTime.setText(time.substring(0, 4)+"年"+time.substring(4, 6)+"月"+time.substring(6, 8)+
                "日"+time.substring(8, 10)+"时"+time.substring(10,12)+"分");
	}
	
	private void startSYNCTime(String deviceDateTime,String servertime){
    	Log.v("TAG", "可以开始同步时间------------");
    	String serverTime = servertime;
    	Log.v("TAG", "serverTime-----"+serverTime);
		String normalServerTime = "";
		// Only a 14-character server time is converted; anything else falls back to the phone
		// clock.
		if (serverTime != null && !"".equals(serverTime) && serverTime.length() == 14) {
			normalServerTime = BLEPedoUtil.getServerTime(serverTime);	
		}else{
			try {
				normalServerTime = DateSyncUtil.formatDate(new Date(System.currentTimeMillis()));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		// Stored for the 0x43 reply, which may send the time command later, and for the time row.
		mSerZoneTime = normalServerTime;
		Date deviceDate = null;
        Date serverDate = null;
        int deviceHour = 0;
        int serverHour = 0;
		try {
			deviceDate = DateSyncUtil.parse(deviceDateTime);
	        serverDate = DateSyncUtil.parse(normalServerTime);
			deviceHour = deviceDate.getHours();
			serverHour = serverDate.getHours();
		} catch (ParseException e) {
			e.printStackTrace();
		}
    	
        // Only a gap of more than 30,000 ms (30 s) between device and server clocks leads to a
        // write. Firmware 3 or lower is set directly. Newer firmware gets a separate command first
        // when the day or hour differs, and is set directly only when both match.
        if (Math.abs(deviceDate.getTime()  - serverDate.getTime()) > 30000) {
        	if (Integer.valueOf(mBLEdevice.getVersionCode()) <= 3) {
        		Log.v("TAG", "更改设备上的时间-----------"+normalServerTime);
        		String syncTimeCmd = BLEPedoUtil.changeDeviceTimeCmd(normalServerTime);
        		LorreroApplication.wbPort.writePortDatas(syncTimeCmd);
			} else {
				if (!BLEPedoUtil.isSameDay(serverDate, deviceDate)) {
					Log.v("TAG", "跨天修改时间!!!!");
					LorreroApplication.wbPort.writePortDatas("1A42010000");

				} else {
					if (deviceHour != serverHour) {
						Log.v("TAG", "跨小时修改时间!!!!");
						LorreroApplication.wbPort.writePortDatas("1A42010000");
					}else{
						Log.v("TAG", "不跨小时修改时间!!!!");
						String syncTimeCmd = BLEPedoUtil.changeDeviceTimeCmd(normalServerTime);
		        		LorreroApplication.wbPort.writePortDatas(syncTimeCmd);
					}
				}
			}
		}
	}
	private void startSYNCTime1(R_TimeSet timeSet) {
		Date zoneDate =  new Date(Long.valueOf(timeSet.getNowdate()) * 1000);
		String sZoneTime = null;
		try {
			sZoneTime = DateSyncUtil.formatDate2(zoneDate);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		String serverTime = sZoneTime;
		// Same 14-character check and phone-clock fallback as startSYNCTime, but only mSerZoneTime
		// is set here.
		if (serverTime != null && !"".equals(serverTime) && serverTime.length() == 14) {
			mSerZoneTime = BLEPedoUtil.getServerTime(serverTime);	
		}else{
			try {
				mSerZoneTime = DateSyncUtil.formatDate(new Date(System.currentTimeMillis()));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	        
	        String nowdate = timeSet.getNowdate();
	        timeSet.getSplitMills();
	        
	        // The seconds value is multiplied by 1000L so the product is computed as a long.
	        long time = (Integer.valueOf(nowdate)*1000L);
	        Date date = new Date(time); 
	        
	        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
	        // Fields are taken in GMT+8 whatever zone was chosen; the year is sent as its offset
	        // from 2000.
	        sf.setTimeZone(TimeZone. getTimeZone("GMT+8"));
	        String strdate = sf.format(date);
	        String[] array = strdate.split("-");
	        int year = (Integer.valueOf(array[0])-2000);
	        int month = Integer.valueOf(array[1]);
	        int day = Integer.valueOf(array[2]);
	        int hour = Integer.valueOf(array[3]);
	        int min = Integer.valueOf(array[4]);
	        int sec = Integer.valueOf(array[5]);
	        
	        // The device expects the list in the order year, month, day, hour, minute, second.
	        List<Integer> currenttime = new ArrayList<Integer>();
	        currenttime.add(year);
	        currenttime.add(month);
	        currenttime.add(day);
	        currenttime.add(hour);
	        currenttime.add(min);
	        currenttime.add(sec);
		deviceManagerEntity.setCurrenttime(currenttime);
    	writeTimeZone();
	}

	/**
	 * Rebuilds wheel indices from the text shown in each row so that the dialog opens on the
	 * current value.
	 */
	private void showCurrData(int type){
		switch (type) {
		case 0://模式：默认模式、省电模式等
			currDeviceMode = 0;
			String tvDeviceModeStr = tvDeviceMode.getText().toString().trim();
			if (tvDeviceModeStr.equals("省电模式")) {
				currDeviceMode = 0;
			} else if (tvDeviceModeStr.equals("默认模式")){
				currDeviceMode = 1;
			} else if (tvDeviceModeStr.equals("豪华模式")){
				currDeviceMode = 2;
			}
			settingPop.show(currDeviceMode, -1, -1);
			break;
		case 1://步数
			curStepNumIndex.clear();
			String stepAimDayStr = tvStepAimDay.getText().toString().trim();
			// Drops the trailing "步" (trim removes the space some rows put before it): "8000" has
			// four characters and gives indices 0 and 8, and "12000" gives 1 and 2.
			char[] stepAimDayChar = stepAimDayStr.substring(0, stepAimDayStr.length()-1).trim().toCharArray();
			if (stepAimDayChar.length < 5) {
				curStepNumIndex.add(0);
				curStepNumIndex.add(Integer.parseInt(""+stepAimDayChar[0]));				
			} else {
				curStepNumIndex.add(Integer.parseInt(""+stepAimDayChar[0]));
				curStepNumIndex.add(Integer.parseInt(""+stepAimDayChar[1]));
			}
			settingPop.show(curStepNumIndex.get(0), curStepNumIndex.get(1), -1);
			break;
		case 2://体重
			curWeightIndex.clear();
			
			String tvWeightStr = tvWeight.getText().toString().trim();
			// Removes " Kg" or " cm": "65" is padded to indices 0, 6, 5, and "120" gives 1, 2, 0.
			char[] tvWeightChar = tvWeightStr.substring(0, tvWeightStr.length()-3).trim().toCharArray();
			if (tvWeightChar.length < 3) {
				curWeightIndex.add(0);
				curWeightIndex.add(Integer.parseInt(""+tvWeightChar[0]));
				curWeightIndex.add(Integer.parseInt(""+tvWeightChar[1]));
			} else {
				curWeightIndex.add(Integer.parseInt(""+tvWeightChar[0]));
				curWeightIndex.add(Integer.parseInt(""+tvWeightChar[1]));
				curWeightIndex.add(Integer.parseInt(""+tvWeightChar[2]));
			}
			
			settingPop.show(curWeightIndex.get(0), curWeightIndex.get(1), curWeightIndex.get(2));
			break;
		case 3://步幅范围
			curStepLengthIndex.clear();
			String tvStepWidthStr = tvStepWidth.getText().toString().trim();
			char[] tvStepWidthChar = tvStepWidthStr.substring(0, tvStepWidthStr.length()-3).trim().toCharArray();
			if (tvStepWidthChar.length < 3) {
				curStepLengthIndex.add(0);
				curStepLengthIndex.add(Integer.parseInt(""+tvStepWidthChar[0]));
				curStepLengthIndex.add(Integer.parseInt(""+tvStepWidthChar[1]));
			} else {
				curStepLengthIndex.add(Integer.parseInt(""+tvStepWidthChar[0]));
				curStepLengthIndex.add(Integer.parseInt(""+tvStepWidthChar[1]));
				curStepLengthIndex.add(Integer.parseInt(""+tvStepWidthChar[2]));
			}
			
			settingPop.show(curStepLengthIndex.get(0), curStepLengthIndex.get(1), curStepLengthIndex.get(2));
			break;
		case 4://朝朝执行时间
			curMornTimeIndex.clear();
			String tvMorningTimeStr = tvMorningTime.getText().toString().trim();
			// Reads the hours at characters 0–1 and 6–7 of "HH:00-HH:00". Subtracting 2 assumes
			// the morning wheel starts at hour 2, so "06:00-09:00" gives indices 4 and 7.
			int tvMorningStartTimeInt = Integer.parseInt(tvMorningTimeStr.substring(0, 2).trim());
			int tvMorningEndTimeInt = Integer.parseInt(tvMorningTimeStr.substring(6, 8).trim());
			curMornTimeIndex.add(tvMorningStartTimeInt-2);
			curMornTimeIndex.add(tvMorningEndTimeInt-2);
			settingPop.show(curMornTimeIndex.get(0), curMornTimeIndex.get(1), -1);
			break;
		case 5://朝朝步数
			String tvMorningAimStr = tvMorningAim.getText().toString().trim();
			int tvMorningAimInt = Integer.parseInt(tvMorningAimStr.substring(0, tvMorningAimStr.length()-1).trim());
			// Splits the target into thousands and hundreds; subtracting 3 matches a wheel that
			// starts at 3, so 5600 gives indices 2 and 6.
			int hundrValueMo = (tvMorningAimInt%1000)/100;
			int kiloValueMo = (tvMorningAimInt-(tvMorningAimInt%1000))/1000;
			kiloValueMo -= 3;
			settingPop.show(kiloValueMo, hundrValueMo, -1);
			break;
		case 6://暮暮执行时间
			curEvenTimeIndex.clear();
			String tvEveningTimeStr = tvEveningTime.getText().toString().trim();
			int tvEveningStartTimeInt = Integer.parseInt(tvEveningTimeStr.substring(0, 2).trim());
			int tvEveningEndTimeInt = Integer.parseInt(tvEveningTimeStr.substring(6, 8).trim());
			// Same layout as the morning row, but the evening wheel is offset by 13.
			curEvenTimeIndex.add(tvEveningStartTimeInt-13);
			curEvenTimeIndex.add(tvEveningEndTimeInt-13);
			settingPop.show(curEvenTimeIndex.get(0), curEvenTimeIndex.get(1), -1);
			break;
		case 7://暮暮步数范围
			String tvEveningAimStr = tvEveningAim.getText().toString().trim();
			int tvEveningAimInt = Integer.parseInt(tvEveningAimStr.substring(0, tvEveningAimStr.length()-1).trim());
			int hundrValueEv = (tvEveningAimInt%1000)/100;
			int kiloValueEv = (tvEveningAimInt-(tvEveningAimInt%1000))/1000;
			kiloValueEv -= 3;
			settingPop.show(kiloValueEv, hundrValueEv, -1);
			break;
		case 8://时区
			curTimeZoneIndex = 0;
			String tvTimeZoneStr = tvTimeZone.getText().toString().trim();
			// Reads the signed offset from characters 4–6 of the zone label and drops a leading
			// plus sign; adding 12 gives the wheel index, so offset 8 maps to 20.
			tvTimeZoneStr = tvTimeZoneStr.substring(4, 7).trim();
			if (tvTimeZoneStr.contains("+")) {
				tvTimeZoneStr = tvTimeZoneStr.substring(1,3);
			}
			int tvTimeZoneInt = Integer.parseInt(tvTimeZoneStr);
			curTimeZoneIndex = tvTimeZoneInt+12;
			settingPop.show(curTimeZoneIndex, -1, -1);
			break;
		default:
			break;
		}
	}
}
