/*
 * Reads stored glucose records from a device attached over USB serial, uploads them to the server,
 * then syncs the device clock and sends the user on into the app. The driver arrives through the
 * static show(). onStart opens it and starts a GlucoseSerialInputOutputManager on a single-thread
 * executor. Each command sent by formatAndSendData stores its id in currentid, so
 * updateReceivedData, which runs on the UI thread for every reply, knows how to parse that reply.
 * Device replies and HTTP results alternate: command 18 gives device info for bind query task
 * 1113, command 22 gives records for upload task 1105, and a successful upload starts time-set
 * task 1117, after which command 36 reads the device clock and command 32 writes server time when
 * the clock has drifted. Every HttpApi result comes back through mHandler keyed by task id, and
 * UploadFinish ends the run, possibly logging in through task 1 and regeistSUCC.
 */
package com.lorrero.jianbuzou.myself.otg;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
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
import com.lorrero.jianbuzou.myself.otg.driver.UsbSerialDriver;
import com.lorrero.jianbuzou.myself.otg.entity.BaseGlucose_DeviceInfo;
import com.lorrero.jianbuzou.myself.otg.entity.GlucoseBindQuery;
import com.lorrero.jianbuzou.myself.otg.entity.GlucoseData;
import com.lorrero.jianbuzou.myself.otg.entity.R_GlucoseBindQuery;
import com.lorrero.jianbuzou.myself.otg.entity.R_GlucoseUploadData;
import com.lorrero.jianbuzou.myself.otg.entity.R_TimeSet;
import com.lorrero.jianbuzou.myself.otg.entity.TimeSet;
import com.lorrero.jianbuzou.myself.otg.entity.UploadGlucoseDataS;
import com.lorrero.jianbuzou.myself.otg.util.GlucoseSerialInputOutputManager;
import com.lorrero.jianbuzou.myself.otg.util.SugarDataUtil;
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
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * OTG上传血糖数据
 * 
 */
public class GlucoseActivity extends RootActivity {

	private static final String TAG = GlucoseActivity.class.getSimpleName();
	/**
	 * Serial speed passed to setParameters in initDriver, together with 8 data bits, 1 stop bit
	 * and no parity; the device must use the same settings.
	 */
	private final int BAUNDRATE = 57600;

	private TextView progressBarTitle;

	/**
	 * Error type tag sent with every UploadErrorThread report raised by this screen's bind, upload
	 * and time-set failures.
	 */
	private static String UPLOAD_ERROR_TYPE = "4";

	/**
	 * Runs the serial IO manager loop off the UI thread. Because the executor has one thread, a
	 * manager submitted by startIoManager cannot begin until any earlier submitted task has
	 * returned.
	 */
	private final ExecutorService mExecutor = Executors
			.newSingleThreadExecutor();
	/**
	 * Created in startIoManager and nulled in stopIoManager. formatAndSendData and
	 * updateReceivedData dereference it, so both may run only after initDriver has started it.
	 */
	private GlucoseSerialInputOutputManager mSerialIoManager;
	private static final String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";

	private MyCustomDialog mydialog;
	private MyCustomDialog mydialog2;

	/**
	 * Static, so the driver stored by show(Context, UsbSerialDriver) is still there when the new
	 * instance reaches onStart. It is cleared on detach or when opening fails, and initDriver does
	 * nothing while it is null.
	 */
	private static UsbSerialDriver sDriver = null;

	private TextView tv_show;
	private TextProgressBar pb_upload;
	private String state;
	private SharedPreferences sharedPreferencesUser;
	private String nickname_logined;
	private String username;

	private LoginDialog loginDialog;
	private ImageView back;
	private ImageView iv_otg_upload_3;
	private TextView title;
	private Bitmap startBitmap;
	private Bitmap endBitmap;

	/**
	 * Id of the last command written. formatAndSendData sets it and updateReceivedData switches on
	 * it to pick the parser for the next reply; the initial -1 matches no case.
	 */
	private int currentid = -1;

	/**
	 * Outgoing frame buffer and also the monitor that formatAndSendData synchronizes on, so
	 * readBasic allocates it before the first send; a null monitor would throw.
	 */
	private byte[] writeByte;

	/**
	 * Upload request filled in case 18 with the same identity fields as the bind query; case 22
	 * adds the record list before it is sent.
	 */
	private UploadGlucoseDataS uploadGlucoseDataS;
	/**
	 * Device identity parsed from the command 18 reply. The time-set request and UploadFinish read
	 * it later, so it must be set before either runs.
	 */
	private BaseGlucose_DeviceInfo baseGlucose_DeviceInfo;

	private R_GlucoseBindQuery R_GlucoseBindQuery;
	private R_GlucoseUploadData R_GlucoseUploadData;
	private R_TimeSet R_TimeSet;

	/**
	 * Record count from the command 22 reply, read little-endian from bytes 4 and 5.
	 */
	private int total;
	/**
	 * Result of splitting the upload reply URL on "@". UploadFinish compares element 0 with the
	 * logged-in user id, loginMain sends elements 1 and 2 as username and password, and
	 * regeistSUCC stores element 2.
	 */
	private String[] userInfo;
	private Logindb login;
	private RespUserLogin rul = new RespUserLogin();
	/**
	 * Login time in whole seconds since the epoch, set in regeistSUCC and passed to Logindb.
	 */
	private int time;
	private String city;
	/**
	 * Server time in milliseconds from the time-set reply; case 36 compares it with the device
	 * clock.
	 */
	private long time1;
	/**
	 * year_i to sec_i hold the server time rendered in GMT+8, with the year stored as an offset
	 * from 2000 so that every field fits in one byte of pDateTime.
	 */
	private int year_i;
	private int month_i;
	private int day_i;
	private int hour_i;
	private int min_i;
	private int sec_i;

