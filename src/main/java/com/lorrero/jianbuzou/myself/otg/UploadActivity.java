/*
 * Uploads a pedometer's stored records over a USB OTG serial link to the server, then syncs the
 * device's prescription and clock. show() stores the driver in a static field and launches the
 * activity. onStart opens the driver, starts a SerialInputOutputManager on a single-thread
 * executor and sends the first command. Each reply reaches onNewData on the IO thread and is moved
 * to the UI thread, where updateReceivedData switches on currentid to parse it and write the next
 * command, so currentid, writeByte, dataSize and m_dataNumber form one shared state machine.
 * Server calls run as HttpApi tasks whose results come back to handler keyed by task code and
 * resume the device steps, while a once-a-second timer finishes the activity when progress stalls.
 */
package com.lorrero.jianbuzou.myself.otg;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dtbl.image.ImgUtil;
import com.lorrero.jianbuzou.R;
import com.lorrero.jianbuzou.RootActivity;
import com.lorrero.jianbuzou.LorreroAndroidActivity;
import com.lorrero.jianbuzou.LorreroApplication;
import com.lorrero.jianbuzou.city.SetCityActivity;
import com.lorrero.jianbuzou.db.Logindb;
import com.lorrero.jianbuzou.db.SaveLogin;
import com.lorrero.jianbuzou.entity.ErrorCode;
import com.lorrero.jianbuzou.entity.LoginUser;
import com.lorrero.jianbuzou.entity.RecipeData;
import com.lorrero.jianbuzou.entity.RecipeDataUpload;
import com.lorrero.jianbuzou.entity.req.MyFriendListReq;
import com.lorrero.jianbuzou.entity.resp.RespUserLogin;
import com.lorrero.jianbuzou.home.HomeActivity;
import com.lorrero.jianbuzou.home.step.common.ConfigS;
import com.lorrero.jianbuzou.home.step.database.StepDB;
import com.lorrero.jianbuzou.home.step.model.UserPedInfo;
import com.lorrero.jianbuzou.home.step.utils.UserUtils;
import com.lorrero.jianbuzou.home.util.SimpleHUD;
import com.lorrero.jianbuzou.home.util.StringUtils;
import com.lorrero.jianbuzou.logic.MainService;
import com.lorrero.jianbuzou.logic.Service_Message;
import com.lorrero.jianbuzou.logic.Task;
import com.lorrero.jianbuzou.myself.ble.entity.DownloadRecipe;
import com.lorrero.jianbuzou.myself.ble.entity.RecipeL1Entity;
import com.lorrero.jianbuzou.myself.ble.entity.RecipeL2Entity;
import com.lorrero.jianbuzou.myself.ble.entity.RecipeLOEntity;
import com.lorrero.jianbuzou.myself.ble.entity.RecipeOnPedo;
import com.lorrero.jianbuzou.myself.ble.entity.RecipeSyncEntity;
import com.lorrero.jianbuzou.myself.ble.entity.RecipeSyncResult;
import com.lorrero.jianbuzou.myself.ble.interfaces.OnTvClicklistener;
import com.lorrero.jianbuzou.myself.ble.utils.BLEPedoUtil;
import com.lorrero.jianbuzou.myself.customview.PreUpdatePop;
import com.lorrero.jianbuzou.myself.otg.driver.UsbSerialDriver;
import com.lorrero.jianbuzou.myself.otg.entity.BindQuery;
import com.lorrero.jianbuzou.myself.otg.entity.DayData;
import com.lorrero.jianbuzou.myself.otg.entity.HourData;
import com.lorrero.jianbuzou.myself.otg.entity.HourDataBasic;
import com.lorrero.jianbuzou.myself.otg.entity.R_BindQuer;
import com.lorrero.jianbuzou.myself.otg.entity.R_TimeSet;
import com.lorrero.jianbuzou.myself.otg.entity.SetRecipeDate;
import com.lorrero.jianbuzou.myself.otg.entity.TimeSet;
import com.lorrero.jianbuzou.myself.otg.entity.UploadData;
import com.lorrero.jianbuzou.myself.otg.util.DataUtil;
import com.lorrero.jianbuzou.myself.otg.util.SerialInputOutputManager;
import com.lorrero.jianbuzou.util.Config;
import com.lorrero.jianbuzou.util.PictureUtil;
import com.lorrero.jianbuzou.util.TextProgressBar;
import com.lorrero.jianbuzou.util.ToastUtil;
import com.lorrero.jianbuzou.util.UploadErrorThread;
import com.lorrero.jianbuzou.util.Utils;
import com.lorrero.jianbuzou.view.customview.LoginDialog;
import com.lorrero.jianbuzou.view.customview.MyCustomDialog;
import com.lorrero.jianbuzou.view.login.Register2Activity;
import com.lorrero.jianbuzou.wanbuapi.HttpApi;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 计步器数据上传界面
 * 
 * */

