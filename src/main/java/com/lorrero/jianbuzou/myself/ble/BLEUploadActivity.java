/*
 * Runs one Bluetooth LE upload from a wearable or scale, then routes the user to the account the
 * data was stored under. connenctViaAddress binds BluetoothLeService and connects to the address
 * in the intent, and initDevice builds the BLEWorker for the device type. GattUpdateReceiver turns
 * GATT broadcasts into worker start and teardown. GattEventHandler hands each server reply to the
 * worker as a named response event, while the worker reports progress back through onInteract.
 * After theFinalStep, userLogin checks whether the upload belongs to the logged-in account, or
 * loginMain and regeistSUCC log in the uploaded account. The worker, the shake utility and the
 * success flag are static and shared with the receivers.
 */
package com.lorrero.jianbuzou.myself.ble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dtbl.image.ImgUtil;
import com.lorrero.jianbuzou.R;
import com.lorrero.jianbuzou.RootActivity;
import com.lorrero.jianbuzou.LorreroApplication;
import com.lorrero.jianbuzou.city.SetCityActivity;
import com.lorrero.jianbuzou.db.Logindb;
import com.lorrero.jianbuzou.db.SaveLogin;
import com.lorrero.jianbuzou.entity.LoginUser;
import com.lorrero.jianbuzou.entity.req.MyFriendListReq;
import com.lorrero.jianbuzou.entity.resp.RespUserLogin;
import com.lorrero.jianbuzou.home.HomeActivity;
import com.lorrero.jianbuzou.home.customview.BottomMenuDialog;
import com.lorrero.jianbuzou.home.http.HttpRunnable;
import com.lorrero.jianbuzou.home.http.ThreadFactorys;
import com.lorrero.jianbuzou.home.step.common.ConfigS;
import com.lorrero.jianbuzou.home.step.database.StepDB;
import com.lorrero.jianbuzou.home.step.model.UserPedInfo;
import com.lorrero.jianbuzou.home.step.utils.UserUtils;
import com.lorrero.jianbuzou.home.util.SimpleHUD;
import com.lorrero.jianbuzou.home.util.StringUtils;
import com.lorrero.jianbuzou.logic.AppManager;
import com.lorrero.jianbuzou.logic.MainService;
import com.lorrero.jianbuzou.logic.Service_Message;
import com.lorrero.jianbuzou.logic.Task;
import com.lorrero.jianbuzou.myself.ble.entity.Event;
import com.lorrero.jianbuzou.myself.ble.entity.R_PedDataSync;
import com.lorrero.jianbuzou.myself.ble.entity.R_WeightBindQuery;
import com.lorrero.jianbuzou.myself.ble.entity.R_WeightUploadData;
import com.lorrero.jianbuzou.myself.ble.entity.RecipeLOEntity;
import com.lorrero.jianbuzou.myself.ble.entity.RecipeSyncResult;
import com.lorrero.jianbuzou.myself.ble.entity.UserBWDevice;
import com.lorrero.jianbuzou.myself.ble.entity.UserTWDevice;
import com.lorrero.jianbuzou.myself.ble.interfaces.OnInteractViaUI;
import com.lorrero.jianbuzou.myself.ble.utils.BLEPedoUtil;
import com.lorrero.jianbuzou.myself.ble.utils.CountDownTimer;
import com.lorrero.jianbuzou.myself.ble.utils.HttpBLEUtil;
import com.lorrero.jianbuzou.myself.ble.utils.SensorShakeUtil;
import com.lorrero.jianbuzou.myself.ble.worker.BLEWorker;
import com.lorrero.jianbuzou.myself.ble.worker.WorkerFactory;
import com.lorrero.jianbuzou.myself.customview.WarningDialog;
import com.lorrero.jianbuzou.myself.otg.entity.R_BindQuer;
import com.lorrero.jianbuzou.myself.otg.entity.R_TimeSet;
import com.lorrero.jianbuzou.util.Config;
import com.lorrero.jianbuzou.util.ToastUtil;
import com.lorrero.jianbuzou.view.customview.CusmProgressBar;
import com.lorrero.jianbuzou.view.customview.MyCustomDialog;
import com.lorrero.jianbuzou.view.login.LoginActivity;
import com.lorrero.jianbuzou.view.login.Register2Activity;
import com.lorrero.jianbuzou.myself.ble.utils.ConstantUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Callbacks from the worker arrive through OnInteractViaUI.onInteract, and clicks from the views,
 * the worker and the warning dialog all go to the single onClick switch.
 */
public class BLEUploadActivity extends RootActivity implements OnClickListener, OnInteractViaUI {
	/**
	 * Set to true when the result screen offers a login for another account, in theFinalStep's
	 * not-logged-in branch and in displayMsgDialog; resetUIState clears it.
	 */
	protected boolean uploadForOther;
	/**
	 * Kept from the weight upload reply so that the login reply (handler case 1) can read its URL
	 * when the device type contains "BW".
	 */
	protected R_WeightUploadData mWeiUploadResult;
	/**
	 * Kept from the pedometer upload reply so that the login reply can read its URL for device
	 * types without "BW".
	 */
	protected R_BindQuer mJBQUploadResult;

	/**
	 * Holds the most recently created instance; the no-argument AlertReceiver constructor takes
	 * its target from here.
	 */
	private static BLEUploadActivity mActivity;

	/**
	 * Read from the start intent and given to the worker when GATT services are discovered.
	 */
	public static String mDeviceName;
	/**
	 * URL from the last upload reply, made of '@'-separated fields, for example "7@amy@pw" gives
	 * user id "7", username "amy" and password "pw"; for "BW" it can hold several such entries
	 * separated by commas.
	 */
	protected String userNameUrl;
	/**
	 * Second '@' field of userNameUrl, shown in the login prompts.
	 */
	private String uploadedUserName;
	// map<用户id,昵称>
	private LinkedHashMap<Integer, String> userInfoMap;

	// 监听运动状态的工具
	private static SensorShakeUtil shakeUtil;

	private ImageView backIv;

	private LinearLayout lv_BLE_Scan;
	private LinearLayout lcContent;
	private LinearLayout lvDisconnect;
	private LinearLayout lvProIndecator;
	private LinearLayout lvUploadOK;
	private LinearLayout linear_ble_login;

	private RelativeLayout relative_end;
	private TextView tv_title;
	private TextView tvContent;
	private TextView tvContentDesc;
	private TextView tvScanTimeOut;
	private TextView tvProIndecator;
	private TextView tvUploadUser;
	private TextView text_count_down;
	private TextView text_ble_login;
	private TextView text_ble_logoff;
	/**
	 * Length of the countdown in milliseconds on the end panel before the screen moves to the step
	 * page.
	 */
	private static int duration = 6000;

	private CusmProgressBar mProgressBar;
	private ImageView iVuploadState;

	/**
	 * Static worker for the current upload; null means no upload is running, and the
	 * ACTION_CONN_BLE branch starts a new connection only in that state.
	 */
	public static BLEWorker mBLEDevice;

	private BottomMenuDialog bottomMenuDialog;

	private Logindb login;

	private String mDeviceAddress;

	/**
	 * True between onServiceConnected and onServiceDisconnected; the disconnect branch unbinds
	 * only while it is true.
	 */
	private boolean isBindService;
	/**
	 * Time of the last accepted tap on the end panel, used with minintervalTime to drop taps less
	 * than a second apart.
	 */
	private long lastTime;

	protected String nickname_logined; // 登录用户的昵称
	protected String nickname_unlogined;// 未登录用户的昵称

	private View view_line;

	private String mDeviceType;

	public Context mContext;

	private WarningDialog warningDialog;

	private String fromActivity;

	private GattUpdateReceiver mGattUpdateReceiver;
	private GattEventHandler mHandler;
	/**
	 * Static flag set to false when the service connects and to true in theFinalStep; while it is
	 * true, a GATT disconnect or a no-response alert leaves the result screen as it is.
	 */
	protected static boolean isUploadSuccess;
	/**
	 * True when the screen is left by back or by goStepPage; onDestroy then only drops the worker
	 * reference instead of running a full disconnectBLE.
	 */
	private boolean isback;