	/**
	 * Drift threshold in seconds from the time-set reply. Case 36 rewrites the device clock only
	 * when the difference reaches it.
	 */
	private int splitMills_i;
	/**
	 * Six bytes (year offset, month, day, hour, minute, second) that formatAndSendData passes to
	 * SugarDataUtil.formatSetReQ for command 32.
	 */
	private byte[] pDateTime;
	/**
	 * Phone UTC offset in hours, parsed from the short time zone display name and sent in the
	 * TimeSet request.
	 */
	private float phoneTimeZone_f;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.upload_pd);
		MainService.addActivity(this);

		// initView must run before hideKey, because hideKey takes the window token from
		// progressBarTitle, which initView looks up.
		initView();
		hideKey();
		// On an unsupported API level this calls finish(), but onCreate still registers the
		// receiver, which keeps the unregister in onDestroy balanced.
		isSupportOTG();
		registerBroadcast();

	}

	/**
	 * init view
	 */
	private void initView() {
		// Local login store, queried and written in regeistSUCC after a successful login.
		login = new Logindb(this);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		sharedPreferencesUser = getSharedPreferences("userstate.pre",
				Context.MODE_PRIVATE);
		// User state flag, default "0". UploadFinish shows a text hint for "1" and a login dialog
		// for "0"; any other value gets neither.
		state = sharedPreferencesUser.getString("userState", "0");
		tv_show = (TextView) findViewById(R.id.tv_show);
		pb_upload = (TextProgressBar) findViewById(R.id.downloadbar);
		pb_upload.setVisibility(View.GONE);
		// startBitmap is shown until UploadFinish swaps in endBitmap. onDestroy recycles both.
		startBitmap = PictureUtil.readBitMap(GlucoseActivity.this,
				R.drawable.otg_upload_data_2);
		endBitmap = PictureUtil.readBitMap(GlucoseActivity.this,
				R.drawable.otg_upload_data_success);
		iv_otg_upload_3 = (ImageView) findViewById(R.id.iv_otg_upload_3);
		iv_otg_upload_3.setImageBitmap(startBitmap);
		progressBarTitle = (TextView) findViewById(R.id.progressBarTitle);
		progressBarTitle.setText("");
		title = (TextView) findViewById(R.id.title3);
		title.setText("数据上传");
	}

	/**
	 * 关闭软键盘
	 */
	private void hideKey() {
		// Hides the soft keyboard using the token of a view already attached to this window.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(progressBarTitle.getWindowToken(), 0);
	}

	/**
	 * 注册广播
	 */
	private void registerBroadcast() {
		IntentFilter filter = new IntentFilter();
		// Only detach events are registered here, so a pulled cable stops the run through
		// mUsbReceiver. onDestroy unregisters this receiver.
		filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
		registerReceiver(mUsbReceiver, filter);
	}

	/**
	 * 判断是否支持OTG功能
	 */
	private void isSupportOTG() {
		int currentapiVersion = android.os.Build.VERSION.SDK_INT;
		// The int is promoted to double for this compare. API levels below 14 get a toast and the
		// screen finishes.
		if (currentapiVersion < 14.0) {
			ToastUtil.showToastCentre(GlucoseActivity.this,
					R.string.your_phone_no_support_OTG);
			finish();

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (sDriver == null) {
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		// The HUD stays up while the command chain runs. Detach, parse errors, empty results,
		// failures and the finish paths dismiss it.
		SimpleHUD.showLoadingMessage(GlucoseActivity.this, "正在识别设备...",
				false);
		// Runs on every onStart, so a driver stored by show() is reopened and the read sequence
		// starts again from command 18.
		initDriver();

	}

	@Override
	protected void onPause() {
		super.onPause();
		if (sDriver == null) {
		}
	}

	/**
	 * 监听广播
	 */
	private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Locks the receiver instance, so only one broadcast is handled at a time.
			synchronized (this) {
				if (ACTION_USB_PERMISSION.equals(action)) {
					UsbDevice usbDevice = (UsbDevice) intent
							.getParcelableExtra(UsbManager.EXTRA_DEVICE);
				} else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
					// On detach the HUD is closed and the user is told to retry. Clearing sDriver
					// stops a later onStart from reopening a device that is gone.
					SimpleHUD.dismiss();
					ToastUtil.showToastCentre(getApplicationContext(),
							R.string.connect_error_try_again);
					sDriver = null;
				} else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
				}
			}
		}
	};

	private void initDriver() {
		if (sDriver != null) {
			try {
				// Opening the driver can throw IOException; the catch below closes it and clears
				// sDriver, so no command is sent.
				sDriver.open();
				// 8 数据位, 1 停止位, 无校验
				sDriver.setParameters(BAUNDRATE, 8, 1, 0);
				// The IO manager must exist before readBasic, because formatAndSendData calls
				// mSerialIoManager directly.
				onDeviceStateChange();

				readBasic();
			} catch (IOException e) {
				try {
					sDriver.close();
				} catch (IOException e1) {
				}
				sDriver = null;
			}
		}

	}

	private int count;

	private void readBasic() {
		// Gives formatAndSendData a non-null monitor to synchronize on before the first command is
		// sent.
		writeByte = new byte[8];
		// 读取基础数据
		formatAndSendData(18, 50);
	}

	/**
	 * Parses one reply from the device according to currentid, then either sends the next device
	 * command or starts the next HTTP task. Any exception, such as an index past the end of a
	 * short reply, lands in the catch, which closes the HUD and shows a retry toast.
	 */
	private void updateReceivedData(byte[] tempRbuf) {
		try {
			int len = tempRbuf.length;
			int[] rbuf = new int[len];
			// Java bytes are signed, so each byte becomes an unsigned value 0..255; for example
			// 0xE3 arrives as -29 and (-29 & 0xff) gives 227.
			for (int i = 0; i < rbuf.length; i++) {
				if (tempRbuf[i] < 0) {
					rbuf[i] = (short) (tempRbuf[i] & 0xff);
				} else {
					rbuf[i] = tempRbuf[i];
				}
			}
			// Clears the timestamp that formatAndSendData stamps on the manager before each write,
			// marking that a reply has arrived.
			mSerialIoManager.setLastClickTime(-1);

			switch (currentid) {
			// 基础数据
			case 18:
				// If the check fails, nothing further is sent and no request is made, so the
				// loading HUD stays up.
				boolean flag = SugarDataUtil.checkReceivedGluData(rbuf,
						rbuf.length);
				if (flag) {
					uploadGlucoseDataS = new UploadGlucoseDataS();
					baseGlucose_DeviceInfo = new BaseGlucose_DeviceInfo();
					baseGlucose_DeviceInfo.setClientvison(""
							+ Config.getVerName(this));
					baseGlucose_DeviceInfo.setDeviceserial(getDeviceserial(rbuf));
					baseGlucose_DeviceInfo.setDeviceType(getDeviceType(rbuf));
					baseGlucose_DeviceInfo.setSequenceID(System
							.currentTimeMillis() + "");
					baseGlucose_DeviceInfo.setReqservicetype(1);
					baseGlucose_DeviceInfo.setCommond("GlucoseBindQuery");
					baseGlucose_DeviceInfo.setClientlanguage("chinese");
					// Bytes 18 to 20 hold the device's year offset, month and day; for bytes 14, 3
					// and 9 this builds "2014/03/09". It must be set before initConfigBind copies
					// it into Config.
					configDate = String.format("%04d", (rbuf[18] & 0xff) + 2000) + "/"
							+ String.format("%02d", rbuf[19] & 0xff) + "/"
							+ String.format("%02d", rbuf[20] & 0xff);

					// The upload request takes the same client version, serial, type, sequence id
					// and service type as the bind query, so both requests carry one identity.
					uploadGlucoseDataS.setClientvison(baseGlucose_DeviceInfo
							.getClientvison());
					uploadGlucoseDataS.setDeviceserial(baseGlucose_DeviceInfo
							.getDeviceserial());
					uploadGlucoseDataS.setDeviceType(baseGlucose_DeviceInfo
							.getDeviceType());
					uploadGlucoseDataS.setSequenceID(baseGlucose_DeviceInfo
							.getSequenceID());
					uploadGlucoseDataS.setReqservicetype(baseGlucose_DeviceInfo
							.getReqservicetype());
					uploadGlucoseDataS.setCommond("GlucoseUploadData");
					uploadGlucoseDataS
							.setClientlanguage("chinese");
					// Caches the binding fields in Config before the bind query is sent.
					initConfigBind();
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("GlucoseBindQuery", baseGlucose_DeviceInfo);
					// Task id 1113 routes the result to the matching case in mHandler.
					Task task_getbind = new Task(1113, map);
					HttpApi httpapi = new HttpApi(this, mHandler, task_getbind);
					httpapi.start();
				}
				break;
			// 同步时间
			case 36: {
				// getDeviceDate returns null when the reply will not parse; getTime then throws,
				// and the outer catch handles it.
				long time2 = getDeviceDate(rbuf).getTime();
				// Absolute drift in seconds. If the server says 10:00:00 and the device 09:58:30,
				// the difference is 90; with a threshold of 60 the clock is rewritten.
				long difference = Math.abs(time1 - time2) / 1000;
				if (difference >= splitMills_i) {

					byte year = (byte) year_i;
					byte month = (byte) month_i;
					byte day = (byte) day_i;
					byte hour = (byte) hour_i;
					byte min = (byte) min_i;
					byte sec = (byte) sec_i;
					// year_i is already the offset from 2000, so every field fits in a signed byte
					// without truncating.
					pDateTime = new byte[] { year, month, day, hour, min, sec };
					// Id 32 takes the 13-byte path in formatAndSendData that embeds pDateTime; the
					// reply goes to case 32, which finishes the upload.
					formatAndSendData(32, 50);
				} else {
					// The clock is close enough, so the run finishes without writing the time.
					SimpleHUD.dismiss();
					UploadFinish();
				}
			}
				break;
			// 上传数据
			case 22:
				SimpleHUD.showLoadingMessage(GlucoseActivity.this,
						"读取数据上传中,请稍等...", false);
				// Returns the validated payload as ints, or null or empty when the reply is
				// rejected.
				int[] result = SugarDataUtil.CheckGloReceivedData(
						rbuf, rbuf.length);

				if (result != null && result.length > 0) {
					// Count is taken from the raw reply, not from result: rbuf[4] is the low byte
					// and rbuf[5] the high byte, so 44 and 1 give 300 records.
					total = rbuf[5] * 256 + rbuf[4];
					if (total > 0) {
						List<GlucoseData> listGlucose = new ArrayList<GlucoseData>();
						for (int i = 0; i < total; i++) {
							GlucoseData GlucoseUploadData = new GlucoseData();
							// Each record takes 14 ints of result, starting at offset 13. Record i
							// holds year offset, month, day, hour and minute at 14i+13 to 14i+17
							// and the reading's low and high bytes at 14i+18 and 14i+19; record 1
							// starts at index 27.
							int y = result[i * 14 + 13] + 2000;
							int mon = result[i * 14 + 14];
							int d = result[i * 14 + 15];
							int h = result[i * 14 + 16];
							int min = result[i * 14 + 17];

							DecimalFormat df2 = (DecimalFormat) DecimalFormat
									.getInstance();
							df2.applyPattern("0.00");

							// The reading is a 16-bit value in tenths: high byte 0 and low byte 56
							// give 56, then 5.6, formatted as "5.60".
							int result_temp = (result[i * 14 + 19] << 8 | result[i * 14 + 18]);
							float da_f = result_temp / 10f;
							String da_ff = df2.format(da_f);

							// Produces yyyyMMdd HH:mm:ss, with seconds fixed at 00 because the
							// record carries only minutes.
							String time = String.format("%04d", y)
									+ String.format("%02d", mon)
									+ String.format("%02d", d) + " "
									+ String.format("%02d", h) + ":"
									+ String.format("%02d", min) + ":"
									+ String.format("%02d", 00);
							GlucoseUploadData.setGlucoseData(da_ff);
							GlucoseUploadData.setRecordTime(time);
							listGlucose.add(GlucoseUploadData);
						}
						if (listGlucose != null && listGlucose.size() > 0) {

							uploadGlucoseDataS
									.setListGlucoseDatas(listGlucose);
							HashMap<String, Object> map2 = new HashMap<String, Object>();
							map2.put("uploadGlucoseDataS", uploadGlucoseDataS);
							// Task 1105 sends the records; its result is handled in mHandler,
							// where success starts the time sync.
							Task tul = new Task(1105, map2);
							HttpApi httpapiuul = new HttpApi(this, mHandler,
									tul);
							httpapiuul.start();
						}
					} else {
						// A zero count or a rejected reply uploads nothing; only the HUD is closed
						// and the screen stays as it is.
						SimpleHUD.dismiss();
					}
				} else {
					SimpleHUD.dismiss();
				}
				break;
			// 上传完成
			case 32:
				// The device has answered the clock write, so the run ends.
				SimpleHUD.dismiss();
				UploadFinish();
				break;

			default:
				break;
			}

		} catch (Exception e) {
			e.printStackTrace();
			SimpleHUD.dismiss();
			ToastUtil.showToastCentre(getApplicationContext(),
					R.string.connect_error_try_again);
		}

	}

	/**
	 * Bytes 9 to 13 taken as five characters form the device type string.
	 */
	private String getDeviceType(int[] rbuf) {
		String str = String.format("%c", rbuf[9] & 0xff)
				+ String.format("%c", rbuf[10] & 0xff)
				+ String.format("%c", rbuf[11] & 0xff)
				+ String.format("%c", rbuf[12] & 0xff)
				+ String.format("%c", rbuf[13] & 0xff);
		return str;
	}

	/**
	 * One byte as two hex digits followed by two characters; bytes 0x12, 'A' and 'B' give "12AB".
	 */
	private String getVersion(int[] rbuf) {
		String str = String.format("%02x", rbuf[15] & 0xff)
				+ String.format("%c", rbuf[16] & 0xff)
				+ String.format("%c", rbuf[17] & 0xff);
		return str;
	}

	/**
	 * Eight bytes, each zero-padded to three decimal digits, give a 24-digit serial; bytes 1 and 2
	 * start it with "001002".
	 */
	private String getDeviceserial(int[] rbuf) {
		// 设备序列号
		String str = String.format("%03d", rbuf[22] & 0xff)
				+ String.format("%03d", rbuf[23] & 0xff)
				+ String.format("%03d", rbuf[24] & 0xff)
				+ String.format("%03d", rbuf[25] & 0xff)
				+ String.format("%03d", rbuf[26] & 0xff)
				+ String.format("%03d", rbuf[27] & 0xff)
				+ String.format("%03d", rbuf[28] & 0xff)
				+ String.format("%03d", rbuf[29] & 0xff);
		return str;
	}

	private Date getDeviceDate(int[] rbuf) {
		Date date = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Bytes 4 to 9 hold two-digit year, month, day, hour, minute and second; the leading 20
		// makes the year four digits so the yyyy pattern parses it. On a ParseException the method
		// returns null.
		String str = 20 + String.format("%02d", rbuf[4] & 0xff) + "-"
				+ String.format("%02d", rbuf[5] & 0xff) + "-"
				+ String.format("%02d", rbuf[6] & 0xff) + " "
				+ String.format("%02d", rbuf[7] & 0xff) + ":"
				+ String.format("%02d", rbuf[8] & 0xff) + ":"
				+ String.format("%02d", rbuf[9] & 0xff);
		try {
			date = sdf.parse(str);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * 10进制转16进制
	 */
	public static int Change10DataTo16(int inData) {
		int temp = 0;
		// Packs a two-digit decimal into BCD: 45 becomes 4*16+5 = 69, which is 0x45.
		temp = inData / 10 * 16 + (inData % 10);
		return temp;
	}

	/**
	 * 发送转发广播
	 */
	private void sendForward() {
		// Broadcasts the forward action with forward_type 4 and shows a short toast.
		Intent intent = new Intent();
		intent.putExtra("forward_type", 4);
		intent.setAction("com.upload.forward");
		sendBroadcast(intent);
		Toast.makeText(GlucoseActivity.this, "send broad", Toast.LENGTH_SHORT)
				.show();
	}

	protected void UploadFinish() {
		// Switches to the success image and publishes the device serial app-wide together with the
		// connected flag.
		iv_otg_upload_3.setImageBitmap(endBitmap);
		progressBarTitle.setText("数据上传成功");
		LorreroApplication.otgSerial = baseGlucose_DeviceInfo
				.getDeviceserial();
		Config.SWOTGConnected = true;
		// Reached only after a successful upload has filled userInfo. If the bound nickname
		// matches the logged-in one, the delayed task either goes home (same user id) or logs in
		// as the bound account.
		if (nickname_logined != null && username != null
				&& nickname_logined.equals(username)) {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					new SaveLogin();
					if (userInfo[0].equals(LoginUser
							.getInstance(GlucoseActivity.this).getUserid()
							+ "")) {
						// Both branches set Config.FORWARD to 3 before leaving; isCurrentCount
						// chooses HomeActivity with the extra flags or LorreroAndroidActivity.
						if (Config.isCurrentCount) {
							Config.isSettingUpadate = true;
							Config.FORWARD = 3;
							Config.jumpPage = true;
							Intent dataIntent = new Intent(GlucoseActivity.this,
									HomeActivity.class);
							startActivity(dataIntent);
							finish();
						} else {
							Config.FORWARD = 3;
							Intent intent = new Intent(GlucoseActivity.this,
									LorreroAndroidActivity.class);
							startActivity(intent);
							finish();
						}
					} else {
						Config.FORWARD = 3;
						SimpleHUD.showLoadingMessage(GlucoseActivity.this, "登录中...",
								false);
						loginMain();
					}

				}
			}, 10);

		} else {
			// When the bound account is not the one logged in, state "1" only shows a hint naming
			// that account, and state "0" offers a login dialog whose positive button runs
			// loginMain.
			if (state != null && state.equals("1")) {
				progressBarTitle.setText("数据上传成功，可登录\"" + username
						+ "\"账号查看");
			} else if (state != null && state.equals("0")) {
				final MyCustomDialog loginDialog = new MyCustomDialog(
						GlucoseActivity.this, R.style.loginDialog, 2);
				loginDialog.setTitle("提示");
				loginDialog.setMessage("数据上传成功，马上登\n录“" + username + "”账号");
				loginDialog.setPositiveText("登录");
				loginDialog.setNegativeText("取消");
				loginDialog
						.setOnNegativeListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								loginDialog.dismiss();
							}
						});
				loginDialog
						.setOnPositiveListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								SimpleHUD.showLoadingMessage(GlucoseActivity.this, "登录中...",
										false);
								loginMain();
								loginDialog.dismiss();
							}
						});
				loginDialog.show();
			}
		}
	}

	/**
	 * Default init date, replaced from the command 18 reply before initConfigBind copies it to
	 * Config.
	 */
	private String configDate = "2014/01/01";
	private GlucoseBindQuery glucoseBindQuery = new GlucoseBindQuery();

	/**
	 * 本地缓存用户和设备和服务id的绑定信息
	 */
	private void initConfigBind() {
		// Copies the device binding into static Config fields so other screens can reuse them
		// without a new bind query.
		Config.clientvison = baseGlucose_DeviceInfo.getClientvison();
		Config.deviceserial = baseGlucose_DeviceInfo.getDeviceserial();
		Config.deviceType = baseGlucose_DeviceInfo.getDeviceType();
		Config.sequenceID = baseGlucose_DeviceInfo.getSequenceID();
		Config.reqservicetype = baseGlucose_DeviceInfo.getReqservicetype();
		Config.initDate = configDate;
	}

	/**
	 * Builds and queues one command frame. Id 32 uses a 13-byte frame carrying pDateTime; every
	 * other id uses an 8-byte frame. time is passed straight to writeAsync.
	 */
	private void formatAndSendData(int id, int time) {

		synchronized (writeByte) {
			// Stamps the send time on the manager; updateReceivedData resets it to -1 when a reply
			// arrives.
			mSerialIoManager.setLastClickTime(System.currentTimeMillis());
			if (id == 32) {
				writeByte = new byte[13];
				// 时间字节
				writeByte = SugarDataUtil.formatSetReQ(id, writeByte,
						writeByte.length, pDateTime);
				// currentid is set before the write so that a prompt reply is parsed by the case
				// for this command.
				currentid = id;
				mSerialIoManager.writeAsync(writeByte, time);
			} else {
				writeByte = new byte[8];
				writeByte = SugarDataUtil.formatData(id, writeByte,
						writeByte.length);
				currentid = id;
				mSerialIoManager.writeAsync(writeByte, time);
			}
		}
	}

	private void onDeviceStateChange() {
		// Stopping first means at most one manager is referenced at a time before a new one is
		// submitted.
		stopIoManager();
		startIoManager();
	}

	// UI提醒
	public void show(String tile, String msg) {
		// Modal alert with a single confirm button that cancels it.
		new AlertDialog.Builder(this)
				.setTitle(tile)
				.setMessage(msg)
				.setNeutralButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						}).show();
	}

	/**
	 * 检查网络是否可用
	 * 
	 * @param context
	 * @return 为false时，网络不可用
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Returns true when either the Wi-Fi or the mobile network reports CONNECTED.
		boolean wifiNetworkState = (connectivity.getNetworkInfo(
				ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) ? true
				: false;
		boolean gprsNetworkState = (connectivity.getNetworkInfo(
				ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED) ? true
				: false;
		if (wifiNetworkState || gprsNetworkState)
			return true;
		else
			return false;
	}

	static void show(Context context, UsbSerialDriver driver) {
		// Entry point: the driver must be stored before the activity starts, because onStart reads
		// sDriver. SINGLE_TOP reuses an instance already on top, and NO_HISTORY keeps the screen
		// out of the back stack once the user leaves it.
		sDriver = driver;
		final Intent intent = new Intent(context, GlucoseActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_NO_HISTORY);
		context.startActivity(intent);
	}

	/**
	 * 显示登录对话框
	 * 
	 * @param username
	 */
	private void displayLoginDialog(String username) {
		// Same login prompt as the state "0" branch of UploadFinish; the positive button shows the
		// HUD and runs loginMain.
		final MyCustomDialog loginDialog = new MyCustomDialog(GlucoseActivity.this,
				R.style.loginDialog, 2);
		loginDialog.setTitle("提示");
		loginDialog.setMessage("数据上传成功，马上登\n录“" + username + "”账号");
		loginDialog.setPositiveText("登录");
		loginDialog.setNegativeText("取消");
		loginDialog.setOnNegativeListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				loginDialog.dismiss();
			}
		});
		loginDialog.setOnPositiveListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SimpleHUD.showLoadingMessage(GlucoseActivity.this, "登录中...",
						false);
				loginMain();
				loginDialog.dismiss();
			}
		});
		loginDialog.show();
	}

	public void showCompleteDialog(String text, String desc) {
		// Reuses one LoginDialog per activity, moves it up by 50, and sets its title, description
		// and a confirm button that only cancels it.
		if (loginDialog == null) {
			loginDialog = new LoginDialog(GlucoseActivity.this);
		}
		loginDialog.setpisition(0, -50);
		loginDialog.changeView(text, "确定");
		loginDialog.chaneDesc(desc);
		loginDialog
				.setListener(new LoginDialog.ButtonListener() {
					@Override
					public void clickBtn() {
						loginDialog.cancel();
					}
				});
		loginDialog.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Frees both bitmaps created in initView.
		if (startBitmap != null & !startBitmap.isRecycled()) {
			startBitmap.recycle();
			startBitmap = null;
		}
		if (endBitmap != null & !endBitmap.isRecycled()) {
			endBitmap.recycle();
			endBitmap = null;
		}
		SimpleHUD.dismiss();
		// Balances registerReceiver in onCreate; stopIoManager then stops the serial loop and
		// drops the manager.
		unregisterReceiver(mUsbReceiver);
		stopIoManager();
		finish();
		System.gc();
	}

	private final GlucoseSerialInputOutputManager.Listener mListener = new GlucoseSerialInputOutputManager.Listener() {
		@Override
		public void onRunError(Exception e) {
		}

		@Override
		public void onNewData(final byte[] data) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (data != null) {
						updateReceivedData(data);
					}
				}
			});
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes this screen and consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@SuppressWarnings("unused")
	private boolean vailidate() {
		// Requires a connection first and then a driver, showing an alert and returning false at
		// the first failure.
		if (!isNetworkAvailable(this)) {
			show("提示", "网络错误，请检测网络！");
			return false;
		} else if (sDriver == null) {
			show("提示", "请插入血糖设备！");
			onResume();
			return false;

		}
		return true;

	}

	private void loginMain() {

		// Starts both background services before the login request is sent.
		Intent it = new Intent(this, MainService.class);
		startService(it);
		Intent it2 = new Intent(this, com.lorrero.jianbuzou.logic.DayDataService.class);
		startService(it2);

		// Loads channel and user ids first, so devicetoken and deviceuserid below are filled from
		// prefs or from the parsed JSON.
		GetChannelIds();

		devicetoken = channelid;
		deviceuserid = userid;
		HashMap<String, Object> param = new HashMap<String, Object>();
		// Credentials come from the upload reply split into userInfo, so this must run after a
		// successful upload.
		param.put("username", userInfo[1]);
		param.put("password", userInfo[2]);
		param.put("appname",
				getResources().getString(R.string.app_name_login));
		param.put("appcode", Config.getVerName(GlucoseActivity.this));
		param.put("type", "1");
		param.put("devicetype", 3);
		param.put("devicetoken", devicetoken);
		param.put("deviceuserid", deviceuserid);
		param.put("deviceserial",
				StringUtils.getImeiFromPhone(GlucoseActivity.this));
		param.put("phonemodel", android.os.Build.MODEL);
		param.put("systemtype", Config.systemtype);
		param.put("phonebrand", android.os.Build.BRAND);

		// Task 1 routes the login result to case 1 of mHandler.
		Task task = new Task(1, param);
		HttpApi httpapi = new HttpApi(this, mHandler, task);
		httpapi.start();
	}

	/**
	 * 登录成功之后保存用户配置和本地计步数据。
	 * 
	 * @param user
	 */
	public void userLoginSuccess(RespUserLogin user) {
		Log.i("DD", "userLoginSuccess");
		if (user != null) {
			Log.i("DD", "user != null");
			// 保存一些配置
			UserUtils.saveUserInfo(user);
			ConfigS.mLimit = (float) user.getSensitivity();
			ConfigS.GoalStepNum = user.getStepgoal();
			ConfigS.Weight = user.getWeight();
			ConfigS.StepWidth = user.getStepwidth();
			UserUtils.setUserState(1);
		} else {
			Log.i("DD", "user == null");
		}

		// 保存计步本地数据库数据
		String serier = StringUtils.getImeiFromPhone(this);
		String name = android.os.Build.BRAND;
		int status = user.getPedstatus();
		float sensitivity = (float) user.getSensitivity();
		int version = 1;
		Log.i(
				"DD",
				"serier name status sensitivity:" + serier + "," + name + ","
						+ status);
		// Builds the pedometer record from the phone IMEI, brand, server pedometer status and
		// sensitivity, with version 1, and hands it to StepDB.
		UserPedInfo pedinfo = new UserPedInfo(serier, name, status,
				sensitivity, version);
		StepDB.getStepDBInstence(this).dealMime(pedinfo);
	}

	private void GetChannelIds() {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(this);
		// Reads the three stored ids; if channel or user id is empty, GetBaipushToken parses them
		// from Config.content and stores them.
		appId = sp.getString("appid", "");
		channelid = sp.getString("channel_id", "");
		userid = sp.getString("user_id", "");
		// 第一次
		if (channelid == null || "".equals(channelid) || userid == null
				|| "".equals(userid)) {
			System.out.println("没有的时候执行这里..........1");
			GetBaipushToken();
		}
	}

	/**
	 * devicetoken and deviceuserid are sent with login. appid, channelid and userid are filled
	 * from prefs or from Config.content.
	 */
	private String appId = null, channelId = null, clientId = null,
			devicetoken = "", appid = "", channelid = "", userid = "",
			deviceuserid = "";

	private int index = 0;

	// 获取百度推送的token
	private void GetBaipushToken() {

		try {

			String content = Config.content;
			System.out.println("Config.content...." + Config.content);
			if (content != null) {
				// Expects a JSON object with a response_params object holding appid, channel_id
				// and user_id; a missing key throws JSONException, which is only logged.
				JSONObject params = new JSONObject(content)
						.getJSONObject("response_params");
				appid = params.getString("appid");
				channelid = params.getString("channel_id");
				userid = params.getString("user_id");
				System.out
						.println("appid..+channelid..+userid()" + appid + "."
								+ channelid + "." + userid);

				SharedPreferences sp = PreferenceManager
						.getDefaultSharedPreferences(this);
				// Stores the ids so later logins read them from prefs instead of parsing again.
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("appid", appid);
				editor.putString("channel_id", channelid);
				editor.putString("user_id", userid);
				editor.commit();

			}
		} catch (JSONException e) {
			Log.e("PushDemoActivity", "Parse bind json infos error: " + e);
		}

	}

	@SuppressLint("HandlerLeak")
	private final Handler mHandler = new Handler() {
		@Override
		@SuppressLint("NewApi")
		public void handleMessage(android.os.Message msg) {
			// msg.what is the HttpApi task id. HttpApi.CASE is a static status checked before
			// msg.obj: -100 is shown as a network failure and -1 as a service error.
			switch (msg.what) {
			case 1105:{
				R_GlucoseUploadData = (R_GlucoseUploadData) msg.obj;
				if(HttpApi.CASE == -100){
					SimpleHUD.dismiss();
					showCompleteDialog("提示", "网络连接失败");
					finish();
					break;			
				}
				if(HttpApi.CASE == -1){
					SimpleHUD.dismiss();
					showCompleteDialog("提示", "服务异常，请稍后再进行上传");
					finish();
					new UploadErrorThread(getApplicationContext(), getResources().getString(R.string.glucose_upload_servererror),UPLOAD_ERROR_TYPE).start();	
					break;	
				}
				if (R_GlucoseUploadData != null) {

					String resultCode = R_GlucoseUploadData.getResultCode();
					if ("0000".equals(resultCode)) {
						// Success: the URL field carries "@"-separated user data used by
						// UploadFinish and loginMain.
						userInfo =R_GlucoseUploadData.getUrl().split("@");
						try {
							TimeZone tz = TimeZone.getDefault();
							String timezone = tz.getDisplayName(false, TimeZone.SHORT);
							String value;
							String valueResult;
							float tempvaule;
							// Converts the short zone name into hours: "GMT+08:00" gives "08:00",
							// then "08.00", then 8.0; "GMT-05:00" gives 5.0, negated to -5.0;
							// "GMT" alone gives "0"; names without GMT default to 8.
							if(timezone.indexOf("GMT")!=-1){
								value = timezone.length() > 4 ? timezone.substring(4,
										timezone.length()) : "0";
								if(value.indexOf(":")!=-1){
									String[] array = value.split(":");
									valueResult=array[0]+"."+array[1];

								}else{
									valueResult=value;
								}			
								tempvaule = Float.valueOf(valueResult);
								if(timezone.contains("-")){
									tempvaule=-tempvaule;
								}
								phoneTimeZone_f=tempvaule;
							}else{
								tempvaule = Float.valueOf("08");
								phoneTimeZone_f=tempvaule;
							}

							// Handles offsets written without a colon: "GMT+0800" parses as 800,
							// which becomes 8.
							if(phoneTimeZone_f>100){
								phoneTimeZone_f=phoneTimeZone_f/100;
							}

							// Reuses the device identity with a fresh sequence id; task 1117
							// returns server time and the drift threshold.
							TimeSet timeSet = new TimeSet();
							timeSet.setClientvison(baseGlucose_DeviceInfo.getClientvison());
							timeSet.setDeviceserial(baseGlucose_DeviceInfo.getDeviceserial());
							timeSet.setDeviceType(baseGlucose_DeviceInfo.getDeviceType());
							timeSet.setSequenceID(System.currentTimeMillis()+"");
							timeSet.setReqservicetype(baseGlucose_DeviceInfo.getReqservicetype());
							timeSet.setCommond("timeSet");
							timeSet.setClientlanguage("chinese");
							timeSet.setTimeZone(phoneTimeZone_f);
							timeSet.setIstimezone("NO");
							timeSet.setCountry("中国北京");
							timeSet.setMachinetype("gluc");
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("TimeSet", timeSet);
							Task task = new Task(1117, map);
							HttpApi httpapi = new HttpApi(GlucoseActivity.this,
									mHandler, task);
							httpapi.start();
						} catch (Exception e) {
							SimpleHUD.dismiss();
							e.printStackTrace();
						}
					} else if ("5001".equals(resultCode)) {
						String info = "";
						try {
							// The message is Base64 text encoded in GB2312. The dialog shows only
							// the part before the first "(", and the report sends the full text.
							info = new String(Base64.decode(R_GlucoseUploadData.getRespMsg(), Base64.DEFAULT), "gb2312");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						SimpleHUD.dismiss();
						showCompleteDialog("提示", info.indexOf("(") >= 0 ? info.substring(0, info.indexOf("(")) : info);
						finish();
						new UploadErrorThread(getApplicationContext(), info,UPLOAD_ERROR_TYPE).start();	
					} else {
						SimpleHUD.dismiss();
						showCompleteDialog("提示", "服务异常，请稍后再进行上传");
						finish();
						new UploadErrorThread(getApplicationContext(), getResources().getString(R.string.glucose_upload_servererror),UPLOAD_ERROR_TYPE).start();	
					}
				}else{
					SimpleHUD.dismiss();
					showCompleteDialog("提示", "服务异常，请稍后再进行上传");
					finish();
					new UploadErrorThread(getApplicationContext(), getResources().getString(R.string.glucose_upload_servererror),UPLOAD_ERROR_TYPE).start();	
				}
			}
				break;
			case 1113: {
				// Result of the bind query sent from case 18.
				R_GlucoseBindQuery = (R_GlucoseBindQuery) msg.obj;

				if(HttpApi.CASE == -1){
					SimpleHUD.dismiss();
					showCompleteDialog("提示", "服务异常，请稍后再进行上传");
					new UploadErrorThread(getApplicationContext(), getResources().getString(R.string.glucose_bindquery_servererror),UPLOAD_ERROR_TYPE).start();
					break;
				}
				if(HttpApi.CASE == -100){
					SimpleHUD.dismiss();
					showCompleteDialog("提示", "网络连接失败");
					break;

				}
				if (R_GlucoseBindQuery != null) {

					String resultCode = R_GlucoseBindQuery.getResultCode()
							.trim();
					nickname_logined = LoginUser
							.getInstance(GlucoseActivity.this)
							.getNickname();
					// Success: decodes the bound nickname from Base64 GB2312. An equal logged-in
					// nickname reads the records at once; otherwise the user confirms the upload
					// for that name or cancels, which finishes the screen.
					if ("0000".equals(resultCode)) {
						try {
							username = new String(Base64.decode(R_GlucoseBindQuery
									.getNickname(), Base64.DEFAULT), "gb2312");
						} catch (Exception e) {
							e.printStackTrace();
						}

						if (nickname_logined.equals(username)
								&& nickname_logined != null && username != null) {
							// 发送读取数据命令
							GlucoseSerialInputOutputManager.isreadserialtata = true;
							formatAndSendData(22, 50);
						} else {
							mydialog2 = new MyCustomDialog(
									GlucoseActivity.this, R.style.loginDialog,
									2);
							mydialog2.setTitle(R.string.warning);
							mydialog2.setMessage("与"
									+ "\""
									+ username
									+ "\""
									+ "的设备连接成功，要为TA上传数据么？");
							mydialog2
									.setPositiveText(R.string.upload_now);
							mydialog2
									.setNegativeText(R.string.cancel);
							mydialog2
									.setOnPositiveListener(new View.OnClickListener() {
										@Override
										public void onClick(
												View v) {
											mydialog2
													.dismiss();
											GlucoseSerialInputOutputManager.isreadserialtata = true;
											formatAndSendData(
													22,
													50);
										}
									});
							mydialog2
									.setOnNegativeListener(new View.OnClickListener() {
										@Override
										public void onClick(
												View v) {
											mydialog2
													.dismiss();
											finish();
										}
									});
							mydialog2.show();
						}
					} else if ("4001".equals(resultCode)) {
						SimpleHUD.dismiss();
						Config.isNeedBindSW = true;
						Intent intent1 = new Intent(
								GlucoseActivity.this,
								Register2Activity.class);
						intent1.putExtra("fromActivity",
								"GlucoseActivity");
						startActivity(intent1);
						finish();
					} else {
						SimpleHUD.dismiss();
						showCompleteDialog("提示", "服务异常，请稍后再进行上传");
						new UploadErrorThread(getApplicationContext(), getResources().getString(R.string.glucose_bindquery_servererror),UPLOAD_ERROR_TYPE).start();
					}
				} else {
					SimpleHUD.dismiss();
					showCompleteDialog("提示", "服务异常，请稍后再进行上传");
					new UploadErrorThread(getApplicationContext(), getResources().getString(R.string.glucose_bindquery_servererror),UPLOAD_ERROR_TYPE).start();
				}
			}
				break;
			// 登录
			case 1: {
				// CASE decides the outcome: the negative codes, 3011, 3012 and 101 each pick a
				// warning dialog, and 1 means success, which clears the other activities and
				// stores the user through regeistSUCC.
				SimpleHUD.dismiss();
				if (HttpApi.CASE == -1) {
					show(R.string.jinggao, R.string.message_4, 1);
				} else if (HttpApi.CASE == -2) {
					show(R.string.jinggao, R.string.message_3, 1);
				} else if (HttpApi.CASE == 3011) {
					ErrorCode.getResult("" + 3011);
					show(R.string.warning, R.string.noaccountexist, 1);
				} else if (HttpApi.CASE == 3012) {
					ErrorCode.getResult("" + 3012);
					show(R.string.warning, R.string.wrongnameorpass, 1);
				} else if (HttpApi.CASE == 101) {
					show(R.string.warning, R.string.HttpHostConnectionError, 1);
				} else if (HttpApi.CASE == 1) {
					LorreroApplication.LorreroApplicationgetInstance()
							.removeAllActivity();
					Service_Message.exitApp(GlucoseActivity.this);
					rul = (RespUserLogin) msg.obj;
					regeistSUCC(rul);
				}

			}
				break;
			case 1117:{
				// Result of the time-set request sent after a successful upload.
				R_TimeSet = (R_TimeSet) msg.obj;
				if (R_TimeSet != null) {

					String resultCode = R_TimeSet.getResultCode();
					if ("0000".equals(resultCode)) {
						String nowdate = R_TimeSet.getNowdate();
						splitMills_i = R_TimeSet.getSplitMills();
						// nowdate is seconds since the epoch as a string, multiplied by 1000 into
						// time1 in milliseconds.
						int nowdate_i = Integer.valueOf(nowdate);
						time1 = (long) (nowdate_i) * 1000;
						Date date= new Date(time1);

						// Formats server time in GMT+8 and splits it on "-" into six fields. These
						// must be set before command 36, because case 36 builds pDateTime from
						// them.
						SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
						sf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
						String strdate = sf.format(date);
						String[] array = strdate.split("-");
						year_i = Integer.valueOf(array[0])-2000;
						month_i = Integer.valueOf(array[1]);
						day_i =Integer.valueOf(array[2]);
						hour_i = Integer.valueOf(array[3]);
						min_i= Integer.valueOf(array[4]);
						sec_i= Integer.valueOf(array[5]);
						formatAndSendData(36, 50);
						
					} else {
						// Without a usable server time the clock sync is skipped: the failure is
						// reported and the upload still finishes.
						SimpleHUD.dismiss();
						new UploadErrorThread(getApplicationContext(), getResources().getString(R.string.glucose_timeset_fail),UPLOAD_ERROR_TYPE).start();	
						UploadFinish();
					}
				} else{
					SimpleHUD.dismiss();
					new UploadErrorThread(getApplicationContext(), getResources().getString(R.string.glucose_timeset_servererror),UPLOAD_ERROR_TYPE).start();	
					UploadFinish();
				}
			}
			break;
			default:
				super.handleMessage(msg);
				break;
			}
		}
	};

	private void regeistSUCC(RespUserLogin user) {
		// Copies the login reply into the LoginUser singleton, queues the friend list, saves the
		// login, stores profile images, and then picks the next screen.
		userLoginSuccess(user); // 同步数据库的最新数据 。

		Config.alreadyLogined = true;
		LoginUser.getInstance(GlucoseActivity.this).setConverpicurl(
				user.getSpacecoverUrl());
		LoginUser.getInstance(GlucoseActivity.this).setUserid(user.getUserid());
		LoginUser.getInstance(GlucoseActivity.this).setUsername(
				user.getUsername());
		LoginUser.getInstance(GlucoseActivity.this).setNickname(
				user.getNickname());
		LoginUser.getInstance(GlucoseActivity.this).setHeadpicurl(
				user.getHeadpicurl());
		LoginUser.getInstance(GlucoseActivity.this).setBirthday(
				user.getBirthday());
		LoginUser.getInstance(GlucoseActivity.this).setCity(user.getCity());
		LoginUser.getInstance(GlucoseActivity.this).setEmail(user.getEmail());
		LoginUser.getInstance(GlucoseActivity.this)
				.setGender(user.getGender());
		LoginUser.getInstance(GlucoseActivity.this).setHeight(
				String.valueOf(user.getHeight()));
		LoginUser.getInstance(GlucoseActivity.this).setMobile(user.getMobile());
		LoginUser.getInstance(GlucoseActivity.this).setRealname(
				user.getRealname());
		LoginUser.getInstance(GlucoseActivity.this).setRegtype(
				user.getRegtype());
		LoginUser.getInstance(GlucoseActivity.this).setUsertype(
				user.getUsertype());
		LoginUser.getInstance(GlucoseActivity.this).setWeight(
				String.valueOf(user.getWeight()));

		// 登录成功,获取好友列表
		getFriendList();

		SaveLogin.saveLoginUser(GlucoseActivity.this, user.getUserid(),
				user.getNickname(), user.getRealname(), user.getMobile(),
				String.valueOf(user.getHeight()),
				String.valueOf(user.getWeight()), user.getGender(),
				user.getCity());
		// 保存用户头像
		// 判断文件夹是否存在,如果不存在则创建文件夹
		String path = Environment.getDataDirectory().getPath()
				+ File.separator + "data" + File.separator
				+ "com.lorrero.jianbuzou" + File.separator + "headpic"
				+ File.separator;
		File f = new File(path);
		if (!f.exists()) {
			System.out.println(f.mkdir());
		}
		// 只要头像不为空，就进行本地化保存头像
		if (!"".equals(user.getHeadpicurl())
				&& user.getHeadpicurl() != null) {
			// Loads the picture from the given URL and stores it as <userid>_big.jpg.
			Bitmap bitmap = ImgUtil.readImgFile(user.getHeadpicurl(), -1);

			try {
				saveImage(bitmap, path, user.getUserid()
						+ "_big.jpg");
			} catch (IOException e1) {
				e1.printStackTrace();
			}

		}
		// 获取和处理封面图片
		readCoverPicture(user);

		Intent it3 = new Intent(this, Service_Message.class);
		startService(it3);

		// Whether this user id is already in the local login store decides between updating the
		// login time and saving a new record.
		boolean bb = login.queryUserid(user.getUserid());
		city = LoginUser.getInstance(GlucoseActivity.this).getCity();
		System.out.println("存储的城市信息是....UploadActivity"+city);
		time = (int) (new Date().getTime() / 1000);
		// With a stored city the user goes to HomeActivity. Without one, a new user is saved first
		// and SetCityActivity opens with the known-user flag.
		if (city != null && !city.equals("")) {
			if (bb) {
				Intent aIntent = new Intent(Config.bindJqxIntent);
				aIntent.setClass(GlucoseActivity.this, HomeActivity.class);
				aIntent.putExtra("fromActivity", "GlucoseActivity");
				startActivity(aIntent);
				login.updateLogintime(time, user.getUserid());
			} else {
				// 注册成功,保存用户信息
				login.saveLoginUser(user, userInfo[2], time);
				Intent it=new Intent(GlucoseActivity.this,HomeActivity.class);
				it.putExtra("fromActivity", "UploadActivity");
				startActivity(it);
			}

		} else {

			if (!bb) {
				// 注册成功,保存用户信息
				login.saveLoginUser(user, userInfo[2], time);
			}
			Intent i = new Intent(GlucoseActivity.this, SetCityActivity.class);
			i.putExtra("flag", bb);
			i.putExtra("fromActivity", "UploadActivity");
			startActivity(i);
		}
		if (Config.errorCode != 0) {
			new Runnable() {

				@Override
				public void run() {
					try {
						Thread.sleep(5000);
						Utils.hasBind(getApplicationContext());
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			};
		}
		finish();

	}

	// 下载封面图片
	protected void readCoverPicture(RespUserLogin user) {
		// Same as the head picture save but in the cover directory; the file name <userid>_big.jpg
		// is reused there, so the two do not collide.
		String coverPath = Environment.getDataDirectory().getPath()
				+ File.separator + "data" + File.separator
				+ "com.lorrero.jianbuzou" + File.separator + "cover"
				+ File.separator;
		File f = new File(coverPath);
		if (!f.exists()) {
			System.out.println(f.mkdir());
			f.mkdirs();
		}

		// 只要封面不为空，就进行本地化保存封面
		if (!"".equals(user.getSpacecoverUrl())
				&& user.getSpacecoverUrl() != null) {
			Bitmap bitmap = ImgUtil.readImgFile(user.getSpacecoverUrl(), -1);

			try {
				saveImage(bitmap, coverPath, user.getUserid()
						+ "_big.jpg");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 登录成功之后请求好友列表
	 */
	private void getFriendList() {
		// Queues task 12 on MainService for up to 100 friends of group -1 for the logged-in user,
		// tagged with this screen as the source.
		MainService.addActivity(this);
		MyFriendListReq friendReq = new MyFriendListReq();
		friendReq.setFgid(-1);
		// 添加登录的用户的id
		friendReq.setUserid(LoginUser.getInstance(this).getUserid());
		friendReq.setStartnum(0);
		friendReq.setEndnum(100);
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("friendListReq", friendReq);
		param.put("fromActivity", "GlucoseActivity");
		Task task = new Task(12, param);
		MainService.addTask(task);
	}

	/**
	 * 保存图片到指定路径
	 * 
	 * @param bitmap_s
	 * @param path_s
	 * @param fileName_s
	 * @throws IOException
	 */
	public static void saveImage(Bitmap bitmap_s, String path_s, String fileName_s)
			throws IOException {
		// 判断传进来的路径开头是否存在符号“/”
		if (!"/".equals(String.valueOf(path_s.charAt(0)))) {
			path_s = "/" + path_s;
		}
		// 判断传进来的路径结尾
		if (!"".equals(String.valueOf(path_s.charAt(path_s.length() - 1)))) {
			path_s = path_s + "/";
		}

		File dirFile = new File(path_s);
		// mkdir creates only the last directory level.
		if (!dirFile.exists()) {
			dirFile.mkdir();
		}
		File myCaptureFile = new File(path_s + fileName_s);
		BufferedOutputStream bos = new BufferedOutputStream(
				new FileOutputStream(myCaptureFile));
		try {
			bitmap_s.compress(Bitmap.CompressFormat.JPEG, 100, bos);
		} catch (Exception e) {
		}

		bos.flush();
		bos.close();

	}

	/**
	 * Stops the serial IO manager.
	 */
	private void stopIoManager() {
		if (mSerialIoManager != null) {
			// Stops the manager and drops the reference, so later calls must first run
			// startIoManager.
			mSerialIoManager.stop();
			mSerialIoManager = null;
		}
	}

	/**
	 * Starts the necessary objects to run the program. This enables the program
	 * to read from the buffer
	 */
	private void startIoManager() {
		// With no driver no manager is created, and sending a command would then hit a null
		// manager.
		if (sDriver != null) {
			mSerialIoManager = new GlucoseSerialInputOutputManager(sDriver,
					mListener);
			mExecutor.submit(mSerialIoManager);
		}
	}

	private void show(int _id_title, int _id_message, int buttonflag) {
		// Replaces the shared mydialog field; buttonflag is passed to MyCustomDialog, and the
		// positive button cancels the dialog.
		mydialog = new MyCustomDialog(GlucoseActivity.this, R.style.loginDialog,
				buttonflag);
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
}