public class UploadActivity extends RootActivity implements
		ProgressHelper.ProgressPart {

	private final String TAG = UploadActivity.class.getSimpleName();

	/**
	 * Progress bar shared by the whole sequence; dayDataCheck and hourDataCheck only advance it
	 * while it is below 96% of its max, and the stall timer reads its progress every second.
	 */
	private TextProgressBar pb_upload;

	private static final int LOAD_DATA_DATE_MORE = 2;

	/**
	 * Single worker thread that runs the SerialInputOutputManager submitted by startIoManager;
	 * replies are produced there and moved to the UI thread by mListener.
	 */
	private final ExecutorService mExecutor = Executors
			.newSingleThreadExecutor();

	/**
	 * Serial reader/writer rebuilt by startIoManager; every command goes out through writeAsync,
	 * many sends stamp setLastClickTime just before writing, and updateReceivedData resets it to
	 * -1 on each parsed reply.
	 */
	private SerialInputOutputManager mSerialIoManager;

	/**
	 * Packet number of the next day or hour record to request; it is also passed to
	 * DataUtil.checkReceivedData to validate replies, and dayDataCheck and hourDataCheck wrap it
	 * to 0 once it passes the model's largest packet number.
	 */
	private int m_dataNumber;

	/**
	 * Countdown of packets still to read: each day or hour reply decrements it and reading stops
	 * when it reaches -1, so a value of N means N + 1 requests in total (30 gives 31 day packets).
	 */
	int dataSize;

	/**
	 * Command whose reply is awaited; onNewData and updateReceivedData branch on it, so it has to
	 * be set before each write or the reply is parsed as a different command. It starts at -1 and
	 * readBasic sets the first real value.
	 */
	private int currentid = -1;

	/**
	 * Static so show() can hand the driver over before the activity exists; onStart finishes when
	 * it is still null and sets it back to null when opening fails.
	 */
	private static UsbSerialDriver sDriver = null;

	/**
	 * Hour packet number sent as HourPackage in the upload; the earliest hour packet dated on the
	 * server's day sets it, and curHourNum overrides it when the device reported one.
	 */
	private int lastuploadHour = -1;

	/**
	 * Day packet number sent as DayPackage; set from the day packet dated on the server's day, and
	 * a value of -1 after the day read makes dayDataCheck read the whole day ring once more.
	 */
	private int lastuploadDay = -1;

	/**
	 * Current day and hour packet positions from the reply to command 68, each a big-endian 16-bit
	 * value; both stay -1 when that reply was null.
	 */
	private int curDayNum = -1;

	private int curHourNum = -1;

	private int pdsize;

	/**
	 * Becomes true once an hour reply carries curHourNum; if the hour read ends with it still
	 * false, hourDataCheck re-reads the full hour ring one time.
	 */
	private boolean isNeedReHour = false;

	/**
	 * The code also uses 4 for TW700, TW720, TW766, TW613, TW836, TW737, TW736 and TW726, and 5
	 * for TW513 and TW513EX; the value selects ring sizes and wrap limits for packet numbers, and
	 * -1 marks an unknown model.
	 */
	int iPebType; // PEB类型 1为TW713 2为TW723 3为TW733

	/**
	 * Device type code sent in the login request built by loginMain.
	 */
	private int devicetype = 3;
	private String devicetoken = "";
	private ProgressHelper mProgressHelper;
	/**
	 * Push ids loaded from default preferences, or parsed from Config.content, by GetChannelIds;
	 * loginMain copies channelid and userid into devicetoken and deviceuserid.
	 */
	private String appId = null;
	private String appid = "";
	private String channelid = "";
	private String userid = "";
	private String deviceuserid = "";
	private String city;
	private Logindb login;
	private Bitmap startBitmap, endBitmap;
	/**
	 * Result dialog for handler case 1103, created lazily and reused.
	 */
	private LoginDialog loginDialog;
	private MyCustomDialog mydialog2;
	/**
	 * Latest server reply: first the bind-query result (server time, last day and hour ids, last
	 * upload time, owner nickname, prescription status), later overwritten by the upload and bind
	 * results, which toLogin reads for its message and url.
	 */
	R_BindQuer rbq;
	private TextView progressBarTitle, title;
	private ImageView iv_otg_upload_3, back;
	private SharedPreferences sharedPreferencesUser;
	/**
	 * Read once in initView from the userstate.pre preferences, defaulting to "0"; toLogin treats
	 * "1" as logged in.
	 */
	private String state; // 登录状态 0未登录
	/**
	 * Owner nickname decoded from the bind reply (Base64, GB2312, cut before the last '@');
	 * compared with nickname_logined to decide whether the user must confirm before uploading.
	 */
	private String nickname_unlogined = null;

	/**
	 * Request buffer of the last day, hour or status command; onNewData resends it unchanged when
	 * a reply fails DataUtil.checkReceivedData, and most steps pass it back into DataUtil to be
	 * reformatted for the next command.
	 */
	byte[] writeByte;

	private float density;

	/**
	 * Prescription parsed from the device's reply to command 60, compared with the server's
	 * prescription number in dealPrescription.
	 */
	private RecipeOnPedo recipeDevice = null;

	/**
	 * Set from the switch reply (38), or forced for TW737, and read after the upload to choose
	 * between reading the device prescription and going straight to the time sync.
	 */
	private boolean needSynPre = false; // 是否需要同步处方数据
	/**
	 * 1 or 2 depending on which path wrote a prescription; only 2 together with a successful reply
	 * to 62 sets isUpdateRecipe.
	 */
	private int preNum = 0;
	/**
	 * True while mUsbReceiver is registered, so clear unregisters it at most once.
	 */
	private boolean reigiterUsb = false;
	/**
	 * True while a dialog waits for the user; the stall timer skips its checks then, so a slow
	 * answer is not counted as a stall.
	 */
	private boolean displayDialog = false;

	/**
	 * Stall detection state: mStart is the last progress value that changed, mCurrent the value
	 * read on this tick, and mTimeOutSum the count of consecutive ticks without change; once it
	 * exceeds TIMEOUT (40 one-second ticks) the activity finishes.
	 */
	private int mStart = 0;
	private int mCurrent = 0;
	private int mTimeOutSum = 0;
	private int TIMEOUT = 40;// 40s
	private Timer mTimer;

	/**
	 * Receives serial data on the executor thread; onRunError does nothing, so a failed read only
	 * shows up through the stall timer.
	 */
	private final SerialInputOutputManager.Listener mListener = new SerialInputOutputManager.Listener() {

		@Override
		public void onRunError(Exception e) {
		}

		@Override
		public void onNewData(final byte[] data) {

			// Moves parsing to the UI thread, the same thread the handler and the timer's runnable
			// use, so the state-machine fields are changed there.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {

					// Replies while currentid is 36 (0x24, the command toLogin sends after a
					// successful upload) are dropped, so late data cannot restart the state
					// machine.
					if (currentid != 36) {

						// A null reply matters only for some commands: for 112, 68 and 54
						// updateReceivedData continues with defaults, while for 84 and 38 the
						// prescription step is dropped and the day read starts; for any other
						// command nothing is sent and the sequence waits for the stall timer.
						if (null == data) {
							if (currentid == 112 || currentid == 68
									|| currentid == 54) {
								Log.i("TAG", "data == null  " + currentid);
								updateReceivedData(data);
							} else if (currentid == 84) {
								System.out.println("不支持处方---------");
								needSynPre = false;
								readPreData(false);
							} else if (currentid == 38) {
								needSynPre = false;
								readPreData(false);
							}

							return;
						}

						// Replies to 18, 60 and 62 skip DataUtil.checkReceivedData; every other
						// reply is checked against m_dataNumber and, when the check fails, the
						// last writeByte is sent again instead of advancing.
						if (currentid == 18 || currentid == 60
								|| currentid == 62) {
							updateReceivedData(data);
						} else {

							if (!DataUtil.checkReceivedData(data, data.length,
									m_dataNumber)) {
								mSerialIoManager.writeAsync(writeByte);
							} else {
								updateReceivedData(data);
							}
						}
					}
				}
			});
		}

	};
	/**
	 * Server time from the time-set reply; compared with the device clock to choose between
	 * commands 64 and 66.
	 */
	private Date serverDate;
	/**
	 * Same server time in milliseconds, used for the clock difference.
	 */
	private long time1;
	/**
	 * Allowed clock drift from the time-set reply, compared with the device-to-server difference
	 * in whole seconds.
	 */
	private int splitMills_i;
	/**
	 * Server time split into fields (year as an offset from 2000) for the set-time command.
	 */
	private int year_i;
	private int month_i;
	private int day_i;
	private int hour_i;
	private int min_i;
	private int sec_i;
	/**
	 * Raw clock reply; its bytes 5 to 7 are reused as weight, stride and goal when the time is
	 * written back.
	 */
	private byte[] devicetime;
	/**
	 * Server prescriptions from task 1106, used by dealPrescription, the sync dialog and
	 * writeRecipeIntoDevice.
	 */
	private RecipeLOEntity recipeResultDownload;
	private R_TimeSet R_TimeSet;
	private MyCustomDialog mydialog;

	/**
	 * Returns true as soon as one of up to 1000 running services belongs to the given package; a
	 * SecurityException is printed and the result stays false.
	 */
	public static boolean isServiceStarted(Context context, String PackageName) {
		boolean isStarted = false;
		try {
			ActivityManager mActivityManager = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);

			int intGetTastCounter = 1000;
			List<ActivityManager.RunningServiceInfo> mRunningService = mActivityManager
					.getRunningServices(intGetTastCounter);

			for (ActivityManager.RunningServiceInfo amService : mRunningService) {
				if (amService.service.getPackageName().compareTo(PackageName) == 0) {
					isStarted = true;
					return isStarted;

				}
			}

		} catch (SecurityException e) {
			e.printStackTrace();
		}

		return isStarted;
	}

	/**
	 * 处理服务器的异常信息
	 * 
	 * */
	@SuppressLint("NewApi")
	private void msgFromServer(String key) {
		// Server messages come Base64-encoded in GB2312; only the text before the first '(' is
		// toasted, so nothing is shown when there is no '('. A null or empty key does nothing;
		// otherwise the raw key is always reported through UploadErrorThread with
		// UPLOAD_ERROR_TYPE.
		try {
			if (key != null && !"".equals(key)) {
				String msg = new String(Base64.decode(key, Base64.DEFAULT),
						"gb2312");
				if (msg.indexOf("(") != -1) {
					ToastUtil.showToastCentre(getApplicationContext(),
							msg.substring(0, msg.indexOf("(")));
				}
				new UploadErrorThread(getApplicationContext(), "计步器数据上传异常:"
						+ key, UPLOAD_ERROR_TYPE).start();
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fields of rbq.getUrl() split on '@': index 0 is compared with the logged-in user id, 1 and 2
	 * are sent as username and password by loginMain.
	 */
	private String[] userInfo;

	public void viewKey(View v) {

		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.showSoftInput(v, 0);

	}

	public static final int REFRESH_LOGIN = 0x01;
	/**
	 * Type tag passed to each UploadErrorThread started here.
	 */
	private static String UPLOAD_ERROR_TYPE = "4";

	/**
	 * Keeps the screen on while this activity is shown and registers the USB detach receiver; the
	 * device sequence itself starts in onStart, not here.
	 */
	@SuppressLint({ "InlinedApi", "NewApi" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.upload_pd);
		MainService.addActivity(this);

		// 添加保持屏幕常亮的属性
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		initView();

		reigiterUsb = reigiterUsb();

	}

	/**
	 * Listens only for detach events; returning true records the registration so clear can
	 * unregister it once.
	 */
	private boolean reigiterUsb() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
		registerReceiver(mUsbReceiver, filter);
		return true;
	}

	/**
	 * Opens the driver at Config.BAUNDRATE with 8 data bits, 1 stop bit and parity 0. With no
	 * driver the activity finishes; when opening fails the driver is closed and dropped and no
	 * command is sent. Otherwise a fresh IO manager starts and readBasic sends the first command
	 * and starts the stall timer.
	 */
	@Override
	protected void onStart() {
		super.onStart();

		if (sDriver == null) {
			ToastUtil.showToastCentre(this,
					R.string.connect_error_try_insert_device);
			finish();
			return;
		} else {
			try {
				sDriver.open();
				sDriver.setParameters(Config.BAUNDRATE, 8, 1, 0);
			} catch (IOException e) {

				try {
					sDriver.close();
				} catch (IOException e1) {

				}
				sDriver = null;
				return;
			}

		}

		onDeviceStateChange();

		this.readBasic();

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * Checks progress once a second from the first tick, on the UI thread. After more than TIMEOUT
	 * unchanged ticks it shows a message chosen by progress (up to 6, up to 96, above 96) and
	 * finishes one second later; a full bar never times out. For example progress stuck at 50 for
	 * 41 ticks shows the second message.
	 */
	private void initExceptionTimer() {
		mTimer = new Timer();
		TimerTask task = new TimerTask() {

			@Override
			public void run() {

				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// No check while the bar is missing or a dialog is open, and the counter
						// does not grow meanwhile.
						if (null == pb_upload || displayDialog) {
							return;
						}
						mCurrent = pb_upload.getProgress();
						Log.i("SS", "mCurrent:" + mCurrent);
						if (mCurrent == mStart) {
							mTimeOutSum = mTimeOutSum + 1;
						} else {
							mTimeOutSum = 0;
							mStart = mCurrent;
						}

						if (mTimeOutSum > TIMEOUT) {

							if (mCurrent == 100) {
								return; // 进度已满，不判断超时
							}
							if (mCurrent <= 6) {
								Toast.makeText(UploadActivity.this,
										"验证超时,请拔出后重试 ~", Toast.LENGTH_SHORT)
										.show();
							}
							if (mCurrent > 6 && mCurrent <= 96) {
								Toast.makeText(UploadActivity.this,
										"读取超时,请拔出后重试 ~", Toast.LENGTH_SHORT)
										.show();

							} else if (mCurrent > 96) {
								Toast.makeText(UploadActivity.this,
										"上传超时,请拔出后重试 ~", Toast.LENGTH_SHORT)
										.show();
							}

							handler.postDelayed(new Runnable() {

								@Override
								public void run() {
									finish();
								}
							}, 1 * 1000);
						}
					}
				});
			}
		};
		mTimer.schedule(task, 0, 1000);
	}

	/**
	 * Loads both status pictures once; clear recycles them when the activity is destroyed.
	 */
	private void initView() {
		login = new Logindb(UploadActivity.this);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		sharedPreferencesUser = getSharedPreferences("userstate.pre",
				Context.MODE_PRIVATE);
		state = sharedPreferencesUser.getString("userState", "0");

		pb_upload = (TextProgressBar) findViewById(R.id.downloadbar);
		density = getResources().getDisplayMetrics().density;
		pb_upload.setDensity(density);

		mProgressHelper = new ProgressHelper(pb_upload);
		mProgressHelper.setPartChangeListener(this);

		startBitmap = PictureUtil.readBitMap(this,
				R.drawable.otg_upload_data_2);
		endBitmap = PictureUtil.readBitMap(this,
				R.drawable.otg_upload_data_success);
		iv_otg_upload_3 = (ImageView) findViewById(R.id.iv_otg_upload_3);
		iv_otg_upload_3.setImageBitmap(startBitmap);
		progressBarTitle = (TextView) findViewById(R.id.progressBarTitle);
		title = (TextView) findViewById(R.id.title3);
		title.setText("数据上传");

	}

	/**
	 * 解析接收到的数据
	 */
	private void updateReceivedData(byte[] data) {
		// Parses the reply to the command in currentid and, in most branches, sends the next
		// command, so the switch cases are the steps of the device sequence. The last-send time is
		// cleared first and stamped again before the next write where a branch does so. Any
		// exception, for instance a reply shorter than the indices a branch reads, is printed and
		// swallowed, so no next command goes out and the stall timer ends the activity.
		try {
			mSerialIoManager.setLastClickTime(-1);

			switch (currentid) {

			// Bytes 5 to 7 give the year as an offset from 2000, the month and the day, formatted
			// as yyyy/MM/dd with zero padding; a null reply stores a fixed default. Next comes the
			// request for the current day and hour packet positions (68).
			case 112: { // 读取对应计步器的激活日期

				mProgressHelper.setProgressBy(0, 1);

				String tempDate = null;
				if (null != data) {
					tempDate = String.format("%04d", (data[5] + 2000)) + "/"
							+ String.format("%02d", data[6]) + "/"
							+ String.format("%02d", data[7]);
					bind.setInitDate(tempDate);
				} else {
					tempDate = "2010/01/01";
					bind.setInitDate(tempDate);
				}

				writeByte = DataUtil.GetCurrentDayHourAddress(68, writeByte,
						writeByte.length);
				currentid = 68;
				mSerialIoManager.setLastClickTime(System.currentTimeMillis());
				mSerialIoManager.writeAsync(writeByte);

			}
				break;
			// Next command after this reply is 48 whether or not positions were received.
			case 68: {
				mProgressHelper.setProgressBy(0, 1);

				// 获取当前计步器包位置

				if (null != data) {
					// Masking with 0xFF turns signed bytes into 0..255 so shifted fields do not go
					// negative; byte 0x80 would otherwise read as -128.
					char[] ch = new char[data.length];
					for (int i = 0; i < data.length; i++) {
						ch[i] = (char) (data[i] & 0xFF);
					}

					// Bytes 4-5 and 6-7 are joined big-endian; for example 0x01 and 0x2C give 300.
					curDayNum = (ch[4] << 8 | ch[5]); // 当前的天包位置
					curHourNum = (ch[6] << 8 | ch[7]); // 当前的小时包位置

					Log.d(TAG, "当前的天包和小时号：：" + this.curDayNum + ","
							+ this.curHourNum);
				}

				writeByte = DataUtil.formatSendData(48, writeByte,
						writeByte.length);
				currentid = 48;
				mSerialIoManager.writeAsync(writeByte);

				break;
			}
			// One day record. Byte 7 of 0xFF (-1 as a signed byte) marks an empty slot: it still
			// counts toward dataSize through dayDataCheck but adds nothing to days.
			case 82: { // 获取每一天的数据返回

				updatePrompt(getResources().getString(
						R.string.read_data_ing_begining));

				if (data[7] == -1) {
					this.dayDataCheck();
					break;
				}

				// parse raw
				DayData dd = new DayData();
				char[] ch = new char[data.length];
				for (int i = 0; i < data.length; i++) {
					ch[i] = (char) (data[i] & 0xFF);
				}

				int nDataNumber = ch[5] << 8 | ch[6]; // 包序号
				String strDate = String.format("%04d%02d%02d", (data[7] + 2000),
						data[8], data[9]);

				// Steps, distance and calories are 24-bit big-endian values; bytes 0x00, 0x27,
				// 0x10 give 10000 steps.
				int nStepNum = (ch[10] << 16 | ch[11] << 8 | (ch[12])) | 0x0;
				int nWalkDistance = (ch[13] << 16 | ch[14] << 8 | (ch[15])) | 0x0;
				int nWalkTime = ch[16] << 8 | ch[17];
				double nCalorieConsumed = (ch[18] << 16 | ch[19] << 8 | (ch[20])) | 0x0;
				double nExerciseAmount = ch[21] << 8 | ch[22];
				int nExtra1 = (ch[23] << 16 | ch[24] << 8 | (ch[25])) | 0x0;
				int nExtra2 = (ch[26] << 16 | ch[27] << 8 | (ch[28])) | 0x0;
				int nExtra3 = (ch[29] << 16 | ch[30] << 8 | (ch[31])) | 0x0;
				int nExtra4 = (ch[32] << 16 | ch[33] << 8 | (ch[34])) | 0x0;

				// Weight, stride and goal come from bind, filled by the reply to command 48, so
				// that reply has to precede the day read.
				dd.setWeight(bind.getWeight().intValue());

				dd.setWalkTime(nWalkTime);
				dd.setWalkDistance(nWalkDistance);
				dd.setWalkdate(strDate);
				dd.setStepWidth(bind.getStepwith());
				dd.setStepNumber(nStepNum);
				dd.setGoalStepNum(bind.getGoalStepNum());

				// Raw calories are in tenths: a raw 700 becomes 70.0 calories and 700 / 70 = 10.0
				// fat; the exercise amount is also divided by 10.
				dd.setFatConsumed(nCalorieConsumed / 70);
				dd.setExerciseAmount(nExerciseAmount / 10);
				dd.setCalorieConsumed(nCalorieConsumed / 10);

				days.add(dd);

				Log.d(TAG, dd.getWalkdate() + ":" + dd.getWalkTime() + ":"
						+ dd.getWalkDistance() + ":" + dd.getStepNumber());

				// The server time's first eight characters are its yyyyMMdd date; the day packet
				// carrying that date becomes lastuploadDay, which dayDataCheck uses to decide on a
				// re-read.
				if (strDate.equals(rbq.getServertime().substring(0, 8))) {

					lastuploadDay = nDataNumber;

					System.out.println("datasize:" + dataSize
							+ "  lastuploadDay:" + lastuploadDay);

				}

				this.dayDataCheck();

				break;

			}
			// One hour record; empty slots (byte 7 of 0xFF) are skipped the same way. Byte 10 is
			// the hour, so strTime reads like "09:00:00".
			case 80: {

				if (data[7] == -1) {
					this.hourDataCheck();
					break;
				}
				HourDataBasic hdb = null;

				// parse raw
				char[] ch = new char[data.length];

				for (int i = 0; i < data.length; i++) {
					ch[i] = (char) (data[i] & 0xFF);
				}

				int nDataNumber = ch[5] << 8 | ch[6]; // 包序号
				String strDate = String.format("%04d%02d%02d", (data[7] + 2000),
						data[8], data[9]); // 日期
				String strDate_t = String.format("%02d月%02d日", data[8], data[9]);
				updatePrompt(getResources().getString(R.string.read_data_ing));
				String strTime = String.format("%02d:00:00", data[10]); // 时间

				// These seven models get the six-field layout from ByteToHosuInfoTW766; all others
				// get four fields, with steps and distance from bytes 13-14 and 18-20 first, then
				// from bytes 11-12 and 15-17.
				if (bind.getDeviceType().equals("TW766")
						|| "TW613".equals(bind.getDeviceType())
						|| "TW836".equals(bind.getDeviceType())
						|| "TW737".equals(bind.getDeviceType())
						|| "TW736".equals(bind.getDeviceType())
						|| "TW726".equals(bind.getDeviceType())
						|| "TW513EX".equals(bind.getDeviceType())) {
					hdb = new HourDataBasic(nDataNumber, strDate, strTime,
							this.ByteToHosuInfoTW766(ch));
				} else {
					int nStepNum2 = ch[11] << 8 | ch[12];
					int nStepNum1 = ch[13] << 8 | ch[14];

					int nWalkDistance2 = (ch[15] << 16 | ch[16] << 8 | (ch[17])) | 0x0;
					int nWalkDistance1 = (ch[18] << 16 | ch[19] << 8 | (ch[20])) | 0x0;
					hdb = new HourDataBasic(nDataNumber, strDate, strTime,
							nStepNum1 + "," + nWalkDistance1 + "," + nStepNum2
									+ "," + nWalkDistance2);

					Log.d(TAG, "小时数据读取包号： " + this.dataSize + "::"
							+ nDataNumber);
					Log.d(TAG, "小时数据读:::::::" + strDate + strTime + "：：" + nStepNum1
							+ "," + nWalkDistance1 + "," + nStepNum2 + ","
							+ nWalkDistance2);
					Log.d(TAG, "小时包号：" + this.m_dataNumber);

				}

				Log.d(TAG, "小时数据读取包号： " + this.dataSize + "::" + nDataNumber); // 调试用，查看是否有丢包
				Log.d(TAG, "小时包号：" + this.m_dataNumber);
				// For packets of the server's day, tempHourTime keeps the earliest hour seen; it
				// starts at "30:00:00", later than any real hour, so the first such packet always
				// replaces it. If hours 9 and then 7 arrive, lastuploadHour ends as the packet
				// number of hour 7.
				if (strDate.equals(rbq.getServertime().substring(0, 8))) {
					if (tempHourTime != null) {
						String time1 = tempHourTime.split(":")[0];
						String time2 = strTime.split(":")[0];
						if (Integer.valueOf(time1) > Integer.valueOf(time2)) {
							tempHourTime = strTime;
							lastuploadHour = nDataNumber;
						}
					}
					Log.d(TAG, "上次上传小时包号： " + strDate + strTime);

				}
				// Seeing the device's current hour packet means the read reached the newest data,
				// so hourDataCheck will not start a second pass.
				if (curHourNum == nDataNumber && !isNeedReHour) { // 读到了当前小时包
					isNeedReHour = true;
				}

				// Groups hour records by yyyyMMdd date; hdbs is replaced by a fresh list for each
				// new date, so lists already in hourMap are not changed.
				if (null == hourMap.get(strDate)) {

					hdbs = new ArrayList<HourDataBasic>();
					hdbs.add(hdb);
					hourMap.put(strDate, hdbs);
				} else {
					hourMap.get(strDate).add(hdb);
				}
				this.hourDataCheck();

				break;
			}

			// As with day data, a byte 7 of 0xFF is an empty slot that is only counted by
			// dayDataCheckRe.
			case 84: { // 读取处方数据返回

				if (data[7] == -1) {
					this.dayDataCheckRe();
					break;
				}

				RecipeData recipedata = new RecipeData();
				char[] ch = new char[data.length];
				int i;
				for (i = 0; i < data.length; i++) {
					ch[i] = (char) (data[i] & 0xFF);
				}

				int nDataNumber = ch[5] << 8 | ch[6]; // 包序号
				// Bytes 7-8 hold the prescription number, byte 9 a bit mask of finished tasks and
				// byte 13 the number of tasks.
				int iPresNum = ch[7] << 8 | ch[8];
				int iTaskArge = ch[9];
				int alltaskNum = ch[13];
				String strDate = String.format("%04d%02d%02d", (data[10] + 2000),
						data[11], data[12]);
				updatePrompt(getResources().getString(
						R.string.read_data_ing_begining));

				// 按位取出每个任务的完成状态
				int iNum = 1;
				// Bit i of the mask sets task i + 1: mask 0b101 with 3 tasks gives task1 = 1,
				// task2 = 0, task3 = 1; setTask ignores indices above 7, so at most eight tasks
				// are stored.
				for (i = 0; i < alltaskNum; i++) {
					setTask(i, (iNum & iTaskArge) > 0 ? 1 : 0, recipedata);
					iNum *= 2;
				}
				recipedata.setRecipenumber(iPresNum);
				recipedata.setWalkdate(strDate);
				listRecipeData.add(recipedata);
				this.dayDataCheckRe();

				break;
			}

			// DataUtil.ByteToSwitchInt returns -1 when no switch state can be read; the
			// prescription, day and hour reads are then skipped and the flow jumps to the time
			// sync.
			case 38: { // 读取处方开关状态返回

				int switchStatus = DataUtil.ByteToSwitchInt(38, data,
						data.length);
				if (switchStatus != -1) {
					// A device switch that differs from the server's clientrecipeStatus sets
					// isChangeStatus, so after the upload the server's state is written to the
					// device with command 40.
					if (switchStatus != clientrecipeStatus) {
						isChangeStatus = true;
					}
					// Prescription packets are read first only when both the device switch and the
					// server status are 1; otherwise the day read starts directly.
					if (switchStatus == 1) {
						needSynPre = true;
						if (clientrecipeStatus == 1) {
							readPreData(true);
						} else {
							readPreData(false);
						}
					} else {
						needSynPre = false;
						readPreData(false);
					}
				} else {
					timeSync();
				}
				break;
			}

			// Byte 4 of 1 means the device accepted the new switch state, which is then reported
			// to the server through uploadstatus (task 1157); a null or rejected reply moves on to
			// the time sync.
			case 40: { // 设置处方开关返回

				if (data != null) {
					if (data[4] == 1) {
						uploadstatus(String.valueOf(clientrecipeStatus));
					} else {
						timeSync();
					}
				} else {
					timeSync();
				}
				break;
			}

			// Reply to the 0x36 command sent after the bind query; its content is not read. TW737
			// always has its prescription packets read, other models first ask for the switch
			// state with command 38; the server's status string "1" maps to 1 and anything else to
			// 0.
			case 54: {

				String deviceType = bind.getDeviceType();
				if ("TW737".equals(deviceType)) {
					needSynPre = true;
					readPreData(true);
				} else {
					clientrecipeStatus = rbq.getClientrecipeStatus()
							.equals("1") ? 1 : 0;
					checkswitch();
				}
				break;
			}

			// Byte 2 of 61 identifies a prescription reply; if DataUtil parses one, the server's
			// prescription is downloaded (task 1106), otherwise the time sync follows.
			case 60: { // 读取设备上的处方信息

				Log.i("TAG", "读取设备处方返回");
				if (data[2] == 61) {
					recipeDevice = DataUtil.parseRecipeOnDevice(data);
					if (recipeDevice != null) {
						downloadPrescription();
					} else {
						timeSync();
					}
				} else {
					timeSync();
				}
			}
				break;
			// Byte 2 of 63 with byte 4 of 1 is a successful write, which sets isUpdateRecipe only
			// when preNum is 2. The time sync comes next either way, so a failed write does not
			// stop the upload.
			case 62: { // 写入新处方

				Log.i("TAG", "SET_PRES_REQ");
				SimpleHUD.dismiss();
				if (data[2] == 63) {
					if (data[4] == 0x01) {
						if (preNum == 2) {
							isUpdateRecipe = true;
						}
					}
				}
				timeSync();

				break;
			}
			// Byte 5 is the weight, byte 6 the stride and byte 7 the goal in thousands (8 gives
			// 8000); the time zone is fixed at 8. bind then goes to the server as a BindQuery
			// (task 1101), whose result arrives in handler.
			case 48: { // 读取体重、步幅、目标步数

				mProgressHelper.setProgressBy(0, 1);

				bind.setWeight((double) data[5]);
				bind.setStepwith((int) data[6]);
				bind.setGoalStepNum(data[7] * 1000);
				bind.setTimezone(8);

				// 设置客户端版本号
				bind.setClientvison(""
						+ com.lorrero.jianbuzou.util.Config.getVerName(this));
				bind.setSequenceID(System.currentTimeMillis() + "");
				bind.setReqservicetype(1);
				bind.setCommond("BindQuery");

				// Copies bind's identifying fields into Config statics before the request is sent.
				initConfigBind();

				HashMap<String, Object> m = new HashMap<String, Object>();
				m.put("bindquery", bind);
				Task t = new Task(1101, m);
				new HttpApi(this, handler, t).start();

				break;
			}
			// bind is replaced by the identity parsed from this first reply, and checkDeviceType
			// finishes the activity for unsupported models. Next is command 32.
			case 18: { // ota读校验信息

				updatePrompt(getResources().getString(R.string.query_bind_ing));

				mProgressHelper.setProgressBy(0, 1);

				bind = DataUtil.CheckMachineInfo_New(data, data.length);
				checkDeviceType(bind.getDeviceType());
				writeByte = DataUtil.formatSendData(32, writeByte,
						writeByte.length);
				currentid = 32;
				mSerialIoManager.writeAsync(writeByte);

				break;
			}

			// The reply content is not inspected; it only advances the bar and triggers the
			// init-date read (112).
			case 32: {

				mProgressHelper.setProgressBy(0, 1);

				writeByte = DataUtil.formatSendData(112, writeByte,
						writeByte.length);
				currentid = 112;
				mSerialIoManager.setLastClickTime(System.currentTimeMillis());
				mSerialIoManager.writeAsync(writeByte);

				break;
			}
			// Reply to 64, sent when the device clock is on a different day from the server;
			// command 66 follows, and its reply writes the time.
			case 64: {
				writeByte = new byte[8];
				currentid = 66;
				writeByte = DataUtil.formatSendData(66, writeByte,
						writeByte.length);
				mSerialIoManager.writeAsync(writeByte);

				break;
			}
			// Builds the 9-byte set-time argument from the weight, stride and goal bytes of the
			// clock reply kept in devicetime plus the server time split in handler case 1117.
			// Request code 0x13BA is 5050, the id whose reply ends the upload.
			case 66: {

				byte year = (byte) year_i;
				byte month = (byte) month_i;
				byte day = (byte) day_i;
				byte hour = (byte) hour_i;
				byte min = (byte) min_i;
				byte sec = (byte) sec_i;

				byte wei = devicetime[5];
				byte ste = devicetime[6];
				byte gol = devicetime[7];

				byte[] arg = { wei, ste, gol, year, month, day, hour, min, sec };

				byte[] bufset = new byte[19];
				byte[] byte_r = DataUtil.formatSetReQ(0x13BA, bufset,
						bufset.length, arg);
				currentid = 5050;
				mSerialIoManager.setLastClickTime(System.currentTimeMillis());
				mSerialIoManager.writeAsync(byte_r);

				break;
			}

			// Any reply to the time set, whatever its content, finishes the upload.
			case 5050: {
				UploadFinish();
				break;
			}
			// Reply to the clock read (0x12F0, which is 4848). Byte 2 of 49 identifies it; any
			// other content, or an empty reply, ends the upload without touching the clock.
			case 4848: {

				devicetime = data;
				if (data != null && data.length > 0) {
					if (data[2] == 49) {
						// 得到计步器时间
						Date datemac = getDeviceDate(data);
						long time2 = datemac.getTime();
						// Difference between the server time time1 and the device clock in whole
						// seconds; the clock is written only when it reaches splitMills_i. A
						// device two minutes behind with splitMills_i 60 gives 120 >= 60, so it is
						// set.
						long differ = Math.abs(time1 - time2);

						long leave2 = differ / 1000;
						if (leave2 >= splitMills_i) {

							// TW720 and TW700 are set directly; other models first send 66 when
							// both clocks are on the same day, or 64 and then 66 when they are
							// not.
							if (bind.getDeviceType().equals("TW720")
									|| bind.getDeviceType().equals("TW700")) {

								byte year = (byte) year_i;
								byte month = (byte) month_i;
								byte day = (byte) day_i;
								byte hour = (byte) hour_i;
								byte min = (byte) min_i;
								byte sec = (byte) sec_i;

								byte wei = devicetime[5];
								byte ste = devicetime[6];
								byte gol = devicetime[7];

								byte[] arg = { wei, ste, gol, year, month, day,
										hour, min, sec };

								byte[] bufset = new byte[19];
								byte[] byte_r = DataUtil.formatSetReQ(0x13BA,
										bufset, bufset.length, arg);

								currentid = 5050;
								mSerialIoManager
										.setLastClickTime(System.currentTimeMillis());
								mSerialIoManager.writeAsync(byte_r);

							} else {
								// 判断计步器时间和服务器时间是否是同一天
								if (BLEPedoUtil.isSameDay(serverDate, datemac)) {

									writeByte = new byte[8];
									currentid = 66;
									writeByte = DataUtil.formatSendData(66,
											writeByte, writeByte.length);
									mSerialIoManager.writeAsync(writeByte);

								} else {
									writeByte = new byte[8];
									currentid = 64;
									writeByte = DataUtil.formatSendData(64,
											writeByte, writeByte.length);
									mSerialIoManager.writeAsync(writeByte);
								}
							}

						} else {
							UploadFinish();
						}
					} else {
						UploadFinish();
					}
				} else {
					UploadFinish();
				}
				break;
			}

			default:
				break;
			}
		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	/**
	 * Login reply stored by handler case 1 before regeistSUCC handles it.
	 */
	private RespUserLogin rul = new RespUserLogin();

	/**
	 * Completes a login started by loginMain: stores the profile in LoginUser and SaveLogin,
	 * caches head and cover pictures under the app's data directory, starts the message service
	 * and opens HomeActivity, or SetCityActivity when no city is stored. The local login table
	 * decides between inserting the user with userInfo[2] and only updating the login time. It
	 * ends by finishing this activity.
	 */
	private void regeistSUCC(RespUserLogin respLogin) {

		userLoginSuccess(respLogin);

		// CONFIG中的全局变量赋值
		Config.alreadyLogined = true;
		LoginUser.getInstance(this).setConverpicurl(
				respLogin.getSpacecoverUrl());
		LoginUser.getInstance(this).setUserid(respLogin.getUserid());
		LoginUser.getInstance(this).setUsername(respLogin.getUsername());
		LoginUser.getInstance(this).setNickname(respLogin.getNickname());
		LoginUser.getInstance(this).setHeadpicurl(respLogin.getHeadpicurl());

		LoginUser.getInstance(this).setBirthday(respLogin.getBirthday());
		LoginUser.getInstance(this).setCity(respLogin.getCity());
		LoginUser.getInstance(this).setEmail(respLogin.getEmail());
		LoginUser.getInstance(this).setGender(respLogin.getGender());
		LoginUser.getInstance(this).setHeight(
				String.valueOf(respLogin.getHeight()));
		LoginUser.getInstance(this).setMobile(respLogin.getMobile());
		LoginUser.getInstance(this).setRealname(respLogin.getRealname());
		LoginUser.getInstance(this).setRegtype(respLogin.getRegtype());
		LoginUser.getInstance(this).setUsertype(respLogin.getUsertype());
		LoginUser.getInstance(this).setWeight(
				String.valueOf(respLogin.getWeight()));

		getFriendList();

		// 保存用户信息
		SaveLogin.saveLoginUser(this, respLogin.getUserid(),
				respLogin.getNickname(), respLogin.getRealname(),
				respLogin.getMobile(), String.valueOf(respLogin.getHeight()),
				String.valueOf(respLogin.getWeight()), respLogin.getGender(),
				respLogin.getCity());

		String path = Environment.getDataDirectory().getPath() + File.separator
				+ "data" + File.separator + "com.lorrero.jianbuzou"
				+ File.separator + "headpic" + File.separator;// 缓存机制目录
		File f = new File(path);
		if (!f.exists()) {
			System.out.println(f.mkdir());
		}
		// The head picture is fetched from its URL by ImgUtil and written as <userid>_big.jpg;
		// save failures are printed and ignored.
		if (!"".equals(respLogin.getHeadpicurl())
				&& null != respLogin.getHeadpicurl()) {
			Bitmap bitmap = ImgUtil.readImgFile(respLogin.getHeadpicurl(), -1);
			try {
				UploadActivity.saveImage(bitmap, path,
						respLogin.getUserid() + "_big.jpg");
			} catch (IOException e) {

				e.printStackTrace();
			}

		}

		readCoverPicture(respLogin);

		Intent it3 = new Intent(this, Service_Message.class);
		startService(it3);

		boolean bb = login.queryUserid(respLogin.getUserid());

		city = LoginUser.getInstance(this).getCity();
		System.out.println("存储的城市信息是....UploadActivity" + city);
		// Login time in whole seconds since the epoch, saved or updated in Logindb.
		time = (int) (new Date().getTime() / 1000);

		// 条件成立,直接进去登陆账户
		if ((city != null && !city.equals(""))) {

			if (bb) {// 已经存在这个账号,不再执行插入操作
				Intent aIntent = new Intent(Config.bindJqxIntent);
				aIntent.setClass(this, HomeActivity.class);
				aIntent.putExtra("fromActivity", "UploadActivity");
				startActivity(aIntent);

				login.updateLogintime(time, respLogin.getUserid());
			} else {
				// 执行插入数据库操作
				login.saveLoginUser(respLogin, userInfo[2], time);

				Intent it = new Intent(this, HomeActivity.class);
				it.putExtra("fromActivity", "UploadActivity");
				startActivity(it);

			}

		} else { // 如果存储的城市为"",需要到设置城市界面

			if (!bb) {
				login.saveLoginUser(respLogin, userInfo[2], time);
			}

			Intent i = new Intent(this, SetCityActivity.class);// 跳到城市选择界面
			i.putExtra("flag", bb);
			i.putExtra("fromActivity", "UploadActivity");
			startActivity(i);

		}

		if (com.lorrero.jianbuzou.util.Config.errorCode != 0) {

			Runnable mTiemr = new Runnable() {

				@Override
				public void run() {

					try {
						Thread.sleep(5 * 1000);
						Utils.hasBind(getApplicationContext());
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			};
		}

		finish();

	}

	/**
	 * Caches the user and copies sensitivity, step goal, weight and stride into ConfigS, then
	 * records this phone in StepDB as a UserPedInfo built from the IMEI, brand, pedometer status
	 * and sensitivity, with version 1.
	 */
	public void userLoginSuccess(RespUserLogin user) { // 登陆成功
		Log.i("DD", "userLoginSuccess");
		if (user != null) {
			Log.i("DD", "user != null");
			// 1 本地缓存
			UserUtils.saveUserInfo(user); // 保存用户信息
			ConfigS.mLimit = (float) user.getSensitivity(); // 灵敏度
			ConfigS.GoalStepNum = user.getStepgoal(); // 目标步数
			ConfigS.Weight = user.getWeight(); // 体重
			ConfigS.StepWidth = user.getStepwidth(); // 步幅
			UserUtils.setUserState(1);// 是否登陆
		} else {
			Log.i("DD", "user == null");
		}
		String serier = StringUtils.getImeiFromPhone(UploadActivity.this);
		String name = Build.BRAND;
		int status = user.getPedstatus();
		float sensitivity = (float) user.getSensitivity();
		int version = 1;
		Log.i("DD", "serier name status sensitivity:" + serier + "," + name
				+ "," + status);
		UserPedInfo pedinfo = new UserPedInfo(serier, name, status,
				sensitivity, version);
		// 登陆插入计步器表
		StepDB.getStepDBInstence(UploadActivity.this).dealMime(pedinfo);
	}

	/**
	 * Same caching as the head picture but for the space cover URL, into a cover directory created
	 * with mkdirs when missing.
	 */
	protected void readCoverPicture(RespUserLogin respLogin) {

		String coverPath = Environment.getDataDirectory().getPath()
				+ File.separator + "data" + File.separator
				+ "com.lorrero.jianbuzou" + File.separator + "cover"
				+ File.separator;
		// 首先判断文件目录是否存在,不存在就创建文件
		File f = new File(coverPath);
		if (!f.exists()) {
			System.out.println(f.mkdir());
			f.mkdirs();
		}
		if (!"".equals(respLogin.getSpacecoverUrl())
				&& null != respLogin.getSpacecoverUrl()) {
			Bitmap bitmap = ImgUtil
					.readImgFile(respLogin.getSpacecoverUrl(), -1);
			try {
				UploadActivity.saveImage(bitmap, coverPath,
						respLogin.getUserid() + "_big.jpg");
			} catch (IOException e) {

				e.printStackTrace();
			}

		}
	}

	/**
	 * Queues task 12 on MainService asking for friends 0 to 100 of group -1; the result is handled
	 * outside this activity.
	 */
	private void getFriendList() {

		MainService.addActivity(this);
		MyFriendListReq friendReq = new MyFriendListReq();

		friendReq.setFgid(-1);
		friendReq.setUserid(LoginUser.getInstance(this).getUserid());
		friendReq.setStartnum(0);
		friendReq.setEndnum(100);
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("friendListReq", friendReq);
		param.put("fromActivity", "UploadActivity");
		Task task = new Task(12, param);
		MainService.addTask(task);
	}

	/**
	 * Prefixes a slash when the path lacks one and then appends one before the file name, creates
	 * only the last missing directory level, and writes the bitmap as JPEG at quality 100. A
	 * compression exception is swallowed, while stream errors propagate as IOException.
	 */
	public static void saveImage(Bitmap bitmap, String path, String fileName)
			throws IOException {

		if (!"/".equals(String.valueOf(path.charAt(0)))) {
			path = "/" + path;
		} // 处理后path一定以/结尾
		if (!"".equals(String.valueOf(path.charAt(path.length() - 1)))) {
			path = path + "/";
		}

		File dirFile = new File(path);
		if (!dirFile.exists()) {
			dirFile.mkdir();// 如果文件夹不存在，建立文件夹
		}

		File myCaptureFile = new File(path + fileName);
		BufferedOutputStream bos = new BufferedOutputStream(
				new FileOutputStream(myCaptureFile));

		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
		} catch (Exception e) {

		}
		bos.flush();
		bos.close();
	}

	/**
	 * Loads the push app id, channel id and user id from default preferences; when the channel or
	 * user id is empty they are parsed from Config.content instead.
	 */
	private void GetChannelIds() {

		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(this);
		appId = sp.getString("appid", "");
		channelid = sp.getString("channel_id", "");
		userid = sp.getString("user_id", "");
		if (channelid == null || "".equals(channelid) || userid == null
				|| "".equals(userid)) {
			System.out.println("没有的时候执行这里..........1");

			GetBaipushToken();
		}

	}

	/**
	 * Expects Config.content to be JSON with a response_params object holding appid, channel_id
	 * and user_id, and persists them to default preferences; a null content leaves the fields as
	 * they are and a parse error is only logged.
	 */
	private void GetBaipushToken() {

		String content = Config.content;
		System.out.println("Config.content...." + Config.content);

		if (content != null) {
			try {
				JSONObject json = new JSONObject(content);
				JSONObject params = json.getJSONObject("response_params");

				appid = params.getString("appid");
				channelid = params.getString("channel_id");
				userid = params.getString("user_id");

				System.out.println("appid..+channelid..+userid()" + appid + "."
						+ channelid + "." + userid);

				SharedPreferences sp = PreferenceManager
						.getDefaultSharedPreferences(this);
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("appid", appid);
				editor.putString("channel_id", channelid);
				editor.putString("user_id", userid);
				editor.commit();

			} catch (JSONException e) {
				Log.e("PushDemoActivity",
						"Parse bind json infos error: " + e);
			}
		}
	}

	/**
	 * Entry point for launching the upload: the driver has to be stored before the activity starts
	 * because onStart reads sDriver. FLAG_ACTIVITY_NO_HISTORY keeps the activity out of the back
	 * stack once the user leaves it.
	 */
	static void show(Context context, UsbSerialDriver driver) {
		sDriver = driver;
		Intent intent = new Intent(context, UploadActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_NO_HISTORY);
		context.startActivity(intent);
	}

	// 处方数据
	List<RecipeData> listRecipeData = new ArrayList<RecipeData>();

	/**
	 * Called after each day reply: counts it down and either requests the next packet or, after
	 * the last one, chooses between one re-read of the whole day ring and starting the hour read
	 * through getDayAndHourNum(0, ...).
	 */
	private void dayDataCheck() {

		float progressValue = (float) pb_upload.getProgress()
				/ pb_upload.getMax();
		// Each packet advances the bar by one step only below 96%, keeping the rest of the bar for
		// the upload phase.
		if (progressValue < 0.96) {

			mProgressHelper.setProgressBy(1, 1);

		}

		dataSize--;
		if (dataSize == -1) {
			Log.d(TAG, "天数据上传完毕,开始上传小时数据");

			StringBuilder date = new StringBuilder();
			date.append(" ");
			for (int i = 0; i < days.size(); i++) {
				date.append(days.get(i).getWalkdate());
				date.append("||");
			}
			System.out.println("size:" + days.size() + " date:" + date);
			// countday limits the re-read to one pass. The inner condition reads as lastuploadDay
			// == -1 OR (curDayNum known AND different from lastuploadDay), because && binds
			// tighter than ||; curDayNum -1 with lastuploadDay 5 therefore goes straight to the
			// hour read.
			if (countday == 0) {
				// ------判断是否从ota读取到天数据包号------
				/**
				 * 表明读取的数据出现错误,需要重新读取一次数据
				 * */
				if (lastuploadDay == -1 || lastuploadDay != curDayNum
						&& curDayNum != -1) {
					Log.d(TAG, "天数据错误");
					countday++;
					days.clear();
					// Full re-read sizes by model: 30 for types 3 and 4, 14 or 7 for type 1, 21 or
					// 14 for type 2 and 21 for type 5, always from packet 0; since reading stops
					// at -1, 30 means 31 packets.
					if (iPebType == 3 || iPebType == 4) {
						dataSize = 30;
						m_dataNumber = 0;
					}
					if (iPebType == 1) {
						if (DataUtil.version_jbq != null
								&& DataUtil.version_jbq.equals("0bd404")) {
							dataSize = 14;
							m_dataNumber = 0;
						} else {
							dataSize = 7;

							m_dataNumber = 0;
						}
					}
					if (iPebType == 2) {

						if (DataUtil.version_jbq != null
								&& DataUtil.version_jbq.equals("0bd305")) {
							dataSize = 21;
							m_dataNumber = 0;
						} else {
							dataSize = 14;

							m_dataNumber = 0;
						}

					}
					if (iPebType == 5) { // TW513小包
						dataSize = 21;
						m_dataNumber = 0;
					}
					// Sends the first day request again; isNeedCalu is already false from the
					// first pass, so pdsize is not recalculated.
					setDayAndHour(1);
				} else {
					getDayAndHourNum(0, rbq.getLasthourid(),
							rbq.getLastuploadTime(), "00:00:00",
							rbq.getServertime(), bind.getDeviceType());
				}
			} else {
				getDayAndHourNum(0, rbq.getLasthourid(),
						rbq.getLastuploadTime(), "00:00:00",
						rbq.getServertime(), bind.getDeviceType());
			}

		} else {
			// Next packet number, wrapping to 0 once it passes the model's last day packet; for
			// type 4 the number goes from 30 back to 0.
			m_dataNumber++;
			if ((iPebType == 3 || iPebType == 4) && m_dataNumber > 30) {
				m_dataNumber = 0;
			}
			if (iPebType == 1) {
				if (DataUtil.version_jbq != null && DataUtil.version_jbq.equals("0bd404")) {
					if (m_dataNumber > 14) {
						m_dataNumber = 0;
					}
				} else {
					if (m_dataNumber > 7) {
						m_dataNumber = 0;
					}
				}
			}
			if (iPebType == 2) {
				if (DataUtil.version_jbq != null && DataUtil.version_jbq.equals("0bd305")) {
					if (m_dataNumber > 21) {
						m_dataNumber = 0;
					}
				} else {
					if (m_dataNumber > 14) {
						m_dataNumber = 0;
					}
				}

			}

			if (iPebType == 4 && m_dataNumber > 30) {
				m_dataNumber = 0;
			}
			if (iPebType == 5 && m_dataNumber > 21) { // TW513小包
				m_dataNumber = 0;
			}

			// 包号处理后出现0x10时,请求长度改为12
			int datelen = 11;
			// The request length becomes 12 when the packet number's low byte is 0x10, or when (n
			// / 256 + n + 84) mod 256 is 0x10; n = 16 and n = 188 (0 + 188 + 84 = 272, 272 mod 256
			// = 16) both use 12.
			if ((m_dataNumber % (256)) == 16
					|| ((m_dataNumber / (256) + m_dataNumber + 84) % 256 == 16)) {
				datelen = 12;
			}

			writeByte = DataUtil.formatDataSendRequest(m_dataNumber, 1,
					writeByte, datelen);
			mSerialIoManager.writeAsync(writeByte);
		}
	}

	/**
	 * Counterpart of dayDataCheck for hour replies; after the last packet it may re-read the whole
	 * hour ring once, otherwise it merges the hour data, builds UploadData with days, hours and
	 * the last packet numbers, and posts it as task 1102.
	 */
	private void hourDataCheck() {

		float progressValue = (float) pb_upload.getProgress()
				/ pb_upload.getMax();

		if (progressValue < 0.96) {
			mProgressHelper.setProgressBy(1, 1);
		}
		dataSize--;
		if (dataSize == -1) {

			Log.d(TAG, "小时数据读取完毕。");

			// TW720 uploads at once, taking packet positions from the device when it reported
			// them, without the re-read checks the other models get.
			if (bind.getDeviceType().equals("TW720")) {
				if (curDayNum != -1) {
					lastuploadDay = curDayNum;
				}
				if (curHourNum != -1) {
					Log.d(TAG, "小时数据包赋值完成");
					lastuploadHour = curHourNum;
				}

				processHourdata();
				UploadData upload = new UploadData();
				upload.setListday(days);
				upload.setClientvison(bind.getClientvison());

				upload.setCommond("UploadData");
				upload.setDayPackage("" + lastuploadDay);
				upload.setDeviceserial(bind.getDeviceserial());
				upload.setDeviceType(bind.getDeviceType());
				upload.setHourPackage("" + lastuploadHour);
				upload.setListhour(hds);
				upload.setReqservicetype(bind.getReqservicetype());
				upload.setSequenceID(System.currentTimeMillis() + "");

				HashMap<String, Object> ul = new HashMap<String, Object>();
				ul.put("UploadData", upload);

				updatePrompt(getResources().getString(R.string.upload_data_ing));

				Task tul = new Task(1102, ul);
				new HttpApi(this, handler, tul).start();

			} else {
				// 添加判断ota中返回的小时包信息,如果无故错误或没有读取到,而服务器端返回数据,则重新读取一次
				if (curHourNum == -1) { // 在ota无故错误 或者无数据的情况下
					// When the device reported no current hour and no hour of the server's day was
					// read, the whole ring (743, 359, 167 or 527 packets by model) is read again
					// from packet 0, guarded by counthour.
					if (counthour == 0 && lastuploadHour == -1) {
						counthour++;
						hourMap.clear();

						if (iPebType == 3 || iPebType == 4) {

							dataSize = 743;
							m_dataNumber = 0;

						}
						if (iPebType == 1) {
							if (DataUtil.version_jbq != null
									&& DataUtil.version_jbq.equals("0bd404")) {

								dataSize = 359;
								m_dataNumber = 0;

							} else {
								dataSize = 167;

								m_dataNumber = 0;
							}
						}
						if (iPebType == 2) {
							if (DataUtil.version_jbq != null
									&& DataUtil.version_jbq.equals("0bd305")) {
								dataSize = 527;
								m_dataNumber = 0;

							} else {
								dataSize = 359;

								m_dataNumber = 0;
							}

						}
						if (iPebType == 5) { // TW513小包

							dataSize = 527;
							m_dataNumber = 0;

						}
						setDayAndHour(0);
						return;

					}

				} else {

					// When the device's current hour packet was never seen, the ring is re-read
					// once; isNeedReHour is set first so the second pass ends in an upload.
					if (counthour == 0 && !isNeedReHour) {

						counthour++;
						isNeedReHour = true;
						hourMap.clear();

						if (iPebType == 3 || iPebType == 4) {

							dataSize = 743;
							m_dataNumber = 0;

						}
						if (iPebType == 1) {
							if (DataUtil.version_jbq != null
									&& DataUtil.version_jbq.equals("0bd404")) {

								dataSize = 359;
								m_dataNumber = 0;

							} else {
								dataSize = 167;

								m_dataNumber = 0;
							}
						}
						if (iPebType == 2) {
							if (DataUtil.version_jbq != null
									&& DataUtil.version_jbq.equals("0bd305")) {
								dataSize = 527;
								m_dataNumber = 0;

							} else {
								dataSize = 359;
								m_dataNumber = 0;
							}

						}
						if (iPebType == 5) { // TW513小包

							dataSize = 527;
							m_dataNumber = 0;

						}
						setDayAndHour(0);
						return;
					}

				}
				// Device-reported positions replace those taken from the server date before the
				// upload is built.
				processHourdata();

				// ------判断是否从ota读取到天数据包号------
				if (curDayNum != -1) {
					lastuploadDay = curDayNum;
				}
				if (curHourNum != -1) {
					lastuploadHour = curHourNum;
				}

				UploadData upload = new UploadData();
				upload.setListday(days);
				upload.setClientvison(bind.getClientvison());

				upload.setCommond("UploadData");
				upload.setDayPackage("" + lastuploadDay);
				upload.setDeviceserial(bind.getDeviceserial());
				upload.setDeviceType(bind.getDeviceType());
				upload.setHourPackage("" + lastuploadHour);
				upload.setListhour(hds);
				upload.setReqservicetype(bind.getReqservicetype());
				upload.setSequenceID(System.currentTimeMillis() + "");

				HashMap<String, Object> ul = new HashMap<String, Object>();
				ul.put("UploadData", upload);

				updatePrompt(getResources().getString(R.string.upload_data_ing));

				Task tul = new Task(1102, ul);
				new HttpApi(this, handler, tul).start();

			}

		} else {
			m_dataNumber++;

			// Hour ring wrap: after 743 for types 3 and 4, 359 or 167 for type 1, 527 or 359 for
			// type 2 and 527 for type 5.
			if ((iPebType == 3 || iPebType == 4) && m_dataNumber > 743) {
				m_dataNumber = 0;
			}
			if (iPebType == 1) {
				if (DataUtil.version_jbq != null && DataUtil.version_jbq.equals("0bd404")) {
					if (m_dataNumber > 359) {
						m_dataNumber = 0;
					}
				} else {
					if (m_dataNumber > 167) {
						m_dataNumber = 0;
					}
				}
			}
			if (iPebType == 2) {
				if (DataUtil.version_jbq != null && DataUtil.version_jbq.equals("0bd305")) {
					if (m_dataNumber > 527) {
						m_dataNumber = 0;
					}
				} else {
					if (m_dataNumber > 359) {
						m_dataNumber = 0;
					}
				}

			}
			if (iPebType == 5 && m_dataNumber > 527) { // TW513小包
				m_dataNumber = 0;
			}

			// 包号处理后出现0x10时,请求长度改为12
			int datelen = 11;
			if ((m_dataNumber % (256)) == 16
					|| ((m_dataNumber / (256) + m_dataNumber + 84) % 256 == 16)) {
				datelen = 12;
			}
			writeByte = DataUtil.formatDataSendRequest(m_dataNumber, 0,
					writeByte, datelen);
			mSerialIoManager.writeAsync(writeByte);
		}
	}

	/**
	 * Day records from command 82 replies; cleared on a day re-read and uploaded as listday.
	 */
	List<DayData> days = new ArrayList<DayData>();
	/**
	 * Working list of the date most recently added to hourMap.
	 */
	List<HourDataBasic> hdbs = new ArrayList<HourDataBasic>();
	/**
	 * Hour records by yyyyMMdd date from command 80 replies; cleared on an hour re-read.
	 */
	HashMap<String, List<HourDataBasic>> hourMap = new HashMap<String, List<HourDataBasic>>();
	/**
	 * Per-day hour rows built by processHourdata and uploaded as listhour.
	 */
	List<HourData> hds = new ArrayList<HourData>();

	/**
	 * Earliest hour of the server's day seen so far; starts above any real hour so the first match
	 * replaces it.
	 */
	String tempHourTime = "30:00:00";

	/**
	 * 解析每小时数据
	 */
	public void processHourdata() {

		// 处理数据
		Set<String> keys = hourMap.keySet();
		// Turns hourMap into one HourData per date: entries with equal getWalkdate inside a date's
		// list are merged into one with their hour strings joined by '@', then each entry goes
		// into the slot named by its hour. Hours 0 and 1 of every date are also kept in deal01 so
		// the previous date's row can carry them as hours 24 and 25. Rows are appended to hds.
		for (String key : keys) {
			List<HourDataBasic> hbs = hourMap.get(key);
			for (int i = 0; i < hbs.size() - 1; i++) { // 合并重复
				for (int j = hbs.size() - 1; j > i; j--) {
					if (hbs.get(j).getWalkdate().equals(hbs.get(i).getWalkdate())) {
						hbs.get(i).hourdata = hbs.get(i).hourdata + "@"
								+ hbs.get(j).hourdata;
						hbs.remove(j);
					}
				}
			}
		}

		HashMap<String, String[]> deal01 = new HashMap<String, String[]>();

		for (String key : keys) { // 当天日期数据
			List<HourDataBasic> hbs = hourMap.get(key);
			HourData hd = null;
			hd = new HourData(bind.getDeviceType());

			String[] data01;
			if (bind.getDeviceType().equals("TW766")
					|| "TW613".equals(bind.getDeviceType())
					|| "TW836".equals(bind.getDeviceType())
					|| "TW737".equals(bind.getDeviceType())
					|| "TW736".equals(bind.getDeviceType())
					|| "TW726".equals(bind.getDeviceType())
					|| "TW513EX".equals(bind.getDeviceType())) {
				// Zero strings that become hours 24 and 25 of the previous date when this date has
				// no hour-0 or hour-1 packet; six fields for the TW766-style models and four for
				// the rest, matching the layouts built for the hour reply.
				data01 = new String[] { "0,0,0,0,0,0", "0,0,0,0,0,0" };
			} else {
				data01 = new String[] { "0,0,0,0", "0,0,0,0" };
			}

			for (HourDataBasic hb : hbs) {
				int time = Integer.valueOf(hb.strTime.split(":")[0]);

				hd.setWalkdate(hb.strDate);
				switch (time) {
				case 0:
					data01[0] = hb.hourdata;
					hd.setHour0(hb.hourdata);
					break;
				case 1:
					data01[1] = hb.hourdata;
					hd.setHour1(hb.hourdata);
					break;
				case 2:
					hd.setHour2(hb.hourdata);
					break;
				case 3:
					hd.setHour3(hb.hourdata);

					break;
				case 4:
					hd.setHour4(hb.hourdata);
					break;
				case 5:
					hd.setHour5(hb.hourdata);
					break;
				case 6:
					hd.setHour6(hb.hourdata);
					break;
				case 7:
					hd.setHour7(hb.hourdata);
					break;
				case 8:
					hd.setHour8(hb.hourdata);
					break;
				case 9:
					hd.setHour9(hb.hourdata);
					break;
				case 10:
					hd.setHour10(hb.hourdata);
					break;
				case 11:
					hd.setHour11(hb.hourdata);
					break;
				case 12:
					hd.setHour12(hb.hourdata);
					break;
				case 13:
					hd.setHour13(hb.hourdata);
					break;
				case 14:
					hd.setHour14(hb.hourdata);
					break;
				case 15:
					hd.setHour15(hb.hourdata);
					break;
				case 16:
					hd.setHour16(hb.hourdata);
					break;
				case 17:
					hd.setHour17(hb.hourdata);
					break;
				case 18:
					hd.setHour18(hb.hourdata);
					break;
				case 19:
					hd.setHour19(hb.hourdata);
					break;
				case 20:
					hd.setHour20(hb.hourdata);
					break;
				case 21:
					hd.setHour21(hb.hourdata);
					break;
				case 22:
					hd.setHour22(hb.hourdata);
					break;
				case 23:
					hd.setHour23(hb.hourdata);
					break;
				}

			}

			if (null != hd) {
				deal01.put(hd.getWalkdate(), data01);
				hds.add(hd);
			}

			Log.d(TAG, "集合size:" + hds.size());

		}

		// 后一天0时和1时的数据作为当天的24时和25时
		for (int i = 0; i < hds.size(); i++) {

			// getFutureDay gives the next yyyyMMdd date, across month and year ends; that date's
			// hours 0 and 1 fill hours 24 and 25 of this row only when it was read as well.
			String time = getFutureDay(hds.get(i).getWalkdate(), "yyyyMMdd", 1);
			String[] dealdata = deal01.get(time);
			if (null != dealdata) {

				hds.get(i).setHour24(dealdata[0]);
				hds.get(i).setHour25(dealdata[1]);
			}

		}

	}

	/**
	 * 读取ota基本信息 进行判断ota是否合法
	 */
	private void readBasic() {

		// Starts the sequence with command 18 in an 8-byte buffer, then starts the stall timer so
		// progress is watched from the first request.
		writeByte = new byte[8];
		currentid = 18;
		writeByte = DataUtil
				.formatSendData(18, writeByte, writeByte.length);
		mSerialIoManager.writeAsync(writeByte);

		initExceptionTimer();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Replaces any running IO manager with a new one bound to sDriver and mListener.
	 */
	private void onDeviceStateChange() {
		stopIoManager();
		startIoManager();
	}

	private void stopIoManager() {
		if (mSerialIoManager != null) {
			Log.i(TAG, "Stopping io manager ..");
			mSerialIoManager.stop();
		}
	}

	/**
	 * Does nothing when no driver is open, leaving mSerialIoManager as it was.
	 */
	private void startIoManager() {
		if (sDriver != null) {
			Log.i(TAG, "Starting io manager ..");
			mSerialIoManager = new SerialInputOutputManager(sDriver, mListener);
			mExecutor.submit(mSerialIoManager);
		}
	}

	/**
	 * Sets m_dataNumber and dataSize for a day read (mDataType 1) or hour read (0) from the
	 * server's last packet id, last upload time and server time, then sends the first request
	 * through setDayAndHour. With a valid id and a gap within the ring, it starts 2 day or 48 hour
	 * packets before the last id, wrapping by the ring size, and reads the gap plus 2 days or plus
	 * 58 hours (14 * 4 + 2); otherwise it reads the whole ring from 0.
	 */
	private void getDayAndHourNum(int mDataType, int mLastDataNum,
			String strDate, String strTime, String strServerTime,
			String strPebType) {

		int tempDataSize = dataSize;
		m_dataNumber = mLastDataNum;
		// iPebType is reset and set again from strPebType; an unknown model keeps -1 and leaves
		// dataSize unchanged.
		iPebType = -1;

		if ("TW513".equals(strPebType) || "TW513EX".equals(strPebType)) {
			iPebType = 5;
			if (mDataType == 0) {

				tempDataSize = DataUtil.getHourDiff(strDate, strTime,
						strServerTime);
				mLastDataNum = mLastDataNum > 527 ? 527 : mLastDataNum;
				if (mLastDataNum > -1 && tempDataSize <= 527) {
					m_dataNumber = m_dataNumber - 48 < 0 ? (m_dataNumber - 48 + 527)
							: (m_dataNumber - 48);
					tempDataSize = tempDataSize + 14 * 4 + 2;
				} else {
					tempDataSize = 527;
					m_dataNumber = 0;
				}

			} else {
				tempDataSize = DataUtil.getDayDiff(strDate, strServerTime);
				mLastDataNum = mLastDataNum > 21 ? 21 : mLastDataNum;
				if (mLastDataNum > -1 && tempDataSize <= 22) {
					tempDataSize = tempDataSize + 2;
					m_dataNumber = m_dataNumber - 2 < 0 ? (m_dataNumber - 2 + 21)
							: (m_dataNumber - 2);
				} else {
					tempDataSize = 21;
					m_dataNumber = 0;
				}
			}
		}
		if ("TW700".equals(strPebType) || "TW720".equals(strPebType)
				|| "TW766".equals(strPebType) || "TW613".equals(strPebType)
				|| "TW836".equals(strPebType) || "TW737".equals(strPebType)
				|| "TW736".equals(strPebType) || "TW726".equals(strPebType)) {
			iPebType = 4;
			if (mDataType == 0) {

				tempDataSize = DataUtil.getHourDiff(strDate, strTime,
						strServerTime);
				mLastDataNum = mLastDataNum > 743 ? 743 : mLastDataNum;
				if (mLastDataNum > -1 && tempDataSize <= 743) {
					// For a 743-packet ring, last hour id 100 and a 30-hour gap start at 52 with
					// dataSize 88, so 89 packets are read; a last id of 10 starts at 10 - 48 + 743
					// = 705 instead.
					m_dataNumber = m_dataNumber - 48 < 0 ? (m_dataNumber - 48 + 743)
							: (m_dataNumber - 48);
					tempDataSize = tempDataSize + 14 * 4 + 2;
				} else {
					tempDataSize = 743;
					m_dataNumber = 0;
				}

			} else {
				tempDataSize = DataUtil.getDayDiff(strDate, strServerTime);
				mLastDataNum = mLastDataNum > 30 ? 30 : mLastDataNum;
				if (mLastDataNum > -1 && tempDataSize <= 31) {
					tempDataSize = tempDataSize + 2;
					m_dataNumber = m_dataNumber - 2 < 0 ? (m_dataNumber - 2 + 30)
							: (m_dataNumber - 2);
				} else {
					tempDataSize = 30;
					m_dataNumber = 0;
				}
			}
		}
		if ("TW733".equals(strPebType)) {
			iPebType = 3;
			if (mDataType == 0) {
				tempDataSize = DataUtil.getHourDiff(strDate, strTime,
						strServerTime);
				mLastDataNum = mLastDataNum > 743 ? 743 : mLastDataNum;
				if (mLastDataNum > -1 && tempDataSize <= 743) {
					m_dataNumber = m_dataNumber - 48 < 0 ? (m_dataNumber - 48 + 743)
							: (m_dataNumber - 48);
					tempDataSize = tempDataSize + 14 * 4 + 2;

				} else {
					tempDataSize = 743;
					m_dataNumber = 0;

				}
			} else {
				tempDataSize = DataUtil.getDayDiff(strDate, strServerTime);
				mLastDataNum = mLastDataNum > 30 ? 30 : mLastDataNum;
				if (mLastDataNum > -1 && tempDataSize <= 31) {
					tempDataSize = tempDataSize + 2;
					m_dataNumber = m_dataNumber - 2 < 0 ? (m_dataNumber - 2 + 30)
							: (m_dataNumber - 2);
				} else {
					tempDataSize = 30;
					m_dataNumber = 0;
				}
			}
		}
		if ("TW723".equals(strPebType)) {
			iPebType = 2;
			// TW723 ring sizes depend on the version string in DataUtil.version_jbq: one value
			// selects 527 hour and 21 day packets, any other value 359 and 14.
			if (DataUtil.version_jbq != null && DataUtil.version_jbq.equals("0bd305")) {

				if (mDataType == 0) {
					tempDataSize = DataUtil.getHourDiff(strDate, strTime,
							strServerTime);
					mLastDataNum = mLastDataNum > 527 ? 527 : mLastDataNum;

					if (mLastDataNum > -1 && tempDataSize <= 527) {
						m_dataNumber = m_dataNumber - 48 < 0 ? (m_dataNumber - 48 + 527)
								: (m_dataNumber - 48);
						tempDataSize = tempDataSize + 14 * 4 + 2;
					} else {
						tempDataSize = 527;
						m_dataNumber = 0;
					}
				} else {

					tempDataSize = DataUtil.getDayDiff(strDate, strServerTime);

					mLastDataNum = mLastDataNum > 21 ? 21 : mLastDataNum;

					if (mLastDataNum > -1 && tempDataSize <= 22) {
						tempDataSize = tempDataSize + 2;
						m_dataNumber = m_dataNumber - 2 < 0 ? (m_dataNumber - 2 + 21)
								: (m_dataNumber - 2);
					} else {
						tempDataSize = 21;
						m_dataNumber = 0;
					}
				}
			} else {
				if (mDataType == 0) {
					tempDataSize = DataUtil.getHourDiff(strDate, strTime,
							strServerTime);
					mLastDataNum = mLastDataNum > 359 ? 359 : mLastDataNum;

					if (mLastDataNum > -1 && tempDataSize <= 359) {
						m_dataNumber = m_dataNumber - 48 < 0 ? (m_dataNumber - 48 + 359)
								: (m_dataNumber - 48);
						tempDataSize = tempDataSize + 14 * 4 + 2;
					} else {
						tempDataSize = 359;
						m_dataNumber = 0;
					}
				} else {

					tempDataSize = DataUtil.getDayDiff(strDate, strServerTime);

					mLastDataNum = mLastDataNum > 14 ? 14 : mLastDataNum;

					if (mLastDataNum > -1 && tempDataSize <= 15) {
						tempDataSize = tempDataSize + 2;
						m_dataNumber = m_dataNumber - 2 < 0 ? (m_dataNumber - 2 + 14)
								: (m_dataNumber - 2);
					} else {
						tempDataSize = 14;
						m_dataNumber = 0;
					}
				}
			}

		}

		if ("TW713".equals(strPebType)) {
			iPebType = 1;
			// TW713 likewise: one version string selects 359 hour and 14 day packets, any other
			// 167 and 7.
			if (DataUtil.version_jbq != null && DataUtil.version_jbq.equals("0bd404")) {
				if (mDataType == 0) {
					tempDataSize = DataUtil.getHourDiff(strDate, strTime,
							strServerTime);
					mLastDataNum = mLastDataNum > 359 ? 359 : mLastDataNum;

					if (mLastDataNum > -1 && tempDataSize <= 359) {
						m_dataNumber = m_dataNumber - 48 < 0 ? (m_dataNumber - 48 + 359)
								: (m_dataNumber - 48);
						tempDataSize = tempDataSize + 14 * 4 + 2;
					} else {
						tempDataSize = 359;
						m_dataNumber = 0;
					}
				} else {

					tempDataSize = DataUtil.getDayDiff(strDate, strServerTime);

					mLastDataNum = mLastDataNum > 14 ? 14 : mLastDataNum;

					if (mLastDataNum > -1 && tempDataSize <= 15) {
						tempDataSize = tempDataSize + 2;
						m_dataNumber = m_dataNumber - 2 < 0 ? (m_dataNumber - 2 + 14)
								: (m_dataNumber - 2);
					} else {
						tempDataSize = 14;
						m_dataNumber = 0;
					}
				}
			} else {
				if (mDataType == 0) {
					tempDataSize = DataUtil.getHourDiff(strDate, strTime,
							strServerTime);
					mLastDataNum = mLastDataNum > 167 ? 167 : mLastDataNum;

					if (mLastDataNum > -1 && tempDataSize <= 167) {
						m_dataNumber = m_dataNumber - 48 < 0 ? (m_dataNumber - 48 + 167)
								: (m_dataNumber - 48);
						tempDataSize = tempDataSize + 14 * 4 + 2;
					} else {
						tempDataSize = 167;
						m_dataNumber = 0;
					}
				} else {

					tempDataSize = DataUtil.getDayDiff(strDate, strServerTime);

					mLastDataNum = mLastDataNum > 7 ? 7 : mLastDataNum;

					if (mLastDataNum > -1 && tempDataSize <= 8) {
						tempDataSize = tempDataSize + 2;
						m_dataNumber = m_dataNumber - 2 < 0 ? (m_dataNumber - 2 + 7)
								: (m_dataNumber - 2);
					} else {
						tempDataSize = 7;
						m_dataNumber = 0;
					}
				}
			}
		}
		// Stored before setDayAndHour, which reads it when computing pdsize.
		this.dataSize = tempDataSize;

		setTextProgress();

		setDayAndHour(mDataType);

	}

	/**
	 * Estimates the hour packet count: the hour gap plus 12 when the id is valid and the gap fits,
	 * otherwise the ring size; an id above the ring size returns the ring size at once. Like
	 * getDayAndHourNum it also sets iPebType from the model.
	 */
	private int getHourNum(int mLastDataNum, String strDate, String strTime,
			String strServerTime, String strPebType) {
		int tempDataSize = 0;
		iPebType = -1;
		if ("TW700".equals(strPebType) || "TW720".equals(strPebType)
				|| "TW766".equals(strPebType) || "TW613".equals(strPebType)
				|| "TW836".equals(strPebType) || "TW737".equals(strPebType)
				|| "TW736".equals(strPebType) || "TW726".equals(strPebType)) {
			iPebType = 4;
			tempDataSize = DataUtil.getHourDiff(strDate, strTime, strServerTime);
			if (mLastDataNum > 743) {
				return 743;
			}
			if (mLastDataNum > -1 && tempDataSize <= 743) {
				tempDataSize = tempDataSize + 12;
			} else {
				tempDataSize = 743;
			}

		}
		if ("TW733".equals(strPebType)) {
			iPebType = 3;
			tempDataSize = DataUtil.getHourDiff(strDate, strTime, strServerTime);
			if (mLastDataNum > 743) {
				return 743;
			}
			if (mLastDataNum > -1 && tempDataSize <= 743) {
				tempDataSize = tempDataSize + 12;
			} else {
				tempDataSize = 743;
			}
		}
		if ("TW723".equals(strPebType)) {
			iPebType = 2;

			if (DataUtil.version_jbq != null && DataUtil.version_jbq.equals("0bd305")) {
				tempDataSize = DataUtil.getHourDiff(strDate, strTime,
						strServerTime);
				if (mLastDataNum > 527) {
					return 527;
				}
				if (mLastDataNum > -1 && tempDataSize <= 527) {
					tempDataSize = tempDataSize + 12;
				} else {
					tempDataSize = 527;
				}

			} else {

				tempDataSize = DataUtil.getHourDiff(strDate, strTime,
						strServerTime);
				if (mLastDataNum > 359) {
					return 359;
				}
				if (mLastDataNum > -1 && tempDataSize <= 359) {
					tempDataSize = tempDataSize + 12;
				} else {
					tempDataSize = 359;
				}

			}
		}

		if ("TW713".equals(strPebType)) {
			iPebType = 1;

			if (DataUtil.version_jbq != null && DataUtil.version_jbq.equals("0bd404")) {
				tempDataSize = DataUtil.getHourDiff(strDate, strTime,
						strServerTime);
				if (mLastDataNum > 359) {
					return 359;
				}
				if (mLastDataNum > -1 && tempDataSize <= 359) {
					tempDataSize = tempDataSize + 12;
				} else {
					tempDataSize = 359;
				}
			} else {
				tempDataSize = DataUtil.getHourDiff(strDate, strTime,
						strServerTime);
				if (mLastDataNum > 167) {
					return 167;
				}
				if (mLastDataNum > -1 && tempDataSize <= 167) {
					tempDataSize = tempDataSize + 12;
				} else {
					tempDataSize = 167;
				}

			}
		}

		if ("TW513".equals(strPebType) || "TW513EX".equals(strPebType)) {
			iPebType = 5;
			tempDataSize = DataUtil
					.getHourDiff(strDate, strTime, strServerTime);
			if (mLastDataNum > 527) { // TW513小包
				return 527;
			}
			if (mLastDataNum > -1 && tempDataSize <= 527) {
				tempDataSize = tempDataSize + 12;
			} else {
				tempDataSize = 527;
			}

		}

		return tempDataSize;
	}

	/**
	 * Sends the first request of a day read (command 82) or hour read (80) at m_dataNumber, using
	 * the same 11/12 length rule as the per-packet requests. Only the first day read computes
	 * pdsize, guarded by isNeedCalu. A null buffer or missing IO manager shows a data error toast
	 * and nothing is sent.
	 */
	public void setDayAndHour(int mDataType) {

		// 包号处理后出现0x10时,请求长度改为12
		int len = 11;
		if ((m_dataNumber % (256)) == 16
				|| ((m_dataNumber / (256) + m_dataNumber + 84) % 256 == 16)) {
			len = 12;
		}

		if (mDataType == 1) {

			// 初始化最大小时最大包数
			if (isNeedCalu) {
				isNeedCalu = false;
				int dataSize = this.dataSize;
				pdsize = getHourNum(rbq.getLasthourid(),
						rbq.getLastuploadTime(), "00:00:00",
						rbq.getServertime(), bind.getDeviceType())
						+ dataSize;
			}
			currentid = 82;
			writeByte = DataUtil.formatDataSendRequest(m_dataNumber, 1,
					writeByte, len);
		} else {
			currentid = 80;
			writeByte = DataUtil.formatDataSendRequest(m_dataNumber, 0,
					writeByte, len);
		}
		if (writeByte != null && mSerialIoManager != null) {
			mSerialIoManager.writeAsync(writeByte);
		} else {
			ToastUtil.showToastCentre(this, R.string.data_error);
		}
	}

	/**
	 * Returns the yyyyMMdd part of a server time string; input shorter than eight characters
	 * throws.
	 */
	public String getServerTime(String sertime) {
		sertime = sertime.substring(0, 8);
		return sertime;
	}

	/**
	 * Lets setDayAndHour compute pdsize only once per activity.
	 */
	private boolean isNeedCalu = true;

	/**
	 * keyCode 4 is KeyEvent.KEYCODE_BACK; back finishes the activity even in the middle of a
	 * transfer.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		if (keyCode == 4) {
			finish();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	/**
	 * Releases both bitmaps, resets the prescription flags, cancels the stall timer, unregisters
	 * mUsbReceiver at most once and stops the IO manager; onDestroy calls it.
	 */
	private void clear() {
		if (startBitmap != null && !startBitmap.isRecycled()) {
			startBitmap.recycle();
			startBitmap = null;
		}
		if (endBitmap != null && !endBitmap.isRecycled()) {
			endBitmap.recycle();
			endBitmap = null;
		}
		preNum = 0;
		needSynPre = false;
		isChangeStatus = false;
		if (null != mTimer) {
			mTimer.cancel();
			mTimer = null;
		}
		SimpleHUD.dismiss();
		if (null != mUsbReceiver && reigiterUsb) {
			reigiterUsb = false;
			unregisterReceiver(mUsbReceiver);
		}
		stopIoManager();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SimpleHUD.dismiss();
		Log.i("SS", "onDestroy");
		clear();
		isUpdateRecipe = false;
	}

	// ---------增加天数----------

	public static String getFutureDay(String appDate, String format, int days) {
		// Adds days to a date parsed with the given pattern and formats it back; any parse failure
		// returns an empty string, which then matches nothing in deal01.
		String future = "";
		try {
			Calendar calendar = GregorianCalendar.getInstance();
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
			Date date = simpleDateFormat.parse(appDate);

			calendar.setTime(date);
			calendar.add(Calendar.DATE, days);
			date = calendar.getTime();
			future = simpleDateFormat.format(date);

		} catch (Exception e) {
		}
		return future;
	}

	/**
	 * needJudge true reads prescription packets first via getDayNum, whose completion uploads them
	 * (task 1156) and then starts the day read; false starts the day read at once.
	 */
	private void readPreData(boolean needJudge) {
		if (needJudge) {// 考虑处方开关
			getDayNum(rbq.getLastdayid(), rbq.getLastuploadTime(), "00:00:00",
					rbq.getServertime(), bind.getDeviceType());
		} else {
			getDayAndHourNum(1, rbq.getLastdayid(), rbq.getLastuploadTime(),
					"00:00:00", rbq.getServertime(), bind.getDeviceType());
		}
	}

	private boolean isInLauncher() {

		ActivityManager manager = (ActivityManager) this
				.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.RunningTaskInfo info = manager.getRunningTasks(1).get(0);
		String className = info.topActivity.getClassName();

		return className
				.equals("com.lorrero.jianbuzou.view.setting.otg.UploadActivity");

	}

	/**
	 * Logs in as the device owner: starts the main and day-data services, resolves push ids, and
	 * sends task 1 with the username and password from userInfo[1] and userInfo[2]; handler case 1
	 * receives the result.
	 */
	private void loginMain() {
		Intent it = new Intent(this, MainService.class);
		startService(it);
		Intent it2 = new Intent(this, com.lorrero.jianbuzou.logic.DayDataService.class);
		startService(it2);
		GetChannelIds();

		devicetoken = channelid;
		deviceuserid = userid;
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("username", userInfo[1]);
		param.put("password", userInfo[2]);
		param.put("appname", getResources().getString(R.string.app_name_login));
		param.put("appcode", com.lorrero.jianbuzou.util.Config.getVerName(this));
		param.put("type", "1");
		param.put("devicetype", devicetype);
		param.put("devicetoken", devicetoken);
		param.put("deviceuserid", deviceuserid);
		param.put("deviceserial", StringUtils.getImeiFromPhone(this));
		param.put("phonemodel", android.os.Build.MODEL);
		param.put("systemtype", com.lorrero.jianbuzou.util.Config.systemtype);
		param.put("phonebrand", android.os.Build.BRAND);

		Task task = new Task(1, param);
		new HttpApi(UploadActivity.this, handler, task).start();

	}

	/**
	 * Created with the activity on the UI thread, so HttpApi results and postDelayed callbacks run
	 * there; msg.what is the task code each request was started with.
	 */
	Handler handler = new Handler() {
		@Override
		@SuppressLint({ "NewApi", "NewApi" })
		public void handleMessage(Message msg) {

			switch (msg.what) {
			// Login result; the outcome is read from the static HttpApi.CASE: -1 and -2 show
			// warnings, 3011 and 3012 account or password errors, 101 a connection error, and 1
			// success, which closes all other activities and the message service before
			// regeistSUCC.
			case 1:

				SimpleHUD.dismiss();
				if (HttpApi.CASE == -1) {
					show(R.string.jinggao, R.string.message_4, 1);
				} else if (HttpApi.CASE == -2) {
					show(R.string.jinggao, R.string.message_3, 1);
				} else if (HttpApi.CASE == 3011) {
					ErrorCode.getResult("3011");
					show(R.string.warning, R.string.noaccountexist, 1);
				} else if (HttpApi.CASE == 3012) {
					ErrorCode.getResult("3012");
					show(R.string.warning, R.string.wrongnameorpass, 1);
				} else if (HttpApi.CASE == 101) {
					show(R.string.warning, R.string.HttpHostConnectionError, 1);
				} else if (HttpApi.CASE == 1) {
					LorreroApplication.LorreroApplicationgetInstance()
							.removeAllActivity();
					Service_Message.exitApp(UploadActivity.this);
					rul = (RespUserLogin) msg.obj;
					regeistSUCC(rul);
				}

				break;
			// BindQuery result. arg1 of -100 means the request failed on the network: a toast is
			// shown and the activity waits for the stall timer.
			case 1101:

				if (msg.arg1 == -100) {
					ToastUtil.showToastCentre(UploadActivity.this,
							R.string.lorrero_network_failure);

				} else {
					rbq = (R_BindQuer) msg.obj;
					if (rbq != null) {
						String temp = rbq.getResultCode().trim();
						rbq.toString();
						nickname_logined = LoginUser.getInstance(
								UploadActivity.this).getNickname();
						try {
							// If decoding or cutting the nickname fails, nickname_unlogined keeps
							// its old value and the owner check below fails.
							nickname_unlogined = new String(Base64.decode(
									rbq.getNickname(), Base64.DEFAULT),
									"gb2312");
							nickname_unlogined = nickname_unlogined
									.substring(0,
											nickname_unlogined.lastIndexOf("@"));
						} catch (Exception e) {
							e.printStackTrace();
						}

						// 2001 means the device has no account yet: Config.isNeedBindJBQ is set
						// and registration opens.
						if ("2001".equals(temp)) {

							Config.isNeedBindJBQ = true;
							Intent intent = new Intent(UploadActivity.this,
									Register2Activity.class);
							intent.putExtra("fromActivity", "UploadActivity");
							startActivity(intent);
							finish();

						} else if ("0000".equals(temp)) {

							// With the owner equal to the logged-in user, command 0x36 (54) goes
							// out at once; otherwise the user confirms in a dialog first, and
							// displayDialog pauses the stall timer meanwhile.
							if (nickname_logined != null
									&& nickname_unlogined != null
									&& nickname_logined.equals(nickname_unlogined)) {

								byte[] buff = new byte[21];
								mProgressHelper.setProgressBy(0, 1);

								buff = DataUtil.IntToByte(0x36, buff,
										buff.length, 1);
								currentid = 54;
								mSerialIoManager
										.setLastClickTime(System
												.currentTimeMillis());
								mSerialIoManager.writeAsync(buff);

							} else {

								displayDialog = true;
								mydialog2 = new MyCustomDialog(
										UploadActivity.this, R.style.loginDialog,
										2);
								mydialog2.setTitle(R.string.warning);
								mydialog2.setMessage("与\""
										+ nickname_unlogined
										+ "\"的设备连接成功，要为TA上传数据么？");
								mydialog2.setPositiveText(R.string.upload_now);
								mydialog2.setNegativeText(R.string.cancel);
								mydialog2
										.setOnPositiveListener(new View.OnClickListener() {

											@Override
											public void onClick(View arg0) {
												displayDialog = false;
												mydialog2.dismiss();
												byte[] buff = new byte[21];

												mProgressHelper.setProgressBy(
														0, 1);
												buff = DataUtil.IntToByte(0x36,
														buff, buff.length, 1);
												currentid = 54;
												mSerialIoManager
														.setLastClickTime(System
																.currentTimeMillis());
												mSerialIoManager
														.writeAsync(buff);

											}
										});
								mydialog2
										.setOnNegativeListener(new View.OnClickListener() {

											@Override
											public void onClick(View arg0) {
												displayDialog = false;
												mydialog2.dismiss();
												finish();
											}
										});
								mydialog2.show();
							}
						} else {

							msgFromServer(rbq.getRespMsg());

							finish();
						}
					} else {
						ToastUtil.showToastCentre(
								getApplicationContext(),
								R.string.lorrero_server_error);
						new UploadErrorThread(getApplicationContext(),
								getResources().getString(
										R.string.jbq_bindquery_servererror),
								UPLOAD_ERROR_TYPE).start();
						finish();
					}
				}
				break;
			// Upload result; Config.isNeedBindJBQ is cleared first. 6001, 9999 and 3004 show the
			// server's message and finish, while a null result only reports an error and waits for
			// the stall timer.
			case 1102:

				Config.isNeedBindJBQ = false;
				rbq = (R_BindQuer) msg.obj;
				if (rbq != null) {
					String result = rbq.getResultCode();
					if ("6001".equals(result)) {
						msgFromServer(rbq.getRespMsg());
						finish();
					} else if ("9999".equals(result)) {
						msgFromServer("服务异常");
						finish();
					} else if ("3004".equals(result)) {
						msgFromServer(rbq.getRespMsg());
						finish();
					} else if ("0000".equals(result)) {

						// After a successful upload, a changed prescription switch is written to
						// the device (40); otherwise the device prescription is read (60) when
						// needSynPre is set, else the time sync starts. TW737 always reads the
						// device prescription.
						String deviceType = bind.getDeviceType();
						if ("TW736".equals(deviceType)
								|| "TW726".equals(deviceType)) {
							if (isChangeStatus) { // 处方状态改变
								currentid = 40;
								byte[] comds = DataUtil.IntToSwitchByte(
										currentid, new byte[10],
										clientrecipeStatus);
								mSerialIoManager
										.setLastClickTime(System
												.currentTimeMillis());
								mSerialIoManager.writeAsync(comds);
							} else {
								if (needSynPre) { // 需要同步处方
									sendCommondPre();
								} else { // 不需要同步处方
									timeSync();
								}
							}
						} else {
							if ("TW737".equals(deviceType)) {
								sendCommondPre();
							} else {
								if (isChangeStatus) {
									currentid = 40;
									byte[] comds = DataUtil.IntToSwitchByte(
											currentid, new byte[10],
											clientrecipeStatus);
									mSerialIoManager
											.setLastClickTime(System
													.currentTimeMillis());
									mSerialIoManager.writeAsync(comds);
								} else {
									if (needSynPre) { // 需要同步处方
										sendCommondPre();
									} else { // 不需要同步处方
										timeSync();
									}
								}
							}

						}

					} else {
						ToastUtil.showToastCentre(getApplicationContext(),
								"服务异常,稍后再试");
						finish();
					}
				} else {
					new UploadErrorThread(getApplicationContext(),
							getResources().getString(
									R.string.jbq_upload_servererror),
							UPLOAD_ERROR_TYPE).start();
				}
				break;
			// Bind result: 0000 shows success and moves on to UpdateDataActivity; 3010 and 3011
			// show the message about an account already bound to another pedometer; any other code
			// shows a generic failure.
			case 1103: {

				rbq = (R_BindQuer) msg.obj;
				if (rbq != null) {
					String result = rbq.getResultCode();
					if ("0000".equals(result)) {
						if (loginDialog == null) {
							loginDialog = new LoginDialog(UploadActivity.this);
						}
						loginDialog.setpisition(0, -50);
						loginDialog.changeView("绑定成功", "确定");
						loginDialog.hideView();
						loginDialog.setListener(new LoginDialog.ButtonListener() {

							@Override
							public void clickBtn() {
								loginDialog.dismiss();
								Intent intent = new Intent(UploadActivity.this,
										UpdateDataActivity.class);
								startActivity(intent);
								finish();
							}
						});
						loginDialog.show();
					} else if (!"3010".equals(result) && !"3011".equals(result)) {
						try {
							new String(Base64.decode(rbq.getRespMsg() == null ? "" : rbq.getRespMsg(),
									Base64.DEFAULT), "gb2312");
							if (loginDialog == null) {
								loginDialog = new LoginDialog(UploadActivity.this);
							}
							loginDialog.setpisition(0, -50);
							loginDialog.changeView("设备绑定失败", "确定");
							loginDialog.setListener(new LoginDialog.ButtonListener() {

								@Override
								public void clickBtn() {
									loginDialog.dismiss();
								}
							});
							loginDialog.show();
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					} else { // 账号已绑定其他计步器
						if (loginDialog == null) {
							loginDialog = new LoginDialog(UploadActivity.this);
						}
						loginDialog.setpisition(0, -50);
						loginDialog.changeView("设备绑定失败", "确定");
						loginDialog.chaneDesc("经检测，您输入的账号已绑定了其他计步器，如需换绑，请在PC客户端上进行。");
						loginDialog.setListener(new LoginDialog.ButtonListener() {

							@Override
							public void clickBtn() {
								loginDialog.dismiss();
							}
						});
						loginDialog.show();
					}
				} else {
					ToastUtil.showToastCentre(getApplicationContext(),
							"网络错误，请重试！");
					finish();
				}
				break;
			}
			// Time-set result; HttpApi.CASE of -100 finishes the upload without touching the
			// clock.
			case 1117:

				R_TimeSet = (R_TimeSet) msg.obj;

				if (HttpApi.CASE == -100) {
					UploadFinish();
				} else if (R_TimeSet != null) {
					String result6 = R_TimeSet.getResultCode();
					if ("0000".equals(result6)) {

						// 初始化服务器时间serverDate,用于比较
						String nowdate = R_TimeSet.getNowdate();
						// nowdate is seconds since the epoch; multiplying by 1000L keeps the
						// product in long, since a current seconds value times 1000 overflows int.
						splitMills_i = R_TimeSet.getSplitMills();
						int nowdate_i = Integer.valueOf(nowdate);
						time1 = nowdate_i * 1000L;
						serverDate = new Date(time1);
						// Fields are taken in the phone's default time zone, with the year stored
						// as an offset from 2000, for the set-time bytes built in the 66 and 4848
						// branches.
						SimpleDateFormat sf = new SimpleDateFormat(
								"yyyy-MM-dd-HH-mm-ss");
						String strdate = sf.format(serverDate);
						String[] array = strdate.split("-");
						year_i = Integer.valueOf(array[0]) - 2000;
						month_i = Integer.valueOf(array[1]);
						day_i = Integer.valueOf(array[2]);
						hour_i = Integer.valueOf(array[3]);
						min_i = Integer.valueOf(array[4]);
						sec_i = Integer.valueOf(array[5]);
						byte[] byteT = new byte[8];
						// 0x12F0 is 4848, matching currentid, so the clock reply lands in that
						// branch.
						byte[] byteR = DataUtil.formatSendData(0x12F0, byteT,
								byteT.length);

						currentid = 4848;
						mSerialIoManager.setLastClickTime(System
								.currentTimeMillis());
						mSerialIoManager.writeAsync(byteR);

					} else {

						new UploadErrorThread(getApplicationContext(),
								getResources().getString(
										R.string.jbq_timeset_fail),
								UPLOAD_ERROR_TYPE).start();
						UploadFinish();

					}
				} else {
					new UploadErrorThread(getApplicationContext(),
							getResources().getString(
									R.string.jbq_timeset_servererror),
							UPLOAD_ERROR_TYPE).start();
					UploadFinish();
				}
				break;
			// Prescription-sync result: success writes the server's active prescription (state
			// "2") to the device, failure moves on to the time sync.
			case 1107: {

				RecipeSyncResult syncResult = (RecipeSyncResult) msg.obj;
				Log.i("TAG", "处方更新返回----------");
				if (syncResult != null
						&& syncResult.getResultCode().equals("0000")) {
					Log.i("TAG", "处方更新返回----------成功");
					writeRecipeIntoDevice(recipeResultDownload, 2);
				} else {
					Log.i("TAG", "处方更新返回----------失败");
					timeSync();
				}

				break;
			}
			// Prescription download result, compared with the device copy in dealPrescription.
			case 1106: {

				Log.i("TAG", "下载处方返回--------" + msg.obj);

				recipeResultDownload = (RecipeLOEntity) msg.obj;
				if (recipeResultDownload != null) {
					Log.i("TAG", "下载处方成功返回！--------");
					// 解析处方
					dealPrescription(recipeDevice, recipeResultDownload);

				} else {
					Log.i("TAG", "下载处方失败--------");
					timeSync();
				}
				break;
			}
			// Prescription data upload result; on 0000 the day read starts, but only while
			// currentid is still 84.
			case 1156: {

				R_BindQuer task_jbq = (R_BindQuer) msg.obj;

				if (task_jbq != null) {
					String result = task_jbq.getResultCode();
					if ("6001".equals(result)) {
						msgFromServer(task_jbq.getRespMsg());
						finish();
					} else if ("9999".equals(result)) {
						msgFromServer("服务异常");
						finish();
					} else if ("3004".equals(result)) {
						msgFromServer(task_jbq.getRespMsg());
						finish();
					} else if ("0000".equals(result)) {

						if (currentid == 84) {

							getDayAndHourNum(1, rbq.getLastdayid(),
									rbq.getLastuploadTime(), "00:00:00",
									rbq.getServertime(), bind.getDeviceType());
						}

					} else {
						ToastUtil
								.showToastCentre(getApplicationContext(),
										"网络错误，请重试！");
						new UploadErrorThread(getApplicationContext(),
								"计步器数据上传未知错误", UPLOAD_ERROR_TYPE).start();
						finish();
					}

				} else {

					ToastUtil.showToastCentre(getApplicationContext(),
							"网络错误，请重试！");
					new UploadErrorThread(getApplicationContext(),
							getResources().getString(
									R.string.jbq_upload_chufang_servererror),
							UPLOAD_ERROR_TYPE).start();
					finish();

				}
				break;
			}
			// Switch-status upload result: success with status 1 reads the device prescription;
			// every other outcome goes to the time sync.
			case 1157: {

				R_BindQuer rbq = (R_BindQuer) msg.obj;

				if (rbq != null) {
					String result = rbq.getResultCode();
					if ("0000".equals(result)) {
						if (clientrecipeStatus == 1) {
							sendCommondPre();
						} else {
							timeSync();
						}

					} else {
						timeSync();
					}

				} else {
					timeSync();
				}

				break;
			}
			default:
				break;
			}
		}
	};

	/**
	 * Phone UTC offset in hours, computed by timeSync and sent in TimeSet.
	 */
	private float phoneTimeZone_f;

	/**
	 * Nickname of the user logged in on this phone, read when the bind reply arrives.
	 */
	private String nickname_logined;

	/**
	 * Builds a MyCustomDialog from title and message resources; its positive button only cancels
	 * the dialog.
	 */
	private void show(int _id_title, int _id_message, int buttonflag) {
		mydialog = new MyCustomDialog(UploadActivity.this,
				R.style.loginDialog, buttonflag);
		mydialog.setTitle(_id_title);
		mydialog.setMessage(_id_message);
		mydialog.setOnPositiveListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mydialog.cancel();
			}
		});
		mydialog.show();

	}

	/**
	 * Day plus hour packet estimate handed to ProgressHelper when the day part ends.
	 */
	private int maxAtIndex = 0;

	/**
	 * Only while the bar still has one of the defaults 0, 10 or 100 as max does it sum the day and
	 * hour estimates into maxAtIndex; the bar's max itself is not changed here.
	 */
	private void setTextProgress() {
		int max = pb_upload.getMax();
		if (max == 0 || max == 100 || max == 10) {
			max = getDayNum(1, rbq.getLastdayid(), rbq.getLastuploadTime(),
					"00:00:00", rbq.getServertime(), bind.getDeviceType())
					+ getHourNum(0, rbq.getLasthourid(),
							rbq.getLastuploadTime(), "00:00:00",
							rbq.getServertime(), bind.getDeviceType());
			maxAtIndex = max;
		}
	}

	/**
	 * Estimates day packets: the day gap (plus 2 for most models) when the last id is valid and
	 * the gap fits the ring, otherwise the ring size; an unknown model returns 0.
	 */
	private int getDayNum(int mDataType, int mLastDataNum, String strDate,
			String strTime, String strServerTime, String strPebType) {
		int dayNum = mLastDataNum;
		int tempDataSize = 0;
		if ("TW513".equals(strPebType) || "TW513EX".equals(strPebType)) {
			tempDataSize = DataUtil.getDayDiff(strDate, strServerTime);
			if (mLastDataNum > 21) {
				mLastDataNum = 21;
			}
			if (mLastDataNum > -1 && tempDataSize <= 22) {
				if (dayNum - 2 < 0) {
					dayNum = dayNum - 2 + 21;
				} else {
					dayNum -= 2;
				}
			} else {
				dayNum = 0;
			}
		}
		if ("TW700".equals(strPebType) || "TW720".equals(strPebType)
				|| "TW766".equals(strPebType) || "TW613".equals(strPebType)
				|| "TW836".equals(strPebType) || "TW737".equals(strPebType)
				|| "TW736".equals(strPebType) || "TW726".equals(strPebType)) {
			tempDataSize = DataUtil.getDayDiff(strDate, strServerTime);
			if (mLastDataNum > 30) {
				mLastDataNum = 30;
			}
			if (mLastDataNum > -1 && tempDataSize <= 31) {
				tempDataSize += 2;
				if (dayNum - 2 < 0) {
					dayNum = dayNum - 2 + 30;
				} else {
					dayNum -= 2;
				}
			} else {
				tempDataSize = 30;
				dayNum = 0;
			}
		}
		if ("TW733".equals(strPebType)) {
			tempDataSize = DataUtil.getDayDiff(strDate, strServerTime);
			if (mLastDataNum > 30) {
				mLastDataNum = 30;
			}
			if (mLastDataNum > -1 && tempDataSize <= 31) {
				tempDataSize += 2;
				if (dayNum - 2 < 0) {
					dayNum = dayNum - 2 + 30;
				} else {
					dayNum -= 2;
				}
			} else {
				tempDataSize = 30;
				dayNum = 0;
			}
		}
		if ("TW723".equals(strPebType)) {
			if (DataUtil.version_jbq != null && DataUtil.version_jbq.equals("0bd305")) {
				tempDataSize = DataUtil.getDayDiff(strDate, strServerTime);
				if (mLastDataNum > 21) {
					mLastDataNum = 21;
				}
				if (mLastDataNum > -1 && tempDataSize <= 22) {
					tempDataSize += 2;
					if (dayNum - 2 < 0) {
						dayNum = dayNum - 2 + 21;
					} else {
						dayNum -= 2;
					}
				} else {
					tempDataSize = 21;
					dayNum = 0;
				}
			} else {
				tempDataSize = DataUtil.getDayDiff(strDate, strServerTime);
				if (mLastDataNum > 14) {
					mLastDataNum = 14;
				}
				if (mLastDataNum > -1 && tempDataSize <= 15) {
					tempDataSize += 2;
					if (dayNum - 2 < 0) {
						dayNum = dayNum - 2 + 14;
					} else {
						dayNum -= 2;
					}
				} else {
					tempDataSize = 14;
					dayNum = 0;
				}
			}
		}
		if ("TW713".equals(strPebType)) {
			if (DataUtil.version_jbq != null && DataUtil.version_jbq.equals("0bd404")) {
				tempDataSize = DataUtil.getDayDiff(strDate, strServerTime);
				if ((mLastDataNum > 14 ? 14 : mLastDataNum) > -1
						&& tempDataSize <= 15) {
					tempDataSize += 2;
					if (dayNum - 2 < 0) {
						int i = dayNum - 2 + 14;
					} else {
						int i = dayNum - 2;
					}
				} else {
					tempDataSize = 14;
				}
			} else {
				tempDataSize = DataUtil.getDayDiff(strDate, strServerTime);
				if ((mLastDataNum > 7 ? 7 : mLastDataNum) > -1 && tempDataSize <= 8) {
					tempDataSize += 2;
					if (dayNum - 2 < 0) {
						int i = dayNum - 2 + 7;
					} else {
						int i = dayNum - 2;
					}
				} else {
					tempDataSize = 7;
				}
			}
		}
		return tempDataSize;
	}

	/**
	 * Hour estimate: the gap plus 58, the same margin getDayAndHourNum adds, when the id is valid
	 * and the gap fits, otherwise the ring size; a day request (mDataType 1) or unknown model
	 * returns 0.
	 */
	private int getHourNum(int mDataType, int mLastDataNum, String strDate,
			String strTime, String strServerTime, String strPebType) {
		int hourNum = mLastDataNum;
		int tempDataSize = 0;
		if (("TW513".equals(strPebType) || "TW513EX".equals(bind
				.getDeviceType())) && mDataType == 0) {
			tempDataSize = DataUtil.getHourDiff(strDate, strTime, strServerTime);
			if (mLastDataNum > 527) {
				mLastDataNum = 527;
			}
			if (mLastDataNum > -1 && tempDataSize <= 527) {
				if (hourNum - 48 < 0) {
					hourNum = hourNum - 48 + 527;
				} else {
					hourNum -= 48;
				}
				tempDataSize += 58;
			} else {
				tempDataSize = 527;
				hourNum = 0;
			}
		}
		if (("TW700".equals(strPebType) || "TW720".equals(strPebType)
				|| "TW766".equals(strPebType) || "TW613".equals(strPebType)
				|| "TW836".equals(strPebType) || "TW737".equals(strPebType)
				|| "TW736".equals(strPebType) || "TW726".equals(strPebType))
				&& mDataType == 0) {
			tempDataSize = DataUtil.getHourDiff(strDate, strTime, strServerTime);
			if (mLastDataNum > 743) {
				mLastDataNum = 743;
			}
			if (mLastDataNum > -1 && tempDataSize <= 743) {
				if (hourNum - 48 < 0) {
					hourNum = hourNum - 48 + 743;
				} else {
					hourNum -= 48;
				}
				tempDataSize += 58;
			} else {
				tempDataSize = 743;
				hourNum = 0;
			}
		}
		if ("TW733".equals(strPebType) && mDataType == 0) {
			tempDataSize = DataUtil.getHourDiff(strDate, strTime, strServerTime);
			if (mLastDataNum > 743) {
				mLastDataNum = 743;
			}
			if (mLastDataNum > -1 && tempDataSize <= 743) {
				if (hourNum - 48 < 0) {
					hourNum = hourNum - 48 + 743;
				} else {
					hourNum -= 48;
				}
				tempDataSize += 58;
			} else {
				tempDataSize = 743;
				hourNum = 0;
			}
		}
		if ("TW723".equals(strPebType)) {
			if (DataUtil.version_jbq != null && DataUtil.version_jbq.equals("0bd305")) {
				if (mDataType == 0) {
					tempDataSize = DataUtil.getHourDiff(strDate, strTime,
							strServerTime);
					if (mLastDataNum > 527) {
						mLastDataNum = 527;
					}
					if (mLastDataNum > -1 && tempDataSize <= 527) {
						if (hourNum - 48 < 0) {
							hourNum = hourNum - 48 + 527;
						} else {
							hourNum -= 48;
						}
						tempDataSize += 58;
					} else {
						tempDataSize = 527;
						hourNum = 0;
					}
				}
			} else if (mDataType == 0) {
				tempDataSize = DataUtil.getHourDiff(strDate, strTime,
						strServerTime);
				if (mLastDataNum > 359) {
					mLastDataNum = 359;
				}
				if (mLastDataNum > -1 && tempDataSize <= 359) {
					if (hourNum - 48 < 0) {
						hourNum = hourNum - 48 + 359;
					} else {
						hourNum -= 48;
					}
					tempDataSize += 58;
				} else {
					tempDataSize = 359;
					hourNum = 0;
				}
			}
		}
		if ("TW713".equals(strPebType)) {
			if (DataUtil.version_jbq != null && DataUtil.version_jbq.equals("0bd404")) {
				if (mDataType == 0) {
					tempDataSize = DataUtil.getHourDiff(strDate, strTime,
							strServerTime);
					if ((mLastDataNum > 359 ? 359 : mLastDataNum) > -1
							&& tempDataSize <= 359) {
						if (hourNum - 48 < 0) {
							int i = hourNum - 48 + 359;
						} else {
							int i = hourNum - 48;
						}
						tempDataSize += 58;
					} else {
						tempDataSize = 359;
					}
				}
			} else if (mDataType == 0) {
				tempDataSize = DataUtil.getHourDiff(strDate, strTime,
						strServerTime);
				if ((mLastDataNum > 167 ? 167 : mLastDataNum) > -1
						&& tempDataSize <= 167) {
					if (hourNum - 48 < 0) {
						int i = hourNum - 48 + 167;
					} else {
						int i = hourNum - 48;
					}
					tempDataSize += 58;
				} else {
					tempDataSize = 167;
				}
			}
		}
		return tempDataSize;
	}

	/**
	 * Posts to the UI thread so it can be called from any thread.
	 */
	private void updatePrompt(final String prompt) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				progressBarTitle.setText(prompt);
			}
		});
	}

	/**
	 * Called by ProgressHelper, registered in initView, with the previous and current part index.
	 */
	@Override
	public void onPartChange(int pre, int currt) {

		if (pre == -1) { // 读取天数据前，重新设置进度最大值

			pb_upload.setMax(100);

		} else if (pre == 0) { // 读取天数据完毕，设置小时数据的起始包数

			mProgressHelper.setmMaxAtIndex(maxAtIndex);

		}

	}

	/**
	 * Set after a prescription write on the two-prescription path; toLogin then shows an extra
	 * message and leaves one second later, and onDestroy resets it.
	 */
	private boolean isUpdateRecipe = false;

	/**
	 * Server's prescription switch, 1 or 0, taken from the bind reply and written to the device
	 * with command 40 when it differs.
	 */
	private int clientrecipeStatus;

	/**
	 * Device identity and settings filled from replies 18, 112 and 48; sent as the BindQuery and
	 * read by every later request for serial and model.
	 */
	BindQuery bind = new BindQuery();

	/**
	 * Starts reading prescription packets with command 84: ring size by model (7 when unknown),
	 * start two packets before the device's last day id wrapped by the ring, and count the day gap
	 * plus 2; an invalid id or too large a gap reads the whole ring from 0. Id 1 on a 30 ring
	 * starts at 1 - 2 + 30 = 29.
	 */
	private void getDayNum(int currentDayNum, String date, String time,
			String stime, String strPebType) {

		System.out.println("strPebType----------" + strPebType);

		m_dataNumber_re = currentDayNum;

		iPebType = -1;

		int totalNum = 7;
		dataSize_re = DataUtil.getDayDiff(date, stime);

		if ("TW513".equals(strPebType) || "TW513EX".equals(strPebType)) {
			iPebType = 5;
			totalNum = 21;

		} else if ("TW700".equals(strPebType) || "TW720".equals(strPebType)
				|| "TW766".equals(strPebType) || "TW613".equals(strPebType)
				|| "TW836".equals(strPebType) || "TW737".equals(strPebType)
				|| "TW736".equals(strPebType) || "TW726".equals(strPebType)) {
			iPebType = 4;
			totalNum = 30;

		} else if ("TW733".equals(strPebType)) {
			iPebType = 3;
			totalNum = 30;
		} else if ("TW723".equals(strPebType)) {
			iPebType = 2;

			if (DataUtil.version_jbq != null && DataUtil.version_jbq.equals("0bd305")) {
				totalNum = 21;

			} else {

				totalNum = 14;
			}
		} else if ("TW713".equals(strPebType)) {
			iPebType = 1;

			if (DataUtil.version_jbq != null && DataUtil.version_jbq.equals("0bd404")) {
				totalNum = 14;
			} else {
				totalNum = 7;
			}

		}

		if (currentDayNum > totalNum) {
			currentDayNum = totalNum;
		}

		int tempDataSize = 0;
		if (currentDayNum > -1 && dataSize_re <= totalNum + 1) {
			tempDataSize = dataSize_re + 2;
			m_dataNumber_re = m_dataNumber_re - 2 < 0 ? (m_dataNumber_re - 2 + totalNum)
					: (m_dataNumber_re - 2);
		} else {
			tempDataSize = totalNum;
			m_dataNumber_re = 0;
		}

		this.dataSize_re = tempDataSize;

		int len = 11;
		if ((m_dataNumber_re % (256)) == 16
				|| ((m_dataNumber_re / (256) + m_dataNumber_re + 84) % 256 == 16)) {
			len = 12;
		}
		mSerialIoManager.setLastClickTime(System.currentTimeMillis());
		currentid = 84;
		writeByte = DataUtil.formatDataSendRequestTask(m_dataNumber_re, 84,
				writeByte, len);
		mSerialIoManager.writeAsync(writeByte);

	}

	/**
	 * Prescription counterparts of m_dataNumber and dataSize, kept apart so the later day read
	 * starts from its own values.
	 */
	private int m_dataNumber_re;

	private int dataSize_re;

	/**
	 * Counts prescription replies down; at -1 it uploads listRecipeData as task 1156, otherwise it
	 * requests the next packet, wrapping after 30 for every model and using the same 11/12 length
	 * rule.
	 */
	private void dayDataCheckRe() {

		System.out.println("dataSize_re---------" + dataSize_re);
		dataSize_re--;

		if (dataSize_re == -1) {

			RecipeDataUpload UploadrecipeData = new RecipeDataUpload();
			UploadrecipeData.setClientvison("" + Config.getVerName(this));
			UploadrecipeData.setCommond("recipeDataUpload");
			UploadrecipeData.setDeviceserial(bind.getDeviceserial());
			UploadrecipeData.setDeviceType(bind.getDeviceType());
			UploadrecipeData.setReqservicetype(bind.getReqservicetype());
			UploadrecipeData.setSequenceID(System.currentTimeMillis() + "");
			UploadrecipeData.setListRecipeData(listRecipeData);

			HashMap<String, Object> m = new HashMap<String, Object>();
			m.put("recipedata", UploadrecipeData);
			Task t = new Task(1156, m);
			new HttpApi(this, handler, t).start();

		} else {
			m_dataNumber_re++;

			if (m_dataNumber_re > 30) {
				m_dataNumber_re = 0;
			}

			// 包号处理后出现0x10时,请求长度改为12
			int len = 11;
			if ((m_dataNumber_re % (256)) == 16
					|| ((m_dataNumber_re / (256) + m_dataNumber_re + 84) % 256 == 16)) {
				len = 12;
			}
			currentid = 84;

			writeByte = DataUtil.formatDataSendRequestTask(m_dataNumber_re, 84,
					writeByte, len);
			mSerialIoManager.writeAsync(writeByte);
		}
	}

	/**
	 * Maps bit index 0 to 7 onto task1state to task8state; higher indices are ignored.
	 */
	private void setTask(int i, int key, RecipeData recipedata) {

		switch (i) {
		case 0:
			recipedata.setTask1state(key);
			break;
		case 1:
			recipedata.setTask2state(key);

			break;
		case 2:
			recipedata.setTask3state(key);
			break;
		case 3:
			recipedata.setTask4state(key);

			break;
		case 4:
			recipedata.setTask5state(key);
			break;
		case 5:
			recipedata.setTask6state(key);
			break;
		case 6:
			recipedata.setTask7state(key);
			break;
		case 7:
			recipedata.setTask8state(key);
			break;
		default:
			break;
		}

	}

	/**
	 * Asks for the device's prescription switch state; the reply is handled in the 38 branch.
	 */
	private void checkswitch() {
		byte[] buff = new byte[8];
		writeByte = DataUtil.formatSendData(38, buff, buff.length);
		currentid = 38;
		mSerialIoManager.setLastClickTime(System.currentTimeMillis());
		mSerialIoManager.writeAsync(writeByte);
	}

	/**
	 * Asks for the prescription stored on the device; the reply is handled in the 60 branch.
	 */
	private void sendCommondPre() {

		Log.i("TAG", "发指令读取设备处方");
		currentid = 60;
		byte[] coms = new byte[8];

		coms = DataUtil.formatSendData(60, coms, coms.length);
		mSerialIoManager.setLastClickTime(System.currentTimeMillis());
		mSerialIoManager.writeAsync(coms);
	}

	/**
	 * Reports the switch state now on the device to the server as task 1157.
	 */
	private void uploadstatus(String status) {

		SetRecipeDate recipe = new SetRecipeDate();
		recipe.setRecipefunstatus(status);
		recipe.setClientvison("" + com.lorrero.jianbuzou.util.Config.getVerName(this));
		recipe.setCommond("setRecipeFunStatus");
		recipe.setDeviceserial(bind.getDeviceserial());
		recipe.setDeviceType(bind.getDeviceType());
		recipe.setReqservicetype(bind.getReqservicetype());
		recipe.setSequenceID(System.currentTimeMillis() + "");

		HashMap<String, Object> m = new HashMap<String, Object>();
		m.put("recipedata", recipe);
		Task t = new Task(1157, m);
		new HttpApi(this, handler, t).start();
	}

	/**
	 * 数据上传成功后,按登录状态处理
	 * */
	@SuppressLint("NewApi")
	private void toLogin() {
		// Last step after the upload: shows the success picture and title, splits rbq.getUrl() on
		// '@' into userInfo and sends 0x24, so onNewData ignores further replies. It then
		// branches: the logged-in owner goes home or is logged in again, a different logged-in
		// user only sees a message, and a logged-out user is offered a login dialog. Any exception
		// is printed and ends the method.
		try {

			mProgressHelper.setProgressBy(2, 1);

			String info = new String(Base64.decode(rbq.getRespMsg(),
					Base64.DEFAULT), "gb2312");

			iv_otg_upload_3.setImageBitmap(endBitmap);
			progressBarTitle.setText("数据上传成功");

			userInfo = rbq.getUrl().split("@");

			writeByte = DataUtil.formatSendData(0x24, writeByte, 8);
			currentid = 0x24;
			mSerialIoManager.writeAsync(writeByte);

			if (nickname_logined != null && nickname_unlogined != null
					&& nickname_logined.equals(nickname_unlogined)
					&& state.equals("1")) {

				handler.postDelayed(new Runnable() {

					@Override
					public void run() {

						SaveLogin save = new SaveLogin();

						// Going home needs the url's user id to equal the logged-in id and
						// SaveLogin's setting status to be 0; otherwise the app logs in again with
						// the credentials from the url.
						if (userInfo[0].equals(""
								+ LoginUser.getInstance(UploadActivity.this)
										.getUserid())
								&& save.getSettingStaus(UploadActivity.this) == 0) {
							if (Config.isCurrentCount) {
								Config.isSettingUpadate = true;
								SimpleHUD.showSuccessMessage(
										UploadActivity.this,
										R.string.data_upload_success);
								if (isUpdateRecipe) {
									handler.postDelayed(new Runnable() {

										@Override
										public void run() {
											SimpleHUD
													.showSuccessMessage(
															UploadActivity.this,
															R.string.recipe_update_success);
											Intent dataIntent = new Intent(
													UploadActivity.this,
													HomeActivity.class);
											dataIntent
													.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
											startActivity(dataIntent);
											finish();
										}
									}, 1 * 1000);
								} else {

									Intent dataIntent = new Intent(
											UploadActivity.this,
											HomeActivity.class);
									dataIntent
											.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
									startActivity(dataIntent);
									finish();
								}
							} else {
								Intent intent = new Intent(UploadActivity.this,
										LorreroAndroidActivity.class);
								startActivity(intent);
								finish();
							}
						} else {

							SimpleHUD.showLoadingMessage(UploadActivity.this,
									"登录中...", false);
							loginMain();

						}
					}
				}, 10);

			} else if (state != null && state.equals("1")) {

				progressBarTitle.setText("数据上传成功，可登录\"" + nickname_unlogined
						+ "\"账号查看");
				mProgressHelper.setProgressBy(2, 1);

			} else if (state != null && state.equals("0")) { // 未登录状态

				mProgressHelper.setProgressBy(2, 1);

				// 显示对话框

				final MyCustomDialog loginDialog = new MyCustomDialog(this,
						R.style.loginDialog, 2);
				loginDialog.setTitle("提示");
				loginDialog.setMessage("数据上传成功，马上登\n录“" + nickname_unlogined
						+ "”账号");
				loginDialog.setPositiveText("登录");
				loginDialog.setNegativeText("取消");
				loginDialog.setOnNegativeListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						loginDialog.dismiss();

					}
				});

				loginDialog.setOnPositiveListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						SimpleHUD.showLoadingMessage(UploadActivity.this,
								"登录中...", false);
						loginMain();
						loginDialog.dismiss();
					}
				});

				loginDialog.show();

			}

		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	/**
	 * Sends task 1117 with the phone's UTC offset. A short zone name like "GMT+08:00" gives
	 * "08:00" after its first four characters, then "08.00" and 8.0; a '-' anywhere negates it,
	 * and a name without "GMT" defaults to 8. Values above 100, as from "GMT+0800", are divided by
	 * 100. The serial is cut at '@' for every model except TW700.
	 */
	private void timeSync() {

		String timezone = TimeZone.getDefault().getDisplayName(false,
				TimeZone.SHORT);

		if (timezone.indexOf("GMT") != -1) {
			String value = timezone.length() > 4 ? timezone.substring(4,
					timezone.length()) : "0";
			float tempvaule = 0;
			String valueResult = "";
			if (value.indexOf(":") != -1) {
				String[] array = value.split(":");
				valueResult = array[0] + "." + array[1];

			} else {
				valueResult = value;
			}
			tempvaule = (Float.valueOf(valueResult));

			if (timezone.contains("-")) {
				tempvaule = -tempvaule;
			}

			phoneTimeZone_f = tempvaule;

		} else {
			float tempvaule = (Float.valueOf("08"));
			phoneTimeZone_f = tempvaule;

		}

		if (phoneTimeZone_f > 100) {
			phoneTimeZone_f = phoneTimeZone_f / 100;
		}

		TimeSet timeSet = new TimeSet();
		String tempSerial = bind.getDeviceserial();
		// 除TW700外,序列号去掉@及之后的部分
		if (!bind.getDeviceType().equals("TW700")) {
			int pos = tempSerial.indexOf("@");
			if (pos != -1) {
				tempSerial = tempSerial.substring(0, pos);
			}
		}

		timeSet.setClientvison("" + com.lorrero.jianbuzou.util.Config.getVerName(this));
		timeSet.setDeviceserial(tempSerial);
		timeSet.setDeviceType(bind.getDeviceType());
		timeSet.setSequenceID(System.currentTimeMillis() + "");
		timeSet.setReqservicetype(1);
		timeSet.setCommond("timeSet");
		timeSet.setClientlanguage("chinese");
		timeSet.setTimeZone(phoneTimeZone_f);
		timeSet.setIstimezone("NO");
		timeSet.setCountry("中国北京");
		timeSet.setMachinetype("Pedo");

		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("TimeSet", timeSet);
		Task task_settime = new Task(1117, map);
		new HttpApi(this, handler, task_settime).start();
	}

	// -------------------------处理处方------------------------

	private boolean isChangeStatus; // 处方的开启状态与上次的状态发生改变

	/**
	 * Requests the server's prescriptions for this device as task 1106.
	 */
	private void downloadPrescription() {
		Log.i("TAG", "开始下载处方-----downloadPrescription");
		DownloadRecipe downRecipe = new DownloadRecipe();
		downRecipe.setCommond("recipeDownLoad");
		downRecipe.setDeviceType(bind.getDeviceType());
		downRecipe.setDeviceserial(bind.getDeviceserial());
		downRecipe.setClientvison(com.lorrero.jianbuzou.util.Config.getVerName(this)
				+ "");
		downRecipe.setSequenceID(System.currentTimeMillis() + "");
		downRecipe.setReqservicetype(1);

		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("recipeDownLoad", downRecipe);
		Task task = new Task(1106, param);
		new HttpApi(this, handler, task).start();
	}

	/**
	 * One server prescription not yet in use (status "0") is first synced with the server (1107)
	 * and written after success; one already in use is written only when its number differs from
	 * the device's; two let the user choose in a dialog. A null or empty list goes to the time
	 * sync.
	 */
	private void dealPrescription(RecipeOnPedo preDevice,
			RecipeLOEntity preServer) {
		Log.i("TAG", "开始处理下载到的处方-----dealPrescription");
		ArrayList<RecipeL1Entity> listrecipe = preServer.getListrecipe();
		if (listrecipe != null && listrecipe.size() > 0) {
			int recipeNum = listrecipe.size();
			if (recipeNum == 1) { // 仅一个处方
				Log.i("TAG", "下载的处方信息中包含仅有一只处方");
				if (preServer.getCurrentRecipeStatus().equals("0")) { // 服务器端单个处方未使用
					Log.i("TAG", "仅有的处方的currentRecipeState为0");
					downloadRecipeSync(bind, preServer);
				} else { // 已使用
					if (!listrecipe.get(0).getRecipenumber()
							.equals(preDevice.getRecipeName())) {
						writeRecipeIntoDevice(preServer, 1);
					} else {
						Log.i("TAG",
								"服务器端的处方编号与设备上的处方编号一致，则结束，上传成功");
						timeSync();
					}
				}
			} else if (recipeNum == 2) { // 仅二只处方
				Log.i("TAG", "下载的处方信息中包含仅有二只处方");
				displaySyncRecipeDialog();
			}
		} else {
			Log.i("TAG", "没有处方，上传成功");
			timeSync();
		}
	}

	/**
	 * Count 1 writes the first prescription, count 2 the first with state "2"; the reply is
	 * handled in the 62 branch, a missing prescription or encoding goes to the time sync, and
	 * preNum records which path ran.
	 */
	private void writeRecipeIntoDevice(RecipeLOEntity preServer, int recipeCount) {
		boolean flagexist = false;
		Log.i("TAG", "开始写入处方指令----------");
		if (recipeCount == 1) {
			RecipeL1Entity recipeL1 = preServer.getListrecipe().get(0);
			if (recipeL1 != null) {
				byte[] datas = DataUtil.writePRE(recipeL1);
				if (datas != null) {
					preNum = 1;
					currentid = 62;
					mSerialIoManager.setLastClickTime(System.currentTimeMillis());
					mSerialIoManager.writeAsync(datas);
				} else {
					timeSync();
				}
			} else {
				timeSync();
			}
		} else if (recipeCount == 2) {
			for (int i = 0; i < preServer.getListrecipe().size(); i++) {
				RecipeL1Entity recipeL1 = preServer.getListrecipe().get(i);
				if (recipeL1.getState().equals("2")) { // 开启

					preNum = 2;
					flagexist = true;
					byte[] datass = DataUtil.writePRE(recipeL1);
					currentid = 62;
					mSerialIoManager.setLastClickTime(System
							.currentTimeMillis());
					mSerialIoManager.writeAsync(datass);
					break;

				}
			}
			if (!flagexist) {
				timeSync();
			}
		}
	}

	/**
	 * Tells the server that the first downloaded prescription is being applied, as task 1107; a
	 * 0000 result makes handler write it to the device.
	 */
	private synchronized void downloadRecipeSync(BindQuery device,
			RecipeLOEntity recipeOnServer) {
		Log.i("TAG", "开始通知服务器端---处方更新-----");
		RecipeSyncEntity recipeSync = new RecipeSyncEntity();
		recipeSync.setClientvison(com.lorrero.jianbuzou.util.Config.getVerName(this));
		recipeSync.setCommond("RecipeSync");
		recipeSync.setDeviceType(device.getDeviceType());
		recipeSync.setDeviceserial(device.getDeviceserial());
		recipeSync.setSequenceID(System.currentTimeMillis() + "");
		recipeSync.setReqservicetype("1");
		recipeSync.setRecipenumber(recipeOnServer.getListrecipe().get(0)
				.getRecipenumber());

		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("RecipeSync", recipeSync);
		Task task = new Task(1107, param);
		new HttpApi(this, handler, task).start();
	}

	/**
	 * Shows the tasks of the prescription with state "2" in a PreUpdatePop four fifths of the
	 * screen wide; displayDialog pauses the stall timer until the listener's update or cancel
	 * resumes the flow.
	 */
	public void displaySyncRecipeDialog() {
		displayDialog = true;
		List<RecipeL2Entity> list = new ArrayList<RecipeL2Entity>();
		int lenpre = recipeResultDownload.getListrecipe().size();
		for (int i = 0; i < lenpre; i++) {
			RecipeL1Entity recipeL1 = recipeResultDownload.getListrecipe().get(
					i);
			if (recipeL1.getState().equals("2")) { // 是当前处方
				list = recipeL1.getListtask();
				break;
			}
		}
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		mProgressHelper.setProgressBy(2, 1);
		PreUpdatePop pop = new PreUpdatePop(this, listener, list);
		WindowManager.LayoutParams params = pop.getWindow().getAttributes();
		params.width = outMetrics.widthPixels * 4 / 5;
		pop.getWindow().setAttributes(params);
		pop.show();

	}

	/**
	 * update syncs the prescription with the server; cancel goes straight to the time sync.
	 */
	OnTvClicklistener listener = new OnTvClicklistener() {

		@Override
		public void update() {
			displayDialog = false;
			downloadRecipeSync(bind, recipeResultDownload); // 同步处方
		}

		@Override
		public void cancel() {
			displayDialog = false;
			timeSync();
		}
	};

	/**
	 * Thirteen model names are accepted; any other shows a toast and finishes the activity.
	 */
	private void checkDeviceType(String deviceType2) {
		if (!(deviceType2.equals("TW700") || deviceType2.equals("TW720")
				|| deviceType2.equals("TW766") || deviceType2.equals("TW733")
				|| deviceType2.equals("TW723") || deviceType2.equals("TW713")
				|| deviceType2.equals("TW513") || "TW613".equals(deviceType2)
				|| "TW836".equals(deviceType2) || "TW737".equals(deviceType2)
				|| deviceType2.equals("TW736")
				|| "TW513EX".equals(deviceType2)
				|| deviceType2.equals("TW726"))) {
			ToastUtil.showToastCentre(this, R.string.jbq_not_support_upload);
			finish();
		}
	}

	/**
	 * Builds "20yy-MM-dd HH:mm:ss" from bytes 8 to 13 of the clock reply, each masked to unsigned;
	 * a parse failure returns null.
	 */
	private Date getDeviceDate(byte[] rbuf) {

		Date date = null;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

			String str = "20"
					+ String.format("%02d", rbuf[8] & (0xff)) + "-"
					+ String.format("%02d", rbuf[9] & (0xff)) + "-"
					+ String.format("%02d", rbuf[10] & (0xff)) + " "
					+ String.format("%02d", rbuf[11] & (0xff)) + ":"
					+ String.format("%02d", rbuf[12] & (0xff)) + ":"
					+ String.format("%02d", rbuf[13] & (0xff));

			date = sdf.parse(str);

		} catch (ParseException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return date;
	}

	/**
	 * Moves the bar to its final part, stores the part of the serial after '@' (empty when there
	 * is none) in LorreroApplication.otgSerial, marks the OTG device as connected and hands over
	 * to toLogin.
	 */
	public void UploadFinish() {
		mProgressHelper.setProgressBy(2, 1); // 上传结束

		int pos = bind.getDeviceserial().indexOf("@");
		String tempSerial = "";
		if (pos != -1) { // 将绑定的服务序列号截取后保存
			tempSerial = bind.getDeviceserial().substring(pos + 1);
		}
		LorreroApplication.otgSerial = tempSerial;
		Config.TWOTGConnected = true;

		toLogin();
	}

	/**
	 * Returns six comma-separated fields: total steps, total distance, quick steps, quick
	 * distance, effective steps and effective distance. The sub-distances use an integer stride of
	 * total distance / total steps: 1000 steps over 70000 with 200 quick and 600 effective give
	 * 14000 and 42000; zero total steps leaves both at 0.
	 */
	private String ByteToHosuInfoTW766(char[] ch) {
		String temp = "";
		int nEffectiveDis = 0;
		int nQuickStepDis = 0;
		int nSumStepNum = ch[11] << 8 | ch[12];
		int nQuickStepNum = ch[13] << 8 | ch[14];
		int nEffStepNum = (ch[15] << 8 | ch[16]);

		int nSlowStepNum = nSumStepNum - nEffStepNum;
		int nSumWalkDistance = (ch[17] << 16 | ch[18] << 8 | (ch[19])) | 0x0; // 总距离
		if (nSumStepNum != 0) {
			// 通过总距离除以总步数算出步幅
			int iStepWidth = nSumWalkDistance / nSumStepNum;
			// 通过步幅乘以慢走的步数算出慢走的距离
			int nSlowStepDis = iStepWidth * nSlowStepNum;
			nQuickStepDis = iStepWidth * nQuickStepNum;
			nEffectiveDis = iStepWidth * nEffStepNum;
		}
		temp += nSumStepNum + "," + nSumWalkDistance + "," + nQuickStepNum
				+ "," + nQuickStepDis + "," + nEffStepNum + "," + nEffectiveDis;
		return temp;
	}

	/**
	 * Mirrors bind's client version, serial, model, sequence id, service type and init date into
	 * Config statics.
	 */
	private void initConfigBind() {
		Config.clientvison = bind.getClientvison();
		Config.deviceserial = bind.getDeviceserial();
		Config.deviceType = bind.getDeviceType();
		Config.sequenceID = bind.getSequenceID();
		Config.reqservicetype = bind.getReqservicetype();
		Config.initDate = bind.getInitDate();
	}

	/**
	 * Login time in seconds, set and stored by regeistSUCC.
	 */
	private int time;

	/**
	 * Any USB detach event, whichever device it concerns, shows a toast and finishes the activity.
	 */
	private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
				ToastUtil.showToastCentre(getApplicationContext(), "连接失败，请重新连接！");
				finish();
			}
		}
	};

	/**
	 * Allow one full re-read of the day ring and one of the hour ring per activity.
	 */
	private int countday = 0;
	private int counthour = 0;
}