	/**
	 * Bracketed nicknames of the users in a scale upload who are not the logged-in user, appended
	 * by parseBwUploadUserInfos and shown by displayMsgDialog.
	 */
	private StringBuffer mBWupResultUserNicks = new StringBuffer();
	/**
	 * Comma-terminated user ids from a scale upload, for example "12,15,"; userLogin searches this
	 * text for the logged-in id.
	 */
	private StringBuffer mBWupResultUserIds = new StringBuffer();
	/**
	 * Username picked in the bottom user dialog; it stays empty until a pick is made, and
	 * formatUserInfo uses it as the lookup key.
	 */
	private String login_username = "";
	private final long minintervalTime = 1000;
	/**
	 * Countdown created by startTimeCount; onDestroy and the end-panel tap cancel it only when it
	 * exists.
	 */
	private TimeCount time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ble_scan);
		Log.v("TAG", "BLEUploadActivity---onCreate");

		// Registers the activity with the app-wide activity list.
		AppManager.getInstance().addActivity(this);

		// The receiver and the handler are created before the shake utility is set up, because
		// initContext takes mHandler and registerReceiver needs the receiver.
		mGattUpdateReceiver = new GattUpdateReceiver(this);
		mHandler = new GattEventHandler(this);

		mActivity = this;

		// Binds the shared shake detector to this activity and its handler; onPause unregisters
		// the sensor and onResume binds it again.
		shakeUtil = SensorShakeUtil.getInstance(this);
		shakeUtil.initContext(BLEUploadActivity.this, mHandler, BLEUploadActivity.class.getSimpleName());
		shakeUtil.registerSensor();

		// On API 33 and later the receiver is registered as not exported, so only broadcasts from
		// this app reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mGattUpdateReceiver, BLEPedoUtil.makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mGattUpdateReceiver, BLEPedoUtil.makeGattUpdateIntentFilter());
		}
		initView();

		// An existing connection, shown by the static flag, gives the connected layout at once and
		// starts no new connection.
		if (SensorShakeUtil.mConnected) {
			tvContent.setText("已连接设备");
			tvContentDesc.setVisibility(View.INVISIBLE);
			lvProIndecator.setVisibility(View.GONE);
			lv_BLE_Scan.setVisibility(View.GONE);
			lvDisconnect.setVisibility(View.VISIBLE);
			iVuploadState.setImageDrawable(getResources().getDrawable(R.drawable.ble_finished_background));
		} else {
			Intent fromIntent = getIntent();
			String shakeBLE = fromIntent.getStringExtra("ShakeBLE");
			fromActivity = fromIntent.getStringExtra("FromActivity");
			// A connection starts only when the launch intent carries the ShakeBLE marker.
			// connenctViaAddress must come first, because it sets mDeviceType, which initDevice
			// needs to pick the worker.
			if (shakeBLE != null && shakeBLE.equals("ShakeBLE")) {
				Log.v("lorrero", "BLE---onCreate():");
				connenctViaAddress(fromIntent);
				initDevice();
			}
		}
	}

	/**
	 * Creates a new TimeCount on each call, running for duration with one-second ticks.
	 */
	private void startTimeCount() {
		time = new TimeCount(duration, 1000);// 构造CountDownTimer对象
		time.start();
	}

	/**
	 * Looks up every view and wires the clicks; all UI helpers depend on these fields, so this
	 * must run before them. It also sets mContext and the local login database.
	 */
	private void initView() {
		mContext = BLEUploadActivity.this;
		login = new Logindb(this);
		backIv = (ImageView) findViewById(R.id.back);
		tv_title = (TextView) findViewById(R.id.title2);
		iVuploadState = (ImageView) findViewById(R.id.ble_upload_state_iv);
		iVuploadState.setImageDrawable(getResources().getDrawable(R.drawable.ble_common_background));

		lcContent = (LinearLayout) findViewById(R.id.activity_ble_scan_title);
		tvContent = (TextView) findViewById(R.id.activity_ble_scan_text);
		tvContentDesc = (TextView) findViewById(R.id.activity_ble_scan_second_text);
		tvProIndecator = (TextView) findViewById(R.id.activity_ble_scan_in_text);
		mProgressBar = (CusmProgressBar) findViewById(R.id.activity_ble_scan_in_progress_horizontal);
		lvProIndecator = (LinearLayout) findViewById(R.id.activity_ble_scan_indecator);
		lvDisconnect = (LinearLayout) findViewById(R.id.activity_ble_disconnect);
		lv_BLE_Scan = (LinearLayout) findViewById(R.id.activity_ble_scan_lv);
		tvScanTimeOut = (TextView) findViewById(R.id.activity_ble_scan_timeout);
		relative_end = (RelativeLayout) findViewById(R.id.relative_end);
		text_count_down = (TextView) findViewById(R.id.text_count_down);
		lvUploadOK = (LinearLayout) findViewById(R.id.activity_ble_upload_ok);
		tvUploadUser = (TextView) findViewById(R.id.activity_ble_upload_ok_user);
		linear_ble_login = (LinearLayout) findViewById(R.id.linear_ble_login);
		view_line = findViewById(R.id.view_ble_line);
		text_ble_login = (TextView) findViewById(R.id.text_ble_login);
		text_ble_logoff = (TextView) findViewById(R.id.text_ble_logoff);

		// Every clickable view goes to the one onClick switch, which branches on the view id.
		backIv.setOnClickListener(this);
		tv_title.setOnClickListener(this);
		lvDisconnect.setOnClickListener(this);
		lv_BLE_Scan.setOnClickListener(this);
		lvUploadOK.setOnClickListener(this);
		text_ble_logoff.setOnClickListener(this);
		text_ble_login.setOnClickListener(this);
		relative_end.setOnClickListener(this);

		tv_title.setText("蓝牙上传");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onPause unregisters the sensor, so it is registered again here with this activity and
		// handler as targets.
		shakeUtil = SensorShakeUtil.getInstance(BLEUploadActivity.this);
		shakeUtil.initContext(this, mHandler, BLEUploadActivity.class.getSimpleName());
		shakeUtil.registerSensor();
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.v("TAG", "BLEUploadActivity---onPause");
		shakeUtil.unregisterSensor();
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.v("TAG", "BLEUploadActivity---onStop");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.v("lorrero", "BLEUploadActivity---onDestroy");
		if (isback) {
			Log.v("lorrero", "给力！！！！！");
			mBLEDevice = null;
			isback = false;
		} else {
			disconnectBLE();
		}
		if (time != null) {
			time.cancel();
		}
		SensorShakeUtil.inBLEUploadActivity = false;
		if (mGattUpdateReceiver != null) {
			unregisterReceiver(mGattUpdateReceiver);
			mGattUpdateReceiver = null;
			Log.v("xf", "onDestroy 执行了广播的解注册");
		}

		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}
	}

	/*
	 * 绑定ble服务并且链接设备
	 */
	public void connenctViaAddress(Intent fromIntent) {
		resetUIState();
		initScanState(false, "正在识别设备...");
		shakeUtil.setUploadFlag(true); // 屏蔽手机摇动事件
		mDeviceType = fromIntent.getStringExtra("DeviceType");
		mDeviceName = fromIntent.getStringExtra("DeviceName");
		mDeviceAddress = fromIntent.getStringExtra("DeviceAddress");
		Log.v("ww", "本次上传的对象信息：[mDeviceName: " + mDeviceName + " mDeviceType: " + mDeviceType + " mDeviceAddress: "
				+ mDeviceAddress + "]");
		BLEWorker.DEVICE_TYPE = mDeviceType;
		Intent gattServiceIntent = new Intent();
		gattServiceIntent.setClass(BLEUploadActivity.this, BluetoothLeService.class);
		getApplicationContext().bindService(gattServiceIntent, mServiceConnection, this.BIND_AUTO_CREATE);
		try {
			Thread.sleep(300);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates the worker for mDeviceType and wires it to this activity's receiver, click listener,
	 * UI callbacks, handler and progress bar; mDeviceType must already be set by
	 * connenctViaAddress.
	 */
	private synchronized void initDevice() {
		mBLEDevice = WorkerFactory.createDevice(mDeviceType);
		mBLEDevice.registerGattReceiver(BLEUploadActivity.this);
		mBLEDevice.setOnClickListener(this);
		mBLEDevice.setOnInteractViaUI(BLEUploadActivity.this);
		mBLEDevice.setSyncHandler(mHandler);
		mBLEDevice.setProgressBar(mProgressBar);
	}

	/**
	 * Receives the bound BluetoothLeService; the negative button of the other-user dialog and the
	 * GATT disconnect branch unbind it.
	 */
	public ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.v("xf", "onserviceDisconnected 竟然断开了。。。。。服了！");
			LorreroApplication.mBluetoothLeService = null;
			isBindService = false;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			((LorreroApplication) getApplication()).setBleGattService(((BluetoothLeService.LocalBinder) binder).getService());
			Log.v("lorrero", "serviceConnected进来了......." + LorreroApplication.mBluetoothLeService);
			isBindService = true;
			isUploadSuccess = false;
			if (!LorreroApplication.mBluetoothLeService.initialize()) {
				finish();
			}

			if (mDeviceAddress != null && mDeviceAddress.length() > 0) {
				Log.v("xf", "连接上了......." + mDeviceAddress);
				boolean connected = LorreroApplication.mBluetoothLeService.connect(mDeviceAddress);
				for (int i = 0; i < 5; i++) {
					Log.v("xf", "i---connected---" + i + connected);

					if (connected) {
						SensorShakeUtil.mConnected = true;
						return;
					} else {
						connected = LorreroApplication.mBluetoothLeService.connect(mDeviceAddress);

					}
				}
			} else {
				Log.v("xf", "地址为空，没有连接上");
			}
		}
	};

	/**
	 * Static handler with a weak activity reference. It gets results of HTTP requests and worker
	 * steps by message code, updates the screen, and passes each reply to mBLEDevice through
	 * setServerResponseEvent with an event name. Two time fields drop repeated messages of the
	 * same code that come less than a second apart.
	 */
	@SuppressLint("HandlerLeak")
	public static class GattEventHandler extends Handler {

		public final WeakReference<BLEUploadActivity> geActivity;
		private final long minintervalTime1 = 1000;
		private long lastTime1;
		private final long minintervalTime2 = 1000;
		private long lastTime2;

		public GattEventHandler(BLEUploadActivity activity) {
			super();
			geActivity = new WeakReference<BLEUploadActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			BLEUploadActivity acti = geActivity.get();
			switch (msg.what) {
			// Scan progress: arg1 chooses the text, 1 for scanning, 2 for identifying and 3 for
			// showing the scan button again; the Boolean in obj is only logged.
			case 1111:
				boolean scanState = (Boolean) msg.obj;
				int stateSign = msg.arg1;
				acti.tvContent.setVisibility(View.VISIBLE);
				Log.v("TAG", "handler--scanState: " + scanState + " stateSign: " + stateSign);
				if (stateSign == 1) {
					acti.resetUIState();
					acti.initScanState(false, "正在扫描设备...");
				} else if (stateSign == 2) {
					acti.resetUIState();
					acti.initScanState(false, "正在识别设备...");
				} else if (stateSign == 3) {
					acti.resetUIState();
					acti.initScanState(true, "请连接设备");
				}
				break;
			case 1109:
				// 体重秤绑定查询返回
				R_WeightBindQuery weiQueryResult = (R_WeightBindQuery) msg.obj;
				Log.v("TAG", "体重秤绑定查询结果返回: " + weiQueryResult);
				if (weiQueryResult != null) {
					String resultCode = weiQueryResult.getResultCode().trim();
					Log.v("TAG", "查询结果返回码----" + resultCode);
					if ("2001".equals(resultCode)) {
						Config.isNeedBindBW = true;
						Config.BindingUsernum = "1";
						Intent intent = new Intent(acti, Register2Activity.class);
						intent.putExtra("fromActivity", BLEUploadActivity.class.getSimpleName());
						acti.startActivityForResult(intent, ConstantUtil.BIND_REQUEST_CODE);
					} else if ("0000".equals(resultCode)) {
						acti.tvContent.setText("已连接设备");
						acti.lv_BLE_Scan.setVisibility(View.INVISIBLE);
						acti.tvContentDesc.setVisibility(View.INVISIBLE);
						acti.lvProIndecator.setVisibility(View.VISIBLE);
						acti.mProgressBar.setVisibility(View.VISIBLE);
						acti.tvProIndecator.setText("上传中...");
						acti.lvDisconnect.setVisibility(View.GONE);
						acti.lv_BLE_Scan.setVisibility(View.GONE);
						acti.lvUploadOK.setVisibility(View.GONE);
						mBLEDevice.setServerResponseEvent(weiQueryResult, "LORRERO_GET_WEIGHT");
					} else {
						Log.v("TAG", "数据上传失败");
						acti.failedWork("数据上传失败");
					}
				} else {
					Log.v("TAG", "数据上传失败");
					acti.failedWork("数据上传失败");
				}
				break;
			case 1114:
				/* 上传体重数据 */
				R_WeightUploadData r_weightUpload = (R_WeightUploadData) msg.obj;
				Log.v("TAG", "上传体重数据返回----" + r_weightUpload);
				if (r_weightUpload != null) {
					acti.mWeiUploadResult = r_weightUpload;
					acti.userNameUrl = r_weightUpload.getUrl();
					Log.v("TAG", "上传体重数据后----" + acti.userNameUrl);
					acti.uploadedUserName = acti.userNameUrl.split("@")[1].toString();
					String resultCode = r_weightUpload.getResultCode();
					Log.v("TAG", "上传体重数据返回结果resultCode----" + resultCode);
					if (resultCode.equals("0000") || resultCode.equals("6003")) {
						mBLEDevice.setServerResponseEvent(r_weightUpload, "LORRERO_UPLOAD_WEIGHT_DATA");

					} else {
						Log.v("TAG", "数据上传失败");
						acti.failedWork("数据上传失败");
					}
				} else {
					Log.v("TAG", "数据上传失败");
					acti.failedWork("数据上传失败");
				}
				break;

			// Reply to the download is passed to the worker as-is, with no null or code check
			// here.
			case 1106:
				// 下载处方返回
				Log.v("TAG", "下载处方返回--------");
				RecipeLOEntity recipeResult = (RecipeLOEntity) msg.obj;
				mBLEDevice.setServerResponseEvent(recipeResult, "LORRERO_RECIPE_DOWNLOAD");
				break;
			case 1107:
				// 处方同步返回
				RecipeSyncResult syncResult = (RecipeSyncResult) msg.obj;
				mBLEDevice.setServerResponseEvent(syncResult, "LORRERO_RECIPE_SYNC");
				break;
			// Parameter sync reply, also passed to the worker unchecked.
			case 1108:
				// 朝三暮四参数同步返回
				R_PedDataSync rSyncResult = (R_PedDataSync) msg.obj;
				Log.v("TAG", "朝三暮四参数---返回：" + rSyncResult);
				mBLEDevice.setServerResponseEvent(rSyncResult, "LORRERO_PEDO_CONFIG_PARAM_SYNC");
				break;
			// Pedometer binding query reply. The logged-in nickname is read first so that
			// displayUpdialogForUser can compare the two. The nickname in the reply is
			// Base64-decoded, read as gb2312 and cut at its last '@', so "Tom@x" gives "Tom". Any
			// exception is only printed and leaves nickname_unlogined as it was.
			case 1101:
				// 计步器绑定查询返回
				R_BindQuer resultBind = (R_BindQuer) msg.obj;
				Log.v("TAG", "计步器绑定查询结果返回: " + resultBind);
				acti.nickname_logined = LoginUser.getInstance(acti).getNickname();
				try {
					acti.nickname_unlogined = new String(Base64.decode(resultBind.getNickname(), Base64.DEFAULT),
							"gb2312");
					acti.nickname_unlogined = acti.nickname_unlogined.substring(0,
							acti.nickname_unlogined.lastIndexOf("@"));
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (resultBind != null) {
					String resultCode = resultBind.getResultCode().trim();
					Log.v("TAG", "查询结果返回码----" + resultCode);
					// On "2001" the user is sent to bind the device; the bind result comes back
					// through onActivityResult with BIND_REQUEST_CODE.
					if ("2001".equals(resultCode)) { // 用户设备未绑定
						Config.isNeedBindBleJBQ = true;
						Intent intent = new Intent(acti, Register2Activity.class);
						intent.putExtra("fromActivity", BLEUploadActivity.class.getSimpleName());
						acti.startActivityForResult(intent, ConstantUtil.BIND_REQUEST_CODE);
					} else if ("0000".equals(resultCode)) {
						acti.tvContent.setText("已连接设备");
						acti.lv_BLE_Scan.setVisibility(View.INVISIBLE);
						acti.tvContentDesc.setVisibility(View.INVISIBLE);
						acti.lvProIndecator.setVisibility(View.VISIBLE);
						acti.tvProIndecator.setText("上传中...");
						acti.mProgressBar.setVisibility(View.VISIBLE);
						acti.lvDisconnect.setVisibility(View.GONE);
						acti.lv_BLE_Scan.setVisibility(View.GONE);
						acti.lvUploadOK.setVisibility(View.GONE);

						mBLEDevice.setServerResponseEvent(resultBind, "LORRERO_GET_JBQ");

					} else {
						Log.v("TAG", "数据上传失败");
						acti.failedWork("数据上传失败");
					}
				} else {
					Log.v("TAG", "数据上传失败");
					acti.failedWork("数据上传失败");
				}
				break;
			// Pedometer upload reply, handled only if more than a second has passed since the last
			// one handled; lastTime1 moves only when a message is handled, so a copy inside that
			// second is dropped. Only "0000" and "6003" reach the worker.
			case 1102:
				// 上传计步器数据返回
				long currTime1 = System.currentTimeMillis();
				if (currTime1 - lastTime1 > minintervalTime1) {
					Config.isNeedBindBleJBQ = false;
					R_BindQuer uploadResult = (R_BindQuer) msg.obj;
					if (uploadResult != null) {
						acti.mJBQUploadResult = uploadResult;
						acti.userNameUrl = uploadResult.getUrl();
						Log.v("TAG", "上传计步器数据后----" + acti.userNameUrl);
						acti.uploadedUserName = acti.userNameUrl.split("@")[1].toString();
						String resultCode = uploadResult.getResultCode();
						Log.v("TAG", "上传数据返回结果resultCode----" + resultCode);
						if (resultCode.equals("0000") || resultCode.equals("6003")) {
							if (mBLEDevice != null) {
								Log.v("xf", "serverResponseEvent:");
								mBLEDevice.setServerResponseEvent(uploadResult, "LORRERO_UPLOAD_DATA");
							}
						} else {
							Log.v("TAG", "数据上传失败");
							acti.failedWork("数据上传失败");
						}
					} else {
						Log.v("TAG", "数据上传失败");
						acti.failedWork("数据上传失败");
					}
					lastTime1 = currTime1;
				}
				break;

			// Both codes are only logged.
			case 1157:
				R_BindQuer rbq = (R_BindQuer) msg.obj;
				Log.v("TAG", "回来了吗---通知服务器更新处方tw" + rbq);
				break;
			case 1156:
				Log.v("TAG", "处方上传成功！！！");
				break;
			// Time-set reply, passed to the worker unchecked.
			case 1117:
				Log.v("xf", "LORRERO_TIMESET--------348--------->");
				R_TimeSet timeSet = (R_TimeSet) msg.obj;
				mBLEDevice.setServerResponseEvent(timeSet, "LORRERO_TIMESET");
				break;
			// Sent when the device is ready for its main data read. It is debounced like 1102 and
			// handled only while the static flag is false.
			case ConstantUtil.KEY_TO_MAIN_DATA:
				long currTime2 = System.currentTimeMillis();
				if (currTime2 - lastTime2 > minintervalTime2) {
					if (!BLEUploadActivity.flag) {
						Log.v("xf", "都这样了，还执行？？？？？服了！！！！");
						acti.displayUpdialogForUser();
					}
					lastTime2 = currTime2;
				}

				break;
			// Reply to the Task 1 login started by loginMain. On success (HttpRunnable.CASE == 1)
			// all other activities are removed and regeistSUCC gets the reply with the URL saved
			// from the matching upload result. Otherwise a toast is shown and the screen closes.
			case 1:
				// 登录返回
				SimpleHUD.dismiss();
				if (HttpRunnable.CASE == 1) {
					LorreroApplication.LorreroApplicationgetInstance().removeAllActivity();
					Service_Message.exitApp(acti);
					if (acti.mDeviceType != null && acti.mDeviceType.contains("BW")) {
						String url = acti.mWeiUploadResult.getUrl();
						acti.regeistSUCC((RespUserLogin) msg.obj, url, acti);
					} else {
						String url = acti.mJBQUploadResult.getUrl();
						acti.regeistSUCC((RespUserLogin) msg.obj, url, acti);
					}
				} else {
					ToastUtil.showToastCentre(acti, "登录失败，请稍后再试");
					acti.finish();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Puts the screen back into its first "connect device" layout, with only the scan button
	 * visible, and clears uploadForOther; it is used after failures, cancels and disconnects.
	 */
	public void resetUIState() {
		uploadForOther = false;
		lvUploadOK.setVisibility(View.GONE);
		lvDisconnect.setVisibility(View.GONE);
		lvProIndecator.setVisibility(View.GONE);
		lv_BLE_Scan.setVisibility(View.VISIBLE);
		lcContent.setVisibility(View.VISIBLE);
		tvContentDesc.setVisibility(View.VISIBLE);
		tvContent.setText("请连接设备");
		tvContentDesc.setText("扫描时请同时摇动计步器");
	}

	/**
	 * visible == true shows the scan button, hint and timeout text; false hides them with
	 * INVISIBLE, which keeps their layout space so the page does not jump.
	 */
	public void initScanState(boolean visible, String describle) {
		tvContent.setText(describle);

		if (visible) {
			tvContentDesc.setVisibility(View.VISIBLE);
			lv_BLE_Scan.setVisibility(View.VISIBLE);
			tvScanTimeOut.setVisibility(View.VISIBLE);
		} else {
			tvContentDesc.setVisibility(View.INVISIBLE);
			lv_BLE_Scan.setVisibility(View.INVISIBLE);
			tvScanTimeOut.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Scanning is started by the shake utility, and this method only switches the text and hides
	 * the scan button.
	 */
	public void startScanBLE() {
		shakeUtil.initializeBLE(BLEUploadActivity.this);
		tvContent.setText("正在扫描设备...");
		tvContentDesc.setVisibility(View.INVISIBLE);
		lv_BLE_Scan.setVisibility(View.INVISIBLE);
	}

	/**
	 * Each step is null-checked, so repeated calls do nothing more. The worker is disconnected,
	 * cleared and dropped, the service link is disconnected but stays bound, and the shared
	 * connected and uploading flags are reset.
	 */
	private void disconnectBLE() {
		Log.v("lorrero", "disconnectBLE----0");

		if (mBLEDevice != null) {
			mBLEDevice.disconnect();
			Log.v("lorrero", "disconnectBLE----1");
			mBLEDevice.clear();
			mBLEDevice = null;
		}

		if (LorreroApplication.mBluetoothLeService != null) {
			Log.v("lorrero", "disconnectBLE----2");
			LorreroApplication.mBluetoothLeService.disconnect();
		}

		SensorShakeUtil.mConnected = false;
		SensorShakeUtil.mUploading = false;
	}

	/**
	 * 蓝牙连接后，设备属于当前登录用户则直接读取数据，否则询问是否为他人上传
	 */
	public static boolean flag = false;

	/**
	 * When both nicknames are known and equal, the worker goes straight to the main read; a
	 * mismatch or a missing nickname asks first.
	 */
	private void displayUpdialogForUser() {
		if (nickname_logined != null && nickname_unlogined != null && nickname_logined.equals(nickname_unlogined)) {
			Event readMain = new Event("Read_Main");
			mBLEDevice.getToNextStep(readMain);
		} else {
			displayUpdialogForOtherUser();
		}
	}

	/**
	 * Positive reads the data for the other user; negative tears down the link, resets the screen
	 * and unbinds the service through the application context it was bound with.
	 */
	private void displayUpdialogForOtherUser() {
		final MyCustomDialog mydialog2 = new MyCustomDialog(this, R.style.loginDialog, 2);
		mydialog2.setTitle(R.string.warning);
		mydialog2.setMessage("与\"" + nickname_unlogined + "\"的设备连接成功，要为TA上传数据么？");
		mydialog2.setPositiveText(R.string.upload_now);
		mydialog2.setNegativeText(R.string.cancel);
		mydialog2.setOnPositiveListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mydialog2.dismiss();
				Event readMain = new Event("Read_Main");
				mBLEDevice.getToNextStep(readMain);
			}
		});
		mydialog2.setOnNegativeListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mydialog2.dismiss();
				disconnectBLE();
				resetUIState();
				Intent gattServiceIntent = new Intent();
				gattServiceIntent.setClass(BLEUploadActivity.this, BluetoothLeService.class);
				getApplicationContext().unbindService(mServiceConnection);
			}
		});
		mydialog2.show();
	}

	/**
	 * Disconnects before resetting, so the reset screen matches the dropped link, then shows the
	 * message as a toast.
	 */
	private void failedWork(String toastContent) {
		disconnectBLE();
		resetUIState();
		ToastUtil.showToastCentre(this, toastContent);
	}

	/**
	 * Marks success before any disconnect, so the GATT disconnect branch keeps this result screen.
	 * A logged-in user who did not arrive from LoginActivity goes to userLogin for the account
	 * check. Anyone else gets the login panel: for "TW" the prompt "立即登录 【amy】？" is colored from
	 * index 5, the opening bracket, up to the last character, which leaves out the final question
	 * mark. For "BW" a bottom dialog lists userInfoMap, and it is built only when none is open.
	 */
	@SuppressWarnings("unused")
	public void theFinalStep() {
		tvProIndecator.setText("上传成功");
		mProgressBar.setProgress(100);
		isUploadSuccess = true;
		if (Config.alreadyLogined && (fromActivity == null || !fromActivity.equals(LoginActivity.class.getSimpleName()))) {
			Log.v("TAG", "已登录状态，----" + fromActivity);
			userLogin(userNameUrl);
		} else {
			Log.v("TAG", "未登录状态，先断开，再开始登录咯----" + fromActivity);
			disconnectBLE();
			uploadForOther = true;
			tvUploadUser.setVisibility(View.INVISIBLE);
			linear_ble_login.setVisibility(View.VISIBLE);
			lvProIndecator.setVisibility(View.GONE);
			lvDisconnect.setVisibility(View.GONE);
			lv_BLE_Scan.setVisibility(View.GONE);
			lvUploadOK.setVisibility(View.VISIBLE);
			iVuploadState.setImageDrawable(getResources().getDrawable(R.drawable.ble_finished_background));
			shakeUtil.setUploadFlag(true); // 屏蔽摇一摇退出功能
			// 上传到TW----做 登录处理
			if (mDeviceType != null && mDeviceType.contains("TW")) {
				tvUploadUser.setVisibility(View.VISIBLE);
				String text = "立即登录 【" + uploadedUserName + "】？";
				SpannableStringBuilder span = new SpannableStringBuilder(text);
				span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_weight)), 5, text.length() - 1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				tvUploadUser.setText(span);
				// 上传到BW----做 UserChoose处理
			} else if (mDeviceType != null && mDeviceType.contains("BW")) {
				if (bottomMenuDialog == null) { // 判断是新建，还是显示
					bottomMenuDialog = new BottomMenuDialog(BLEUploadActivity.this, R.style.BottomMenu, 3);
					bottomMenuDialog.setUserInfoMap(userInfoMap);
					bottomMenuDialog.show(); // 展示给用户选择登陆账号 dialog
					bottomMenuDialog.setListener(listener);
				}
			}

		}

	}

	/*
	 * 底部弹窗中用户选择登录用户后的回调
	 */
	private BottomMenuDialog.WeightUserChooseListener listener = new BottomMenuDialog.WeightUserChooseListener() {

		@Override
		public void choose(int userId) {
			DialogDismis();
			tvUploadUser.setVisibility(View.VISIBLE);
			String text = "选择要登录的用户 \n" + userInfoMap.get(userId);
			login_username = userInfoMap.get(userId);// 待登陆用户的用户名

			SpannableStringBuilder span = new SpannableStringBuilder(text);
			span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_weight)), 9, text.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tvUploadUser.setText(span);
			view_line.setVisibility(View.VISIBLE);
		}
	};

	/*
	 * 取消用户滚轮选这功能dialog
	 */
	private void DialogDismis() {
		if (bottomMenuDialog != null) {
			bottomMenuDialog.dismiss();
			bottomMenuDialog = null;
		}
	}

	private void displayLoginDialog() {
		resetUIState();
		iVuploadState.setImageDrawable(getResources().getDrawable(R.drawable.ble_finished_background));
		shakeUtil.setUploadFlag(true); // 屏蔽摇一摇退出功能
		final MyCustomDialog loginDialog = new MyCustomDialog(this, R.style.loginDialog, 2);
		loginDialog.setTitle("提示");
		loginDialog.setMessage("数据上传成功，马上登\n录“" + uploadedUserName + "”账号");
		loginDialog.setPositiveText("登录");
		loginDialog.setNegativeText("取消");

		loginDialog.setOnNegativeListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				shakeUtil.setUploadFlag(false);
				loginDialog.dismiss();
				finish();
			}
		});
		loginDialog.setOnPositiveListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				shakeUtil.setUploadFlag(false); // 去登录的时候放开摇一摇退出功能
				SimpleHUD.showLoadingMessage(mContext, "登录中...", false);
				String[] userinfo = userNameUrl.split("@");

				loginMain(userinfo);
				loginDialog.dismiss();
			}
		});
		loginDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 15 && resultCode == RESULT_OK) {
			SensorShakeUtil.ispupblue = true;
			shakeUtil.initializeBLE(mContext);
		} else if (requestCode == 15 && resultCode == RESULT_CANCELED) {
			SensorShakeUtil.ispupblue = true;
			resetUIState();
			// 蓝牙绑定上传后返回
		} else if (requestCode == ConstantUtil.BIND_REQUEST_CODE && resultCode == ConstantUtil.BIND_OK) {
			// 去绑定后重新查询绑定关系
			if (BLEWorker.DEVICE_TYPE.equals("BW")) {
				HttpBLEUtil.bindUserQueryBW((UserBWDevice) mBLEDevice.getDevice(), this, mHandler);
			} else if (BLEWorker.DEVICE_TYPE.equals("TW")) {
				HttpBLEUtil.bindUserQueryTW((UserTWDevice) mBLEDevice.getDevice(), this, mHandler);
			}
		} else if (requestCode == ConstantUtil.BIND_REQUEST_CODE && resultCode == ConstantUtil.BIND_CANCEL) {
			disconnectBLE();
		}
	}

	/**
	 * userInfo[0] is the uploaded user id and is compared with the logged-in id; for scale uploads
	 * a match inside mBWupResultUserIds is also accepted. On a match, "BW" records the device
	 * serial, disconnects and goes to HomeActivity as single-top, while "TW" records the device,
	 * shows the end panel and starts the countdown, which disconnects later. On no match the link
	 * is dropped and the other account is named.
	 */
	public void userLogin(String uploadedResultUrl) {
		iVuploadState.setImageDrawable(getResources().getDrawable(R.drawable.ble_finished_background));
		String[] userInfo = uploadedResultUrl.split("@");
		String loginUserid = LoginUser.getInstance(this).getUserid() + "";
		Log.v("TAG", "当前登录账号id：" + loginUserid);
		Log.v("TAG", "上传数据账号：" + userInfo[0] + "  " + mBWupResultUserIds);
		if (userInfo[0].equals(loginUserid) || (mBWupResultUserIds + "").contains(loginUserid)) {
			if (Config.isCurrentCount) {
				Config.isSettingUpadate = true;
			}
			if (mDeviceType != null && mDeviceType.contains("BW")) {
				SimpleHUD.showSuccessMessage(mContext, "数据上传成功 ");
				Config.FORWARD = 4;
				BLEPedoUtil.localizeUserDevice(this, ((UserBWDevice) mBLEDevice.getDevice()).getDeviceSerial());
				resetUIState();
				disconnectBLE();
				shakeUtil.setUploadFlag(false); // 登录成功后，不再需要屏蔽摇动退出功能
				Intent dataIntent = new Intent(this, HomeActivity.class);
				dataIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(dataIntent);
				finish();
			} else if (mDeviceType != null && mDeviceType.contains("TW")) {
				SimpleHUD.showSuccessMessage(mContext, "数据上传成功");
				BLEPedoUtil.localizeUserDevice(this, ((UserTWDevice) mBLEDevice.getDevice()).getDeviceserial());
				BLEPedoUtil.takeRecordOfConnectedDevice(mContext,
						((UserTWDevice) mBLEDevice.getDevice()).getDeviceserial());
				lvUploadOK.setVisibility(View.GONE);
				lvProIndecator.setVisibility(View.GONE);
				lvDisconnect.setVisibility(View.GONE);
				relative_end.setVisibility(View.VISIBLE);
				shakeUtil.setUploadFlag(false);
				startTimeCount();
			}
			Log.v("TAG", "登录账户与设备绑定账户一致，跳跳跳");
		} else {
			Log.v("TAG", "登录账户与设备绑定账户不一致");
			disconnectBLE();
			displayMsgDialog();
		}
	}

	/**
	 * Saves the login reply and copies sensitivity, step goal, weight and step width into the
	 * shared step settings. It then saves a pedometer record built from the phone serial, brand
	 * and the reply's pedometer status and sensitivity, with version 1.
	 */
	public void userLoginSuccess(RespUserLogin user) {
		Log.i("DD", "userLoginSuccess");
		if (user != null) {
			Log.i("DD", "user != null");
			UserUtils.saveUserInfo(user);
			ConfigS.mLimit = (float) user.getSensitivity();
			ConfigS.GoalStepNum = user.getStepgoal();
			ConfigS.Weight = user.getWeight();
			ConfigS.StepWidth = user.getStepwidth();
			UserUtils.setUserState(1);
		} else {
			Log.i("DD", "user == null");

		}
		String serier = StringUtils.getImeiFromPhone(this);
		String name = Build.BRAND;
		int status = user.getPedstatus();
		float sensitivity = (float) user.getSensitivity();
		int version = 1;
		Log.i("DD", "serier name status sensitivity:" + serier + "," + name + "," + status);
		UserPedInfo pedinfo = new UserPedInfo(serier, name, status, sensitivity, version);
		StepDB.getStepDBInstence(this).dealMime(pedinfo);

	}

	/**
	 * Starts the main and day-data services by action, then sends a Task 1 login with username
	 * userInfo[1] and password userInfo[2] on a worker thread. The reply comes back to mHandler as
	 * message 1, so regeistSUCC runs on the main thread.
	 */
	private void loginMain(String[] userInfo) {
		Intent mainIntent = new Intent("com.lorrero.jianbuzou.logic.MainService");
		startService(mainIntent);
		Intent dayDataIntent = new Intent("com.lorrero.jianbuzou.logic.DayDataService");
		startService(dayDataIntent);

		String[] temp = BLEPedoUtil.getChannelIds(this);

		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("username", userInfo[1]);
		param.put("password", userInfo[2]);
		param.put("appname", getResources().getString(R.string.app_name_login));
		param.put("appcode", Config.getVerName(this));
		param.put("type", "1");
		param.put("devicetype", 3);
		param.put("devicetoken", temp[0]);
		param.put("deviceuserid", temp[1]);
		param.put("deviceserial", StringUtils.getImeiFromPhone(this));
		param.put("phonemodel", Build.MODEL);
		param.put("systemtype", Config.systemtype);
		param.put("phonebrand", Build.BRAND);
		Task task = new Task(1, param);
		ThreadFactorys.start(new HttpRunnable(this, mHandler, task));
	}

	/*
	 * 账号不一致时提示登录对应账号浏览数据。
	 */
	private void displayMsgDialog() {
		uploadForOther = true;
		tvContent.setText("请连接设备");
		tvContentDesc.setText("扫描时请同时摇动计步器");
		tvContentDesc.setVisibility(View.VISIBLE);
		lvProIndecator.setVisibility(View.GONE);
		lvDisconnect.setVisibility(View.GONE);
		lv_BLE_Scan.setVisibility(View.GONE);
		lvUploadOK.setVisibility(View.VISIBLE);
		if (mDeviceType != null && mDeviceType.contains("BW")) {
			String text = mBWupResultUserNicks + "可登录后浏览数据";
			tvUploadUser.setText(colorantDigitInTextBW(text));
		} else if (mDeviceType != null && mDeviceType.contains("TW")) {
			String text = "请登录账号【" + uploadedUserName + "】浏览数据";
			tvUploadUser.setText(colorantDigitInTextTW(text));
		}
		shakeUtil.setUploadFlag(false);
	}

	/**
	 * Colors from index 5, the opening bracket after "请登录账号", up to the last four characters
	 * "浏览数据", so "【amy】" is colored.
	 */
	private SpannableStringBuilder colorantDigitInTextTW(String text) {
		SpannableStringBuilder style = new SpannableStringBuilder(text);
		style.setSpan(new ForegroundColorSpan(Color.BLUE), 5, text.length() - 4,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置指定位置文字的颜色
		return style;
	}

	/**
	 * The suffix "可登录后浏览数据" is eight characters, so only the bracketed nickname list in front of
	 * it is colored.
	 */
	private SpannableStringBuilder colorantDigitInTextBW(String text) {
		SpannableStringBuilder style = new SpannableStringBuilder(text);
		style.setSpan(new ForegroundColorSpan(Color.BLUE), 0, text.length() - 8,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置指定位置文字的颜色
		return style;
	}

	/**
	 * Uses the URL saved with the upload result. For "BW", userInfo comes from the picked user's
	 * comma entry; otherwise it is the first entry split on '@'. userInfo[2] is the password saved
	 * with a new local login record. The reply is copied into LoginUser, the friend list is
	 * requested, the head and cover pictures are saved as "<userid>_big.jpg", and the message
	 * service is started. An empty city opens SetCityActivity; otherwise HomeActivity opens, and
	 * the login time is updated for a known user. The time is in seconds since the epoch.
	 */
	private void regeistSUCC(RespUserLogin respLogin, String uploadedResultUrl, Context context) {

		userLoginSuccess(respLogin);
		Config.alreadyLogined = true;
		String[] userInfo = (mDeviceType != null && mDeviceType.contains("BW")) ? formatUserInfo(uploadedResultUrl.split(","))
				: uploadedResultUrl.split(",")[0].split("@");
		LoginUser.getInstance(context).setConverpicurl(respLogin.getSpacecoverUrl());
		LoginUser.getInstance(context).setUserid(respLogin.getUserid());
		LoginUser.getInstance(context).setUsername(respLogin.getUsername());
		LoginUser.getInstance(context).setNickname(respLogin.getNickname());
		LoginUser.getInstance(context).setHeadpicurl(respLogin.getHeadpicurl());
		LoginUser.getInstance(context).setBirthday(respLogin.getBirthday());
		LoginUser.getInstance(context).setCity(respLogin.getCity());
		LoginUser.getInstance(context).setEmail(respLogin.getEmail());
		LoginUser.getInstance(context).setGender(respLogin.getGender());
		LoginUser.getInstance(context).setHeight(String.valueOf(respLogin.getHeight()));
		LoginUser.getInstance(context).setMobile(respLogin.getMobile());
		LoginUser.getInstance(context).setRealname(respLogin.getRealname());
		LoginUser.getInstance(context).setRegtype(respLogin.getRegtype());
		LoginUser.getInstance(context).setUsertype(respLogin.getUsertype());
		LoginUser.getInstance(context).setWeight(String.valueOf(respLogin.getWeight()));
		getFriendList(context);
		// sp存登录用户信息
		SaveLogin.saveLoginUser(this, respLogin.getUserid(), respLogin.getNickname(), respLogin.getRealname(),
				respLogin.getMobile(), String.valueOf(respLogin.getHeight()), String.valueOf(respLogin.getWeight()),
				respLogin.getGender(), respLogin.getCity());
		// Folder in the app's data directory for head pictures; mkdir creates only the last level.
		String path = Environment.getDataDirectory().getPath() + File.separator + "data" + File.separator + "com.lorrero.jianbuzou"
				+ File.separator + "headpic" + File.separator;
		File f = new File(path);
		if (!f.exists()) {
			System.out.println(f.mkdir());
		}
		if (!"".equals(respLogin.getHeadpicurl()) && respLogin.getHeadpicurl() != null) {
			Bitmap bitmap = ImgUtil.readImgFile(respLogin.getHeadpicurl(), -1);
			try {
				BLEPedoUtil.saveImage(bitmap, path, respLogin.getUserid() + "_big.jpg");
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}

		readCoverPicture(respLogin);
		Intent serviceIntent = new Intent(context, Service_Message.class);
		startService(serviceIntent);
		boolean hasUser = login.queryUserid(respLogin.getUserid());
		String city = LoginUser.getInstance(context).getCity();
		int time = (int) (new Date().getTime() / 1000);
		if (city == null || city.equals("")) {
			if (!hasUser) {
				login.saveLoginUser(respLogin, userInfo[2], time);
			}
			Intent setCityIntent = new Intent(context, SetCityActivity.class);
			setCityIntent.putExtra("flag", hasUser);
			setCityIntent.putExtra("fromActivity", "BLEUploadActivity");
			startActivity(setCityIntent);
		} else {
			if (hasUser) {
				Intent aIntent = new Intent(Config.bindJqxIntent);
				aIntent.setClass(context, HomeActivity.class);
				startActivity(aIntent);
				login.updateLogintime(time, respLogin.getUserid());
			} else {
				login.saveLoginUser(respLogin, userInfo[2], time);
				Intent homeIntent = new Intent(this, HomeActivity.class);
				homeIntent.putExtra("fromActivity", "BLEUploadActivity");
				startActivity(homeIntent);
			}
		}
		finish();
	}

	/*
	 * 从后台获取封面图片，如果获取到就存起来，在其他地方要用的时候就拿出来。
	 */
	protected void readCoverPicture(RespUserLogin respLogin) {
		String coverPath = Environment.getDataDirectory().getPath() + File.separator + "data" + File.separator + "com.lorrero.jianbuzou"
				+ File.separator + "cover" + File.separator;
		File f = new File(coverPath);
		if (!f.exists()) {
			System.out.println(f.mkdir());
			f.mkdirs();
		}
		if (!"".equals(respLogin.getSpacecoverUrl()) && respLogin.getSpacecoverUrl() != null) {
			Bitmap bitmap = ImgUtil.readImgFile(respLogin.getSpacecoverUrl(), -1);
			try {
				saveImage(bitmap, coverPath, respLogin.getUserid() + "_big.jpg");
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
	}

	/**
	 * Adds a leading '/' when the path has none, then writes the bitmap as JPEG at quality 100 and
	 * flushes and closes the stream.
	 */
	public static void saveImage(Bitmap bitmap, String path, String fileName) throws IOException {
		String fPath = path;
		if (!"/".equals(String.valueOf(path.charAt(0)))) {
			fPath = "/" + fPath;
		}
		if (!"".equals(String.valueOf(fPath.charAt(fPath.length() - 1)))) {
			fPath += "/";
		}
		File dirFile = new File(fPath);
		if (!dirFile.exists()) {
			dirFile.mkdir();
		}
		File myCaptureFile = new File(fPath + fileName);
		BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
		} catch (Exception e) {
		}
		bos.flush();
		bos.close();
	}

	// 好友列表//
	private void getFriendList(Context context) {
		MainService.addActivity(this);
		MyFriendListReq friendReq = new MyFriendListReq();
		friendReq.setFgid(-1);
		friendReq.setUserid(LoginUser.getInstance(context).getUserid());
		friendReq.setStartnum(0);
		friendReq.setEndnum(100);
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("friendListReq", friendReq);
		param.put("fromActivity", "BLEUploadActivity");
		Task task = new Task(12, param);
		MainService.addTask(task);
	}

	/**
	 * Taps on the end panel less than a second apart are dropped. Login for "TW" uses the first
	 * comma entry, so "7@amy@pw,..." gives ["7","amy","pw"], while "BW" looks up the picked user
	 * through formatUserInfo. Back tears down the link only while the disconnect button is hidden.
	 * The two warning-dialog buttons either go on with the serial read or cancel the sync.
	 */
	@Override
	public void onClick(View v) {
		int vId = v.getId();
		switch (vId) {
		case R.id.activity_ble_disconnect:
			disconnectBLE();
			iVuploadState.setImageDrawable(getResources().getDrawable(R.drawable.ble_common_background));
			resetUIState();
			break;
		case R.id.relative_end:
			long currTime = System.currentTimeMillis();
			if (currTime - lastTime > minintervalTime) {
				// This panel becomes visible only in userLogin's "TW" path, right before
				// startTimeCount, so the countdown exists by then.
				time.cancel();
				goStepPage();
				lastTime = currTime;
			}
			break;
		case R.id.activity_ble_scan_lv:
			iVuploadState.setImageDrawable(getResources().getDrawable(R.drawable.ble_common_background));
			startScanBLE();
			break;
		case R.id.text_ble_logoff: // "暂不登录"按钮
			shakeUtil.setUploadFlag(false); // 放开摇动退出功能
			finish();
			break;
		case R.id.text_ble_login: // 登录到上传数据的账号
			shakeUtil.setUploadFlag(false); // 放开摇一摇功能
			if (mDeviceType != null && mDeviceType.contains("TW")) {
				SimpleHUD.showLoadingMessage(mContext, "登录中...", false);
				String[] userinfo = userNameUrl.split(",");
				String[] userinfoResult = userinfo[0].split("@");
				loginMain(userinfoResult);
			} else if (mDeviceType != null && mDeviceType.contains("BW")) {
				SimpleHUD.showLoadingMessage(mContext, "登录中...", false);
				// 用户@用户名@密码,用户@用户名@密码,...
				String[] str = userNameUrl.split(",");
				String[] userinfo = formatUserInfo(str);
				loginMain(userinfo);
			}

			break;
		case R.id.back:
			isback = true;
			if (mBLEDevice != null && lvDisconnect.getVisibility() == View.GONE) {
				Log.v("lorrero", "果然触发了！！！");
				disconnectBLE();
			}
			finish();
			break;
		case R.id.waring_dialog_negative:
			warningDialog.dismiss();
			// "继续同步序列号"
			Event serial = new Event("Read_Serial");
			mBLEDevice.getToNextStep(serial);

			break;

		case R.id.waring_dialog_positive:// 取消同步
			warningDialog.dismiss();
			disconnectBLE();
			resetUIState();
			break;
		default:
			break;
		}
	}

	/*
	 * 蓝牙按物理按钮退出事件
	 * 
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.v("xf", "执行到此位置了！");
			isback = true;
			if (mBLEDevice != null && lvDisconnect.getVisibility() == View.GONE) {
				Log.v("lorrero", "果然触发了！！！");
				disconnectBLE();
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/*
	 * login_userinfo 每项为 用户@用户名@密码；返回数组的 [1] 为待登录用户名，[2] 为待登录密码。
	 * login_username：用户滚轮选择的用户，如果没选，这个值为""
	 */
	private String[] formatUserInfo(String[] login_userinfo) {
		Map<String, String> info_map = arrayToMap(login_userinfo);

		String[] userinfo = new String[3];

		userinfo[1] = login_username;
		userinfo[2] = info_map.get(login_username);
		return userinfo;
	}

	/**
	 * Maps field 1 to field 2 of each '@'-separated entry; every entry needs at least three
	 * fields, and for a repeated username the last entry wins.
	 */
	private Map<String, String> arrayToMap(String[] str) {
		Map<String, String> info_map = new HashMap<String, String>();
		String key;
		String value;
		for (int i = 0; i < str.length; i++) {
			String[] userinfo = str[i].split("@");
			key = userinfo[1];
			value = userinfo[2];
			info_map.put(key, value);
		}
		return info_map;
	}

	@Override
	public void onInteract(Event event) {

		String action = event.getEventType();
		if (action.equals("theFinalStep")) {
			theFinalStep();
		} else if (action.equals("BatteryLow")) {
			warningDialog = new WarningDialog(mContext, this);
			warningDialog.show();
		} else if (action.equals("failedWork")) {
			String content = (String) event.getEvent();
			failedWork(content);
		} else if (action.equals("theFinalStep_BW")) {
			TreeMap<Integer, String> userMap = (TreeMap<Integer, String>) event.getEvent();
			parseBwUploadUserInfos(userMap);
			theFinalStep();
		}
	}

	/**
	 * Each value is "nickname@userid...". A value "amy@12" with the logged-in id 5 appends "【amy】"
	 * to the nicknames, "12," to the ids and 12→"amy" to userInfoMap; values that contain the
	 * logged-in id are left out of the nicknames only. The LinkedHashMap keeps the TreeMap's
	 * ascending id order for the user dialog, and a non-numeric id throws NumberFormatException.
	 */
	private void parseBwUploadUserInfos(TreeMap<Integer, String> userMap) {
		int loginUserid = LoginUser.getInstance(this).getUserid();
		userInfoMap = new LinkedHashMap<Integer, String>();
		for (Map.Entry<Integer, String> entry : userMap.entrySet()) {
			Log.v("TAG", "Key = " + entry.getKey() + ", Value = " + entry.getValue());
			String value = entry.getValue();
			if (!value.contains(loginUserid + "")) {
				mBWupResultUserNicks.append("【" + value.split("@")[0] + "】");
			}
			mBWupResultUserIds.append(value.split("@")[1] + ",");
			userInfoMap.put(Integer.parseInt(value.split("@")[1]), value.split("@")[0] + "");
		}
		Log.v("TAG", "体重上传用户信息：" + mBWupResultUserNicks + " , " + mBWupResultUserIds);

	}

	/**
	 * i starts at 6 and each tick and the finish lower it by one and show it; when the countdown
	 * ends, the link is dropped and the step page opens.
	 */
	class TimeCount extends CountDownTimer {
		int i = 6;

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长和计时的时间间隔
		}

		@Override
		public void onFinish() {
			i--;
			text_count_down.setText("（" + i + "秒后断开连接）");
			disconnectBLE();
			goStepPage();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			i--;
			text_count_down.setText("（" + i + "秒后断开连接）");// 显示剩余时间秒
		}

	}

	/**
	 * Sets the flags HomeActivity reads for the step page, unregisters the receiver at once so
	 * late GATT broadcasts do not reach this screen, and sets isback so onDestroy only drops the
	 * worker reference. The activity does not finish here.
	 */
	private void goStepPage() {
		Config.FORWARD = 0;
		Config.isSettingUpadate = true;
		Config.jumpPage = true;
		ConfigS.bleforward = true;
		if (mGattUpdateReceiver != null) {
			unregisterReceiver(mGattUpdateReceiver);
			mGattUpdateReceiver = null;
			Log.v("xf", "执行了广播的解注册");
		}
		isback = true;
		Intent intent = new Intent(BLEUploadActivity.this, HomeActivity.class);
		startActivity(intent);
	}

	// BroadCast receiver for receiving the GATT communication status
	public class GattUpdateReceiver extends BroadcastReceiver {

		public WeakReference<BLEUploadActivity> gActivity;

		public GattUpdateReceiver(BLEUploadActivity aContext) {
			super();
			gActivity = new WeakReference<BLEUploadActivity>(aContext);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			synchronized (this) {
				final String action = intent.getAction();
				BLEUploadActivity Acti = gActivity.get();

				// Marks the link connected; the worker gets the service and the text changes only
				// if a worker exists.
				if (action.equals("com.lorrero.jianbuzou.view.setting.ble.ACTION_GATT_CONNECTED")) {
					Log.v("xf", "连接上了蓝牙");
					SensorShakeUtil.mConnected = true;

					if (!LorreroApplication.mBluetoothLeService.equals("") && mBLEDevice != null) {
						Log.v("xf", "果真连接上了蓝牙" + mBLEDevice);
						mBLEDevice.setBluetoothLeService(LorreroApplication.mBluetoothLeService);
						Acti.tvContent.setText("正在识别设备...");
						Acti.lv_BLE_Scan.setVisibility(View.INVISIBLE);
						Acti.tvContentDesc.setVisibility(View.INVISIBLE);
					}

				} else if ("com.lorrero.jianbuzou.view.setting.ble.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
					Log.v("xf", "发现了蓝牙设备.....");
					if (mBLEDevice != null) {
						if (!mBLEDevice.isStarted()) {
							Log.v("xf", "LorreroApplication.mBluetoothLeService:" + LorreroApplication.mBluetoothLeService.getSupportedGattService());
							BluetoothGattService bGattService = LorreroApplication.mBluetoothLeService.getSupportedGattService();
							Log.v("xf", "bGattService:" + bGattService);
							mBLEDevice.initBluetoothGatt(bGattService);
							mBLEDevice.setDeviceName(mDeviceName);
							try {
								Thread.sleep(1800);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							mBLEDevice.start();
						} else {
							Log.v("xf", "已经开始读取数据了...");
						}
					}

				} else if (action.equals("com.lorrero.jianbuzou.view.setting.ble.ACTION_GATT_DISCONNECTED")) {
					Log.v("TAG", "哎 断开了连接");
					if (mBLEDevice != null) {
						mBLEDevice.clear();
						mBLEDevice = null;
						shakeUtil.setUploadFlag(false);
						if (LorreroApplication.mBluetoothLeService != null) {
							LorreroApplication.mBluetoothLeService.close();
							LorreroApplication.mBluetoothLeService.stopSelf();
							try {
								if (LorreroApplication.mBluetoothLeService.serviceBinded && isBindService) {
									Log.v("TAG", "disconnectBLE----3");
									getApplicationContext().unbindService(mServiceConnection);
								}
								Thread.sleep(800);

							} catch (InterruptedException e) {
								e.printStackTrace();
							} catch (Exception e) {
								Log.v("TAG", "不好意思，出点异常...");
							}
						}
						if (!isUploadSuccess) {
							Log.v("TAG", "连接异常中断，请重新扫描----");
							Log.v("TAG", "isUploadSuccess---" + isUploadSuccess);
							Acti.resetUIState();
						}
					}
				} else if (action.equals("com.lorrero.jianbuzou.ACTION_CONN_BLE")) {
						if (mBLEDevice == null) {
							Log.v("lorrero", "摇一摇广播通知----------");
							Acti.connenctViaAddress(intent);
							Acti.initDevice();
						} else {
							Log.v("lorrero", "上传的蓝牙设备必须要为null");
						}
				}
			}
		}
	}

	/**
	 * Tracks an activity through a weak reference; the no-argument constructor takes the static
	 * mActivity, the most recently created instance.
	 */
	public static class AlertReceiver extends BroadcastReceiver {
		private final WeakReference<BLEUploadActivity> wActivity;

		public AlertReceiver() {
			this(mActivity);
		}

		public AlertReceiver(BLEUploadActivity cActivity) {
			wActivity = new WeakReference<BLEUploadActivity>(cActivity);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			BLEUploadActivity bActivity = wActivity.get();
			if (bActivity != null) {
				// A no-response alert before success tears down the link, tells the user to
				// reconnect and clears the shake block and connected flag; after success it does
				// nothing.
				if (action.equals("com.lorrero.jianbuzou.ACTION_NO_REPONSE_CMD")) {
					if (!isUploadSuccess) {
						bActivity.disconnectBLE();
						ToastUtil.showToastCentre(context, "蓝牙连接已断开，请重新连接");
						Log.v("TAG", "连接异常中断，请重新扫描---------超时");
						shakeUtil.setUploadFlag(false);
						SensorShakeUtil.mConnected = false;
					}
				}
			}
		}
	}

}
