/*
 * Reads a USB serial blood-pressure meter, uploads its stored readings to the server, then offers
 * login for the device's users. Every serial command goes through formatAndSendData, which stores
 * the command id in currentid. The IO manager's listener hands each reply to updateReceivedData on
 * the UI thread, and a switch on currentid parses the reply, then sends the next command or starts
 * an HttpApi task. HttpApi results arrive in mHandler by task number (1111 bind query, 1104
 * upload, 1117 server time, 1 login), and each success branch resumes the serial chain. The usual
 * order is 96 serial, 18 model, bind query, 32, 4, 128 record counts, 24 and/or 25 record reads,
 * upload, time query, 6 device clock, optionally 7 clock set, then UploadFinish. The driver comes
 * through the static sDriver, which show(Context, UsbSerialDriver) sets and onStart opens.
 */
package com.lorrero.jianbuzou.myself.otg;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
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
import android.os.Message;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.lorrero.jianbuzou.entity.resp.BloodQueryVO;
import com.lorrero.jianbuzou.entity.resp.PW_BindQuer;
import com.lorrero.jianbuzou.entity.resp.RespUserLogin;
import com.lorrero.jianbuzou.home.HomeActivity;
import com.lorrero.jianbuzou.home.customview.BottomMenuDialog;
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
import com.lorrero.jianbuzou.myself.otg.entity.BaseBlood_DeviceInfo;
import com.lorrero.jianbuzou.myself.otg.entity.BloodData;
import com.lorrero.jianbuzou.myself.otg.entity.R_TimeSet;
import com.lorrero.jianbuzou.myself.otg.entity.R_UploadBloodData;
import com.lorrero.jianbuzou.myself.otg.entity.TimeSet;
import com.lorrero.jianbuzou.myself.otg.entity.UploadBloodDataM;
import com.lorrero.jianbuzou.myself.otg.util.DataUtil;
import com.lorrero.jianbuzou.myself.otg.util.GlucoseSerialInputOutputManager;
import com.lorrero.jianbuzou.util.Config;
import com.lorrero.jianbuzou.util.DateConvers;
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
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 血压计数据上传
 */
public class BloodUploadActivity extends RootActivity implements OnClickListener {
	/**
	 * Login prompt widgets that UploadFinish shows when no account is logged in. text_otg_login
	 * starts a login with the user picked for the device, and text_otg_logoff just closes the
	 * screen.
	 */
	private TextView text_otg_login;// 登陆
	private TextView text_otg_logoff;// 暂不登陆
	private LinearLayout linear_otg_login;
	private Logindb login;
	private SharedPreferences sharedPreferencesUser;
	private MyCustomDialog mydialog2;
	private TextView title;
	private ImageView back;
	int currentapiVersion = android.os.Build.VERSION.SDK_INT;

	private final String TAG = BloodUploadActivity.class.getSimpleName();
	/**
	 * Matched in mUsbReceiver, but the filter built in registerBroadcast lists only the detach
	 * action.
	 */
	private static final String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";
	/**
	 * Posted from onResume and removed in onPause while no driver is present. handleMessage treats
	 * it as a no-op.
	 */
	private static final int MESSAGE_REFRESH = 101;
	/**
	 * Single worker thread that runs the serial IO manager; startIoManager submits each new
	 * manager here.
	 */
	private final ExecutorService mExecutor = Executors
			.newSingleThreadExecutor();
	/**
	 * Serial line speed, passed to setParameters together with 8 data bits, 1 stop bit and a final
	 * argument of 0.
	 */
	private final int BAUNDRATE = 57600;
	private TextView tvUploadUser;
	/**
	 * Id of the last command written by formatAndSendData. onNewData and updateReceivedData use it
	 * to choose how to parse the next reply, so it is set before the write goes out.
	 */
	private int currentid = -1; // 标识数据操作类型
	/**
	 * Six clock bytes (year offset, month, day, hour, minute, second) built by doSync and sent
	 * with command 7.
	 */
	private byte[] pDateTime;
	// 用户1用户昵称 用户信息
	private String user_name1 = "";
	private String user_name2 = "";
	private String user_id1 = "";
	private String user_id2 = "";
	private String nickname_logined;// 登录后的用户昵称
	private final int LAST_NUM = 30;
	private String blood_pressure01 = "收缩压>=140 mmHg\n   舒张压>=90 mmHg";
	private String blood_pressure02 = "收缩压(120-139)mmHg\n     舒张压(80-89)mmHg";
	private String blood_pressure03 = "收缩压<120 mmHg\n  舒张压<80 mmHg";
	/**
	 * Record counts from the 128 reply. The *_total values bound how many 18-byte records are
	 * parsed from the 24 and 25 replies.
	 */
	private int user1_memory_total;
	private int user1_current_num = 1;
	private int user1_memory_current;
	private int user2_memory_total;
	private int user2_current_num = 1;
	private int user2_memory_current;
	private Map<String, String> show_user1 = new HashMap<String, String>();
	private Map<String, String> show_user2 = new HashMap<String, String>();
	private PW_BindQuer pw_bind_rbq;
	/**
	 * Maps each device user number to the second '@'-separated field of its entry in the upload
	 * response's url list; e.g. an entry "2@abc@x" stores 2 -> "abc". UploadFinish and the chooser
	 * dialog take login names from it.
	 */
	private LinkedHashMap<Integer, String> userInfoMap = new LinkedHashMap<Integer, String>();
	R_UploadBloodData rbq;
	/**
	 * Raw comma-split entries of that list. arrayToMap later reads three '@' fields from each
	 * entry.
	 */
	private String[] userInfo;// 每个用户的信息，各项以@分隔
	private String[] user;
	private String appId = null;
	private String channelId = null;
	private String clientId = null;
	private String state;
	private String city;
	private int time;
	/**
	 * Compared against the device/server clock difference, which the 6 branch computes in seconds.
	 */
	private int splitMills_i;
	// 获取百度推送的3个id
	private String devicetoken = "";
	private String appid = "";
	private String channelid = "";
	private String userid = "";
	private String deviceuserid = "";
	private RespUserLogin rul = new RespUserLogin();

	private View view_otg_line;
	private LinearLayout lvUploadOK;

	/**
	 * Bind-query request built across replies 96 and 18. Its serial is reused for the time-set
	 * request and in UploadFinish, so those steps depend on the 96 reply having arrived.
	 */
	private BaseBlood_DeviceInfo getbindIfo;

	/**
	 * Upload request holding the serial, the model and the record list; each 96 reply creates a
	 * fresh one.
	 */
	private UploadBloodDataM user_uploadData;
	/**
	 * Name chosen for login, set in UploadFinish or by the user chooser. formatUserInfo looks up
	 * the login value by this name.
	 */
	private String login_username;
	/**
	 * Current command buffer. formatAndSendData locks on it, so it must be non-null before the
	 * first send, and readBasic ensures that.
	 */
	byte[] writeByte;

	/**
	 * Type tag passed with every UploadErrorThread report from this screen.
	 */
	private static String UPLOAD_ERROR_TYPE = "4";

	private TextProgressBar pb_upload;
	private Bitmap startBitmap;
	private Bitmap endBitmap;
	private ImageView iv_otg_upload_3;
	private TextView progressBarTitle;

	public final static String REG_MOBILE = "\\d{11}$";

	/**
	 * Server time in milliseconds plus its GMT+8 fields from the 1117 reply, with the year stored
	 * minus 2000. doSync rewrites these fields in place before sending them to the device.
	 */
	private long timeserver;
	private int year_i;
	private int month_i;
	private int day_i;
	private int hour_i;
	private int min_i;
	private int sec_i;
	/**
	 * Phone UTC offset in hours, sent with the time-set request.
	 */
	private float phoneTimeZone_f;
	private LinearLayout linearPoint01;
	private LinearLayout linearPoint02;
	private LinearLayout linearPoint03;
	private TextView highblood;
	private TextView lowblood;
	private TextView pulserate;
	private LoginDialog loginDialog;

	/**
	 * Shows a one-button dialog, created on first use and reused afterwards; the button only
	 * cancels the dialog.
	 */
	public void showCompleteDialog(String text, String desc) {
		if (loginDialog == null) {
			loginDialog = new LoginDialog(BloodUploadActivity.this);
		}
		loginDialog.setpisition(0, -50);
		loginDialog.changeView(text, "确定");
		loginDialog.chaneDesc(desc);
		loginDialog.setListener(new LoginDialog.ButtonListener() {

			@Override
			public void clickBtn() {
				loginDialog.cancel();
			}
		});
		loginDialog.show();
	}

	/**
	 * Current serial reader/writer. onDeviceStateChange replaces it and stopIoManager clears it;
	 * updateReceivedData and formatAndSendData need it to be non-null.
	 */
	private GlucoseSerialInputOutputManager mSerialIoManager;
	/**
	 * Receives HttpApi results on the main thread. msg.what is the task number given to Task, and
	 * the static HttpApi.CASE holds the outcome; for the device tasks, -1 is treated as a server
	 * failure and -100 as a network failure.
	 */
	private final Handler mHandler = new Handler() {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_REFRESH:
				break;
			// Login result from loginMain (task 1). Error codes become messages, and CASE 1
			// carries a RespUserLogin in msg.obj for regeistSUCC to store.
			case 1:
				SimpleHUD.dismiss();
				if (HttpApi.CASE == -1) {
					show("", "网络不给力,请稍后重试");
				} else if (HttpApi.CASE == -2) {
					show("", "网络不给力,请稍后重试");
				} else if (HttpApi.CASE == 3011) {
					ErrorCode.getResult("3011");
					show(getResources().getString(R.string.warning), getResources().getString(R.string.noaccountexist));
				} else if (HttpApi.CASE == 3012) {
					ErrorCode.getResult("3012");
					show(getResources().getString(R.string.warning), getResources().getString(R.string.wrongnameorpass));
				} else if (HttpApi.CASE == 101) {
					show(getResources().getString(R.string.warning), getResources().getString(R.string.HttpHostConnectionError));
				} else if (HttpApi.CASE == 1) {
					// 退出应用,关闭服务,移除任务
					LorreroApplication.LorreroApplicationgetInstance().removeAllActivity();
					// Other activities are removed and Service_Message.exitApp runs before the new
					// login is stored; regeistSUCC later starts Service_Message again.
					Service_Message.exitApp(BloodUploadActivity.this);
					// 获取用户信息后,传入userLoginSuccess(),方便存入用户日计步信息表
					rul = (RespUserLogin) msg.obj;
					regeistSUCC(rul);
				}
				break;
			// Upload result. isClickable is re-enabled first, so every outcome unlocks the button
			// path in onClick.
			case 1104:// 上传血压计数据
				isClickable = true;
				if (HttpApi.CASE == -1) {
					SimpleHUD.dismiss();
					showCompleteDialog("提示", "服务异常，请稍后再进行上传");
					new UploadErrorThread(getApplicationContext(), getResources().getString(R.string.blood_upload_servererror), UPLOAD_ERROR_TYPE)
							.start();
				} else if (HttpApi.CASE == -100) {
					SimpleHUD.dismiss();
					showCompleteDialog("提示", "网络连接失败");
				} else {
					rbq = (R_UploadBloodData) msg.obj;
					if (rbq != null) {
						String resultCode = rbq.getResultCode();
						if ("0000".equals(resultCode)) {
							// Each comma-separated entry starts with the device user number and
							// '@'; e.g. "1@abc@x" maps 1 -> "abc".
							userInfo = rbq.getUrl().split(",");
							for (int i = 0; i < userInfo.length; i++) {
								userInfoMap.put(Integer.parseInt(userInfo[i].split("@")[0]), "" + userInfo[i].split("@")[1]);
							}
							// Converts the phone's short zone name to hours. "GMT+08:00" becomes
							// "08:00", then "08.00", then 8.0. A name containing '-', such as
							// "GMT-05:00", gives -5.0. A bare "GMT" gives 0, and a name without
							// "GMT" falls back to 8.
							try {
									TimeZone tz = TimeZone.getDefault();
									String timezone = tz.getDisplayName(false, TimeZone.SHORT);
									// 这里timezone是本地系统的时区 eg:GMT+08:00
									if (timezone.indexOf("GMT") != -1) {
										timezone = timezone.length() > 4 ? timezone.substring(4,
												timezone.length()) : "0";
										if (timezone.indexOf(":") != -1) {
											String[] array = timezone.split(":");
											timezone = array[0] + "." + array[1];
										}
										phoneTimeZone_f = Float.valueOf(timezone);
										if (tz.getDisplayName(false, TimeZone.SHORT).contains("-")) {
											phoneTimeZone_f = -phoneTimeZone_f;
										}
									} else {
										timezone = "08";
										phoneTimeZone_f = Float.valueOf(timezone);
									}
									// Handles offsets written without a colon; e.g. "GMT+0800"
									// parses to 800, which becomes 8.
									if (phoneTimeZone_f > 100) {
										phoneTimeZone_f = phoneTimeZone_f / 100;
									}
									// Asks the server for the time for this device. The 1117 reply
									// then continues the chain by reading the device clock.
									TimeSet timeSet = new TimeSet();
									timeSet.setClientvison("" + Config.getVerName(BloodUploadActivity.this));// 客户端版本号
									timeSet.setDeviceserial(getbindIfo.getDeviceserial());// 设备序列号
									timeSet.setDeviceType(getbindIfo.getDeviceType());// 设备型号
									timeSet.setSequenceID(System.currentTimeMillis() + "");
									timeSet.setReqservicetype(1);
									timeSet.setCommond("timeSet");// 命令
									timeSet.setClientlanguage("chinese");
									timeSet.setTimeZone(phoneTimeZone_f);// 用户使用的手机所在的时区
									timeSet.setIstimezone("NO");// 是否支持时区
									timeSet.setCountry("中国北京");// 国家名字
									timeSet.setMachinetype("sphy");// otg设备
									HashMap<String, Object> map = new HashMap<String, Object>();
									map.put("TimeSet", timeSet);
									Task task = new Task(1117, map);
									HttpApi http = new HttpApi(BloodUploadActivity.this, mHandler, task);
									http.start();
							} catch (Exception e) {
								SimpleHUD.dismiss();
								e.printStackTrace();
							}
						}else {
							SimpleHUD.dismiss();
						showCompleteDialog("提示", "服务异常，请稍后再进行上传");
							new UploadErrorThread(getApplicationContext(), getResources().getString(R.string.blood_upload_servererror), UPLOAD_ERROR_TYPE)
									.start();
						}
					} else {
						SimpleHUD.dismiss();
						showCompleteDialog("提示", "服务异常，请稍后再进行上传");
						new UploadErrorThread(getApplicationContext(), getResources().getString(R.string.blood_upload_servererror), UPLOAD_ERROR_TYPE)
								.start();
					}
				}
				break;
			// Bind-query result. It decides whether the device must be bound first, and who its
			// users are, before any records are read.
			case 1111:// 查询血压计绑定信息
				if (HttpApi.CASE == -1) {//逻辑异常、Json解析异常
					SimpleHUD.dismiss();
					showCompleteDialog("提示", "服务异常，请稍后再进行上传");
					new UploadErrorThread(getApplicationContext(), getResources().getString(R.string.blood_bindquery_servererror), UPLOAD_ERROR_TYPE)
							.start();
				} else if (HttpApi.CASE == -100) {//网络异常，连接超时等
					SimpleHUD.dismiss();
					showCompleteDialog("提示", "网络连接失败");
				} else {
					pw_bind_rbq = (PW_BindQuer) msg.obj;
					if (pw_bind_rbq != null) {
						String resultCode = pw_bind_rbq.getResultCode().trim();
						nickname_logined = LoginUser.getInstance(BloodUploadActivity.this).getNickname();
						// Code 2001 sets a flag in Config, opens the binding screen and closes
						// this one, so the device is not read.
						if ("2001".equals(resultCode)) {
							SimpleHUD.dismiss();
							// 说明该设备未绑定用户,则跳转到设备绑定页面，给该设备绑定用户信息
							Config.isNeedBindPW = true;
							Intent intent = new Intent(BloodUploadActivity.this, Register2Activity.class);
							intent.putExtra("fromActivity", "BloodUploadActivity");
							startActivity(intent);
							finish();
						} else if ("0000".equals(resultCode)) {
							// 取出设备上各用户在服务器上的信息（主要是为了拿到昵称）
							List<BloodQueryVO> list = pw_bind_rbq.getBloodQueryList();
							if (list != null && list.size() > 0) {
								for (int i = 0; i < list.size(); i++) {
									BloodQueryVO vo = list.get(i);
									String num = vo.getUsernum();
									// Nicknames arrive Base64-encoded and are decoded as GB2312
									// text. usernum "1" fills slot 1, and any other value fills
									// slot 2.
									try {
										if ("1".equals(num)) {
											user_name1 = new String(Base64.decode(vo.getNickname(), Base64.DEFAULT), "gb2312");
											user_id1 = vo.getUserid();
										} else {
											user_name2 = new String(Base64.decode(vo.getNickname(), Base64.DEFAULT), "gb2312");
											user_id2 = vo.getUserid();
										}
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
								}
							}
							// 统一判断：(登录判断)
							if (
									// 已经登录 && 登录的昵称与设备的用户1昵称匹配时不弹提示框
									!((state != null && state.equals("1")) & (nickname_logined
											.equals(user_name1) && (nickname_logined != null || !nickname_logined.equals(""))
											&& (user_name1 != null || !user_name1.equals(""))))
									// 登录的昵称与设备的用户2昵称匹配时不弹提示框
									&& !(nickname_logined.equals(user_name2)
											&& (nickname_logined != null || !nickname_logined.equals("")) && user_name2 != null && !user_name2
											.equals(""))) {
								// Reached unless the logged-in nickname equals a device nickname.
								// The slot-1 match also requires login state "1"; the slot-2 match
								// does not. The prompt names whichever slots are non-empty, joined
								// by a comma when both are.
								String unlogined_nickname_message = "";
								mydialog2 = new MyCustomDialog(BloodUploadActivity.this, R.style.loginDialog, 2);
								mydialog2.setTitle(R.string.warning);
								if ((user_name1 != null && !user_name1.equals(""))
										|| (user_name2 != null && !user_name2.equals(""))) {
									if (user_name1 != null && !user_name1.equals("") && user_name2 != null
											&& !user_name2.equals("")) {
										unlogined_nickname_message = user_name1 + "," + user_name2;
									} else if (user_name1 != null && !user_name1.equals("") && user_name2 != null
											&& user_name2.equals("")) {
										unlogined_nickname_message = user_name1;
									} else if (user_name1 != null && user_name1.equals("") && user_name2 != null
											&& !user_name2.equals("")) {
										unlogined_nickname_message = user_name2;
									}
								}
								mydialog2.setMessage("与\"" + unlogined_nickname_message
										+ "\"的设备连接成功，要为TA上传数据么？");
								mydialog2.setPositiveText(R.string.upload_now);
								mydialog2.setNegativeText(R.string.cancel);
								// Confirming starts the serial chain with command 32; cancelling
								// closes the screen without reading the device.
								mydialog2.setOnPositiveListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										mydialog2.dismiss();
										// 开始与设备通讯，读取数据后上传
										formatAndSendData(32, 50);
									}
								});
								mydialog2.setOnNegativeListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										mydialog2.dismiss();
										finish();
									}
								});
								mydialog2.show();
							} else {
								// 开始与设备通讯，读取数据后上传
								formatAndSendData(32, 50);
							}
						} else {
							SimpleHUD.dismiss();
							showCompleteDialog("提示", "服务异常，请稍后再进行上传");
							new UploadErrorThread(getApplicationContext(),getResources().getString(R.string.blood_bindquery_servererror), UPLOAD_ERROR_TYPE).start();
						}
					} else {
						SimpleHUD.dismiss();
						showCompleteDialog("提示", "服务异常，请稍后再进行上传");
						new UploadErrorThread(getApplicationContext(),getResources().getString(R.string.blood_bindquery_servererror), UPLOAD_ERROR_TYPE).start();
					}
				}
				break;
			// Server time reply. On any failure the clock check is skipped and the screen still
			// goes to UploadFinish, because the records were already uploaded.
			case 1117:// 血压计修正时间
				if (HttpApi.CASE == -1) {
					SimpleHUD.dismiss();
					UploadFinish();
					new UploadErrorThread(getApplicationContext(), getResources().getString(R.string.blood_timeset_servererror),UPLOAD_ERROR_TYPE).start();
				}else if (HttpApi.CASE == -100) {
					SimpleHUD.dismiss();
					UploadFinish();
				} else {
					R_TimeSet R_TimeSet = (R_TimeSet) msg.obj;
					if (R_TimeSet != null) {
						String resultCode = R_TimeSet.getResultCode();
						if ("0000".equals(resultCode)) {
							// nowdate is in seconds since the epoch. Multiplying by 1000L, a long,
							// keeps the product from overflowing int before the Date is built. The
							// six '-' parts of the GMT+8 string are year, month, day, hour, minute
							// and second.
							String nowdate = R_TimeSet.getNowdate();
							splitMills_i = R_TimeSet.getSplitMills();
							int nowdate_i = Integer.valueOf(nowdate);
							timeserver = nowdate_i * 1000L;
							Date date = new Date(timeserver);
							SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");// 修改时间格式
							sf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
							String strdate = sf.format(date);
							String[] array = strdate.split("-");
							year_i = Integer.valueOf(array[0]) - 2000;
							month_i = Integer.valueOf(array[1]);
							day_i = Integer.valueOf(array[2]);
							hour_i = Integer.valueOf(array[3]);
							min_i = Integer.valueOf(array[4]);
							sec_i = Integer.valueOf(array[5]);
							// Reads the device clock next; the 6 branch compares it with
							// timeserver.
							formatAndSendData(6, 50);
						}else {
							SimpleHUD.dismiss();
							new UploadErrorThread(getApplicationContext(), getResources().getString(R.string.blood_timeset_fail),UPLOAD_ERROR_TYPE).start();
							UploadFinish();
						}
					} else {
						SimpleHUD.dismiss();
						new UploadErrorThread(getApplicationContext(), getResources().getString(R.string.blood_timeset_servererror),UPLOAD_ERROR_TYPE).start();
						UploadFinish();
					}
				}
				break;
			default:
				super.handleMessage(msg);
			}
		}
	};

	/**
	 * Only USB detach is registered. On detach the HUD closes, an error toast appears, and the
	 * shared driver is cleared, so later checks such as vailidate see no device.
	 */
	private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			synchronized (this) {
				if (ACTION_USB_PERMISSION.equals(action)) {
					UsbDevice device = intent
							.getParcelableExtra(UsbManager.EXTRA_DEVICE);
				} else if (UsbManager.ACTION_USB_DEVICE_DETACHED
						.equals(action)) {
					SimpleHUD.dismiss();
					ToastUtil.showToastCentre(getApplicationContext(),
							R.string.connect_error_try_again);
					sDriver = null;
				} else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
				}
			}
		}
	};

	/**
	 * Called on the IO manager's worker thread. Each reply moves to the UI thread because the
	 * parsing updates views and opens dialogs.
	 */
	private final GlucoseSerialInputOutputManager.Listener mListener = new GlucoseSerialInputOutputManager.Listener() {
		@Override
		public void onRunError(Exception e) {
			Log.d(TAG, "Runner stopped.");
		}

		@Override
		public void onNewData(final byte[] data) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Replies are dropped while currentid is 36. Replies to 24 and 25 (record
					// lists) may arrive split, so DataUtil.checkReceivedBloodAllData is tried
					// first and its result is used when non-null, else the raw packet. For 128 the
					// packet is passed on as received in both branches.
					if (currentid != 36) {
						if (data == null) {
							if (currentid != 25 && currentid != 24
									&& currentid != 128) {
								updateReceivedData(data);
							}
						} else {
							String str = "";
							for (int i = 0; i < data.length; i++) {
								str += data[i] + " ";
							}
							if (currentid != 25 && currentid != 24
									&& currentid != 128) {// 非获取血压记录列表
								updateReceivedData(data);
							} else if (currentid == 25 || currentid == 24) {// 获取血压记录列表
								// 字节流每次返回的数据不一样，发现每条记录被拆开存在
								// 故不能以读取数据的长度作为结束标识，而是以字节流的包数目作为标识
								byte[] checkdata = DataUtil
										.checkReceivedBloodAllData(data, data.length);
								if (checkdata != null) {
									updateReceivedData(checkdata);
								} else {
									updateReceivedData(data);
								}
							} else {// 获取记录条数
								if (DataUtil.checkReceivedBloodData(data,
										data.length) == true) {
									updateReceivedData(data);
								} else {
									updateReceivedData(data);
								}
							}
						}
					}
				}
			});
		}
	};

	/**
	 * Parses the reply to the command in currentid, then sends the next command or starts the next
	 * server task, so each reply advances the chain one step. Any exception, such as an index past
	 * the end of a short packet, closes the HUD and shows a retry toast.
	 */
	private void updateReceivedData(byte[] tempRbuf) {
		try {
			int len = tempRbuf.length;
			int[] rbuf = new int[len];
			// Widens bytes to unsigned ints, so fields read as 0-255; e.g. -1 becomes 255 and -128
			// becomes 128.
			for (int i = 0; i < len; i++) {
				if (tempRbuf[i] < 0) {
					rbuf[i] = (short) (tempRbuf[i] & 0xFF);
				} else {
					rbuf[i] = tempRbuf[i];
				}
			}
			// Resets the IO manager's last-click time to -1 on every reply, before parsing.
			mSerialIoManager.setLastClickTime(-1L);
			int i = 0;
			switch (currentid) {
			// Basic info reply. It creates fresh request objects, stores the serial and asks for
			// the model (18).
			case 96: // 获取基础信息（设备序列号）
				user_uploadData = new UploadBloodDataM();
				getbindIfo=new BaseBlood_DeviceInfo();
				user_uploadData.setDeviceserial(getDeviceserial(rbuf));
				getbindIfo.setDeviceserial(user_uploadData.getDeviceserial());
				formatAndSendData(18, 50);// 获取序列号后查询设备型号
				Log.e(TAG, "获取序列号：" + user_uploadData.getDeviceserial());
				String DeviceserialUpdat=user_uploadData.getDeviceserial();
				break;
			// Record counts: bytes 4-7 hold slot 1 total and current, then slot 2 total and
			// current. Slot 1 is read (24) when it has a nickname, otherwise slot 2 (25). When
			// neither slot has a name, no command is sent and the chain stops here.
			case 128:    // 用户内存记录条数
				user1_memory_total = rbuf[4] & 0x00FF;
				user1_memory_current = rbuf[5] & 0x00FF;
				user2_memory_total = rbuf[6] & 0x00FF;
				user2_memory_current = rbuf[7] & 0x00FF;
				user_uploadData.setClientlanguage("China");
				user_uploadData.setClientvison(""+ Config.getVerName(BloodUploadActivity.this));
				user_uploadData.setCommond("BloodUploadData");
				user_uploadData.setReqservicetype(1);
				user_uploadData.setSequenceID(System.currentTimeMillis() + "");
				if (user_name1 != null && !"".equals(user_name1)) {
					GlucoseSerialInputOutputManager.isreadserialtata = true;
					formatAndSendData(24, 0);// 获取用户1所有内存数据信息，一次返回的数据可能不完整，故位移设为0
				} else if (user_name2 != null && !"".equals(user_name2)) {
					GlucoseSerialInputOutputManager.isreadserialtata = true;
					formatAndSendData(25, 0);// 只有用户2的数据，没有用户1的数据时进行直接查询用户2的数据
				}

				 break;
			// Model reply. It fills the bind-query request and takes the device date from bytes
			// 18-20 (year offset from 2000, month, day) into configDate. It then copies the
			// request into Config and queries the server (task 1111).
			case 18: // 设备查询命令
				user_uploadData.setDeviceType(getDeviceType(rbuf));
				getbindIfo.setDeviceType(user_uploadData.getDeviceType());
				getbindIfo.setClientlanguage("China");
				getbindIfo.setClientvison("" + Config.getVerName(BloodUploadActivity.this));
				getbindIfo.setCommond("BloodQuery");
				getbindIfo.setReqservicetype(1);
				getbindIfo.setSequenceID(System.currentTimeMillis() + "");
				// 这里配置进行查询的时间日期
				configDate = String.format("%04d", (rbuf[18] + 2000)) + '/' + String.format("%02d", rbuf[19])
						+ '/' + String.format("%02d", rbuf[20]);
				initConfigBind();
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("bindquery", getbindIfo);
				Task task_getbind = new Task(1111, map);
				HttpApi http_getbind = new HttpApi(BloodUploadActivity.this,mHandler, task_getbind);
				http_getbind.start();
				Log.e(TAG, "设备类型：" + user_uploadData.getDeviceType());
				break;
			// Device clock reply, with bytes 4-9 holding year, month, day, hour, minute and second
			// as two decimal digits per byte. Any a-f digit marks the clock invalid, and it is
			// reset at once. Otherwise it is reset only when it differs from the server by at
			// least splitMills_i seconds.
			case 6: // 读取设备时间
				if (checkDateDevice(rbuf)) {
					// 设备返回的时间有问题，直接同步设备时间
					doSync();
				}else{
					Date ddtime = getDeviceDate(rbuf);
					long device_wxtime = ddtime.getTime();
					// E.g. a device 90 s behind the server gives a difference of 90. With
					// splitMills_i at 60, doSync runs; at 120, the upload simply finishes.
					long difference = Math.abs((timeserver - device_wxtime)/1000);
					if (difference >= splitMills_i) {
						doSync(); // 同步设备时间
					} else {
						// 与服务器时间差小于允许值，不用再更新血压设备中的时间
						SimpleHUD.dismiss();
						UploadFinish();
					}
				} 
				break;
			// Reply to the set-time command, which ends the flow.
			case 7: // 发送设置时间的数据标识
				SimpleHUD.dismiss();
				UploadFinish();
				break;
			// Slot 1 records are 18 bytes each, starting at offset 4. Package, high, low and pulse
			// sit at +0..+3, and year, month, day, hour and minute at +5..+9, so record 1 starts
			// at byte 22.
			case 24: // 用户1所有存储内存数据信息
				int mon;
				int d;
				int h;
				int min;
				int year;
				for (i = 0; i < user1_memory_total; i++) {
					BloodData tmpdata = new BloodData();
					tmpdata.setBloodPackage(rbuf[4 + i * 18] + "");
					tmpdata.setDeviceserial(user_uploadData.getDeviceserial());
					tmpdata.setHighblood(rbuf[5 + i * 18] + "");
					tmpdata.setLowblood(rbuf[6 + i * 18] + "");
					tmpdata.setPulserate(rbuf[7 + i * 18] + "");
					String time = "";
					year = rbuf[9 + i * 18]  ;
					mon = rbuf[10 + i * 18];
					d = rbuf[11 + i * 18] ;
					h = rbuf[12 + i * 18];
					min = rbuf[13 + i * 18] ;
					StringBuffer buf=new StringBuffer();
					// Date bytes hold two decimal digits each: 0x12 (18) prints as hex "12" and is
					// read back as 12. Any a-f digit in the joined string leaves time empty, and
					// the check below then skips that record, as it skips records whose year byte
					// is 0.
					String result=buf.append(Integer.toHexString(year))
									 .append(Integer.toHexString(mon))
									 .append(Integer.toHexString(d))
									 .append(Integer.toHexString(h))
									 .append(Integer.toHexString(min)).toString().trim();
					Pattern p = Pattern.compile("(?i)[a-f]");// a-f的集合
					boolean isCorrect = p.matcher(result).find();
					if(!isCorrect){
						time = String.format("%04d%02d%02d %02d:%02d:00", Integer.valueOf((Integer.toHexString(year))) + 2000, Integer.valueOf(Integer.toHexString(mon)),Integer.valueOf(Integer.toHexString(d)), Integer.valueOf(Integer.toHexString(h)), Integer.valueOf(Integer.toHexString(min)));
					}
					tmpdata.setRecordtime(time);
					tmpdata.setUsernum("1");
					if (year != 0 && !"".equals(time)) {
						listdate.add(tmpdata);
					}
				}
				// If slot 2 has a name, the upload waits until its records are read too; otherwise
				// the list is sent now. An empty list is padded with one blank BloodData before
				// upload.
				if (user_name2 != null && !"".equals(user_name2)) {
					GlucoseSerialInputOutputManager.isreadserialtata = true;
					formatAndSendData(25, 0);// 查询用户2的记录，获取用户2的所有信息
				} else {
					if (listdate.size() < 1) {
						listdate.add(new BloodData());
					}
					user_uploadData.setListbood(listdate);
					HashMap<String, Object> ul1 = new HashMap<String, Object>();
					ul1.put("BloodUploadData", user_uploadData);
					Task tul1 = new Task(1104, ul1);
					HttpApi api1 = new HttpApi(BloodUploadActivity.this,
							mHandler, tul1);
					api1.start();

				}
				break;
			case 25:// 用户2所有存储内存数据信息
				// Same layout as slot 1. These records are appended to listdate after any slot 1
				// records, and this branch always ends by starting upload task 1104.
				for (int x = 0; x < user2_memory_total; x++) {
					BloodData tmpdata = new BloodData();
					tmpdata.setBloodPackage(rbuf[4 + x * 18] + "");
					tmpdata.setDeviceserial(user_uploadData.getDeviceserial());
					tmpdata.setHighblood(rbuf[5 + x * 18] + "");
					tmpdata.setLowblood(rbuf[6 + x * 18] + "");
					tmpdata.setPulserate(rbuf[7 + x * 18] + "");
					String time = "";
					year = rbuf[9 + x * 18] ;
					mon = rbuf[10 + x * 18] ;
					d = rbuf[11 + x * 18] ;
					h = rbuf[12 + x * 18] ;
					min = rbuf[13 + x * 18] ;
					StringBuffer buf = new StringBuffer();
					String result=buf.append(Integer.toHexString(year))
									 .append(Integer.toHexString(mon))
									 .append(Integer.toHexString(d))
									 .append(Integer.toHexString(h))
									 .append(Integer.toHexString(min)).toString().trim();
					Pattern p = Pattern.compile("(?i)[a-f]");// a-f的集合
					boolean isCorrect = p.matcher(result).find();
					if(!isCorrect){
						time = String.format("%04d%02d%02d %02d:%02d:00", Integer.valueOf((Integer.toHexString(year))) + 2000, Integer.valueOf(Integer.toHexString(mon)),Integer.valueOf(Integer.toHexString(d)), Integer.valueOf(Integer.toHexString(h)), Integer.valueOf(Integer.toHexString(min)));
					}
					tmpdata.setRecordtime(time);
					tmpdata.setUsernum("2");
					if (year != 0 && !"".equals(time)) {
						listdate.add(tmpdata);
					}
				}
				if (listdate == null || listdate.size() < 1) {
					listdate.add(new BloodData());
				}
				user_uploadData.setListbood(listdate);
				HashMap<String, Object> ul2 = new HashMap<String, Object>();
				ul2.put("BloodUploadData", user_uploadData);
				Task tul2 = new Task(1104, ul2);
				HttpApi api2 = new HttpApi(BloodUploadActivity.this, mHandler, tul2);
				api2.start();
				break;
			// Connect reply; next, ask for the record counts.
			case 4: // 连接设备
				formatAndSendData(128, 50);// 获取用户记录条数
				Log.e(TAG, "开始确认");
				break;
			// Start of the read chain, sent once the bind query passes. It waits 500 ms on the UI
			// thread, shows the progress HUD and connects (4).
			case 32:
				SystemClock.sleep(500);// 休眠
				showDialog("读取数据上传中,请稍等...");
				formatAndSendData(4, 50);// 连接设备 （登录硬件）
				Log.e(TAG, "开始连接");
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
	 * Returns the value's hex digits; e.g. 18 gives "12". The date checks rely on this to read
	 * two-digit decimal bytes.
	 */
	public static String convertDecimalToBinary(int decimal) {
		return Integer.toHexString(decimal);
	}

	/**
	 * Records from both slots, gathered across the 24 and 25 replies and sent as one upload.
	 */
	private List<BloodData> listdate = new ArrayList<BloodData>();

	/**
	 * Turns the decimal server fields into two-digit-per-byte values by reading their decimal
	 * digits as hex; e.g. hour 23 gives "23", then 0x23 (35). The fields are overwritten in place,
	 * and command 7 then sends the six bytes.
	 */
	public void doSync() {
		year_i = Integer.valueOf(String.valueOf(year_i), 16); //先转为16进制，在转换为byte类型
		month_i = Integer.valueOf(String.valueOf(month_i), 16);
		day_i = Integer.valueOf(String.valueOf(day_i), 16);
		hour_i = Integer.valueOf(String.valueOf(hour_i), 16);
		min_i = Integer.valueOf(String.valueOf(min_i), 16);
		sec_i = Integer.valueOf(String.valueOf(sec_i), 16);
		byte year_b = (byte) year_i;
		byte month_b = (byte) month_i;
		byte day_b = (byte) day_i;
		byte hour_b = (byte) hour_i;
		byte min_b = (byte) min_i;
		byte sec_b = (byte) sec_i;
		pDateTime = new byte[] { year_b, month_b, day_b, hour_b, min_b, sec_b };
		formatAndSendData(7, 50);
	}

	/**
	 * Byte-array form of the a-f check over bytes 9-13. It returns true when any of them is not a
	 * two-digit decimal value.
	 */
	public boolean checkDate(byte[] rbuf) {
		StringBuffer buf = new StringBuffer();
		String str = buf.append(convertDecimalToBinary(rbuf[9] & 0x00FF))
				.append(convertDecimalToBinary(rbuf[10] & 0x00FF))
				.append(convertDecimalToBinary(rbuf[11] & 0x00FF))
				.append(convertDecimalToBinary(rbuf[12] & 0x00FF))
				.append(convertDecimalToBinary(rbuf[13] & 0x00FF)).toString().trim();
		Pattern p = Pattern.compile("(?i)[a-f]");// a-f的集合
		boolean isCorrect = p.matcher(str).find();
		return isCorrect;
	}
	
	/**
	 * Returns true when any of bytes 4-9 of the clock reply has an a-f hex digit, so true means
	 * invalid; e.g. 0x1A prints as "1a".
	 */
	public boolean checkDateDevice(int[] rbuf) {
		StringBuffer buf = new StringBuffer();
		String str = buf.append(convertDecimalToBinary(rbuf[4] & 0x00FF))
				.append(convertDecimalToBinary(rbuf[5] & 0x00FF))
				.append(convertDecimalToBinary(rbuf[6] & 0x00FF))
				.append(convertDecimalToBinary(rbuf[7] & 0x00FF))
				.append(convertDecimalToBinary(rbuf[8] & 0x00FF))
				.append(convertDecimalToBinary(rbuf[9] & 0x00FF)).toString().trim();
		Pattern p = Pattern.compile("(?i)[a-f]");// a-f的集合
		boolean isCorrect = p.matcher(str).find();
		return isCorrect;
	}

	/**
	 * 格式化协议字节流
	 */
	private void formatAndSendData(int id, int time) {
		// Builds and writes one command, storing its id in currentid before the write so the
		// listener parses the reply with the matching branch. Command 7 uses a 13-byte frame that
		// carries pDateTime; every other command uses an 8-byte frame from DataUtil. time is
		// passed through to writeAsync.
		synchronized (writeByte) {
			if(id == 7){
				writeByte=new byte[13];
				writeByte = DataUtil.formatBoolSetReQ(id, writeByte, writeByte.length, pDateTime);
				currentid = id;
				mSerialIoManager.writeAsync(writeByte, time);
			} else {
				writeByte=new byte[8];
				writeByte = DataUtil.bloodPublicFormat(id, writeByte, writeByte.length);
				currentid = id;
				mSerialIoManager.writeAsync(writeByte, time);
			}
		}
	}

	/**
	 * Reads bytes 4-9 as two-digit decimal fields and parses "20yy-MM-dd HH:mm:ss" in the phone's
	 * default zone, returning null if parsing fails. The 6 branch runs checkDateDevice first, so
	 * each hex string is numeric here.
	 */
	private Date getDeviceDate(int[] rbuf) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String str = "20" + String.format("%02d", Integer.valueOf(convertDecimalToBinary(rbuf[4] & 0x00FF))) + "-"
				+ String.format("%02d", Integer.valueOf(convertDecimalToBinary(rbuf[5] & 0x00FF))) + "-" 
				+ String.format("%02d", Integer.valueOf(convertDecimalToBinary(rbuf[6] & 0x00FF))) + " "
				+ String.format("%02d", Integer.valueOf(convertDecimalToBinary(rbuf[7] & 0x00FF))) + ":" 
                + String.format("%02d", Integer.valueOf(convertDecimalToBinary(rbuf[8] & 0x00FF))) + ":"
                + String.format("%02d", Integer.valueOf(convertDecimalToBinary(rbuf[9] & 0x00FF)));

		Date date = null;
		try {
			date = sdf.parse(str);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * 得到血压计的序列号
	 */
	private String getDeviceserial(int[] rbuf) {
		// Joins bytes 5-12 as three-digit decimals into a 24-character serial; e.g. byte 7 becomes
		// "007" and byte 200 stays "200".
		String str = String.format("%03d", (rbuf[5] & 0x00FF)) + String.format("%03d", (rbuf[6] & 0x00FF))
				+ String.format("%03d", (rbuf[7] & 0x00FF)) + String.format("%03d", (rbuf[8] & 0x00FF))
				+ String.format("%03d", (rbuf[9] & 0x00FF)) + String.format("%03d", (rbuf[10] & 0x00FF))
				+ String.format("%03d", (rbuf[11] & 0x00FF)) + String.format("%03d", (rbuf[12] & 0x00FF));
		return str;
	}

	/**
	 * 得到血压计的型号
	 */
	private String getDeviceType(int[] rbuf) {
		// Takes bytes 9-13 as characters to form a five-character model string.
		String str = String.format("%c", (rbuf[9] & 0x00FF)) + String.format("%c", (rbuf[10] & 0x00FF)) + String.format("%c", (rbuf[11] & 0x00FF))
				+ String.format("%c", (rbuf[12] & 0x00FF)) + String.format("%c", (rbuf[13] & 0x00FF));
		return str;
	}

	/**
	 * Needs sDriver to have been set by the static show method. It opens the port, sets the line
	 * parameters and sends the first command. On an IO error the port is closed and sDriver is
	 * cleared.
	 */
	private void initDriver() {
		onDeviceStateChange();
		if (sDriver != null) {
			try {
				sDriver.open();
				sDriver.setParameters(BAUNDRATE, 8, 1, 0);
				readBasic();
			} catch (IOException e) {
				Log.e(TAG, "Error setting up device: " + e.getMessage(), e);
				try {
					sDriver.close();
				} catch (IOException e2) {
				}
				sDriver = null;
			}
		}
	}

	/**
	 * Stops any old IO manager before starting a new one, so a single reader runs on the driver.
	 */
	private void onDeviceStateChange() {
		stopIoManager();
		startIoManager();
	}

	/**
	 * Shared through the class so show(Context, UsbSerialDriver) can hand the driver over before
	 * the activity starts. It is cleared on detach or when opening fails.
	 */
	static private UsbSerialDriver sDriver = null;

	/**
	 * 获取血压计的基础信息
	 */
	private void readBasic(){
		// writeByte is created here because formatAndSendData locks on it; command 96 asks for
		// basic info.
		writeByte = new byte[8];
		formatAndSendData(96, 50);// 获取基础信息 （连接硬件）
	}

	private void stopIoManager() {
		if (mSerialIoManager != null) {
			Log.i(TAG, "Stopping io manager ..");
			mSerialIoManager.stop();
			mSerialIoManager = null;
		}
	}

	/**
	 * Does nothing when there is no driver, which leaves mSerialIoManager null.
	 */
	private void startIoManager() {
		if (sDriver != null) {
			Log.i(TAG, "Starting io manager ..");
			mSerialIoManager = new GlucoseSerialInputOutputManager(sDriver,
					mListener);
			mExecutor.submit(mSerialIoManager);
		}
	}

	/**
	 * Sets up the views, closes at once below API 14 and listens for USB detach; device work
	 * begins in onStart.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.upload_pd);
		MainService.addActivity(this);
		initView();
		isSupportOTG();
		registerBroadcast();
	}

	private void initView() {
		lvUploadOK = (LinearLayout) findViewById(R.id.activity_otg_upload_ok);
		view_otg_line = (View) findViewById(R.id.view_otg_line);
		tvUploadUser = (TextView) findViewById(R.id.activity_ble_upload_ok_user);
		text_otg_login = (TextView) findViewById(R.id.text_otg_login);
		text_otg_logoff = (TextView) findViewById(R.id.text_otg_logoff);
		linear_otg_login = (LinearLayout) findViewById(R.id.linear_otg_login);
		login = new Logindb(this);
		back = (ImageView) findViewById(R.id.back);
		text_otg_login.setOnClickListener(this);
		text_otg_logoff.setOnClickListener(this);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		sharedPreferencesUser = getSharedPreferences("userstate.pre",
				Context.MODE_PRIVATE);
		state = sharedPreferencesUser.getString("userState", "0");
		title = (TextView) findViewById(R.id.title3);
		title.setText("数据上传");
		pb_upload = (TextProgressBar) findViewById(R.id.downloadbar);
		pb_upload.setVisibility(View.GONE);
		startBitmap = PictureUtil.readBitMap(BloodUploadActivity.this,
				R.drawable.otg_upload_data_2);
		endBitmap = PictureUtil.readBitMap(BloodUploadActivity.this,
				R.drawable.otg_upload_data_success);
		iv_otg_upload_3 = (ImageView) findViewById(R.id.iv_otg_upload_3);
		iv_otg_upload_3.setImageBitmap(startBitmap);
		progressBarTitle = (TextView) findViewById(R.id.progressBarTitle);
		progressBarTitle.setText("");
	}

	private void registerBroadcast() {
		IntentFilter filterfetch = new IntentFilter();
		filterfetch.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
		registerReceiver(mUsbReceiver, filterfetch);
	}

	private void isSupportOTG() {
		int currentapiVersion = android.os.Build.VERSION.SDK_INT;
		if (currentapiVersion < 14) {
			ToastUtil.showToastCentre(BloodUploadActivity.this,
					R.string.your_phone_no_support_OTG);
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (sDriver == null) {
			mHandler.sendEmptyMessage(MESSAGE_REFRESH);
		}
	}

	/**
	 * Runs on every start, so returning to the screen reopens the driver and restarts the read
	 * chain from command 96.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		showDialog("正在识别设备...");
		initDriver();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (sDriver == null) {
			mHandler.removeMessages(MESSAGE_REFRESH);
		}
	}

	/**
	 * Frees both bitmaps, the detach receiver registered in onCreate and the IO manager.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (startBitmap != null && !startBitmap.isRecycled()) {
			startBitmap.recycle();
			startBitmap = null;
		}
		if (endBitmap != null && !endBitmap.isRecycled()) {
			endBitmap.recycle();
			endBitmap = null;
		}
		SimpleHUD.dismiss();
		unregisterReceiver(mUsbReceiver);
		stopIoManager();
		finish();
		// 清理未使用的内存
		System.gc();
	}

	/**
	 * Login uses the entries from the upload response and the name chosen in UploadFinish, so it
	 * depends on a successful upload first.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_otg_login:// 登录
			SimpleHUD.showLoadingMessage(BloodUploadActivity.this, "登录中...", false);
			user = formatUserInfo(userInfo);
			loginMain(user);
			break;
		case R.id.text_otg_logoff:// 暂不登陆
			finish();
			break;
		// This button only clears isClickable once validation passes; the upload reply sets it
		// back.
		case R.id.bt_yzm:
			if (vailidate() && isClickable) {
				isClickable = false;
			}
			break;
		default:
			break;
		}
	}

	private boolean isClickable = true;

	/**
	 * userinfo[1] is the chosen username and userinfo[2] is the value paired with it.
	 */
	private String[] formatUserInfo(String[] str) {
		// Finds the third '@' field of the entry whose second field equals login_username. Index 0
		// stays null, and index 2 is null when no entry matches.
		String key = null;
		Iterator<String> iterator;
		Map<String, String> map = arrayToMap(str); // 将服务器返回的用户信息数组转换为map
		String[] userinfo = new String[3];
		userinfo[1] = login_username;
		Set<String> keys = map.keySet();
		if (keys != null) {
			iterator = keys.iterator();
			if (iterator.hasNext()) {
				key = iterator.next();
			}
			if (!login_username.equals(key)) {
				userinfo[2] = map.get(login_username);
			} else {
				userinfo[2] = map.get(login_username);
			}
		}
		return userinfo;
	}

	/**
	 * Keys each '@'-split entry by its second field, with the third as value; e.g. "1@abc@x" gives
	 * "abc" -> "x". A later entry with the same name replaces an earlier one.
	 */
	private Map<String, String> arrayToMap(String[] array) {
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < array.length; i++) {
			String[] userinfo = array[i].split("@");
			map.put(userinfo[1], userinfo[2]);
		}
		return map;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bo = false;
		// Back always closes the screen and skips the parent's handling.
		if (keyCode == event.KEYCODE_BACK) {
			finish();
			bo = true;
		} else {
			bo = super.onKeyDown(keyCode, event);
		}
		return bo;
	}

	/**
	 * Shows a blocking loading HUD. The result handlers, the detach receiver or onDestroy dismiss
	 * it.
	 */
	public void showDialog(String showtext) {
		SimpleHUD.showLoadingMessage(BloodUploadActivity.this, showtext, false);
	}

	/**
	 * Checks the network first, then the driver. With no driver it calls onResume, which posts the
	 * refresh message.
	 */
	private boolean vailidate() {
		boolean isReady = false;
		if (!isNetworkAvailable(BloodUploadActivity.this)) {
			show("提示", "网络不给力,请稍后重试");
		} else if (sDriver == null) {
			show("提示", "请插入血压计！");
			onResume();
		} else {
			isReady = true;
		}
		return isReady;
	}

	/**
	 * Last step after the upload. It shows success, stores the device serial and connected flag in
	 * shared state, and broadcasts the upload action. A logged-in user who owns either slot goes
	 * to a home screen; otherwise the message lists the slot names. Without a login, the screen
	 * offers the single name, or a chooser when both slots are named.
	 */
	protected void UploadFinish() {
		iv_otg_upload_3.setImageBitmap(endBitmap);
		progressBarTitle.setText("数据上传成功");
		LorreroApplication.otgSerial = getbindIfo.getDeviceserial();
		Config.PWOTGConnected = true;
		Intent uploadIntent = new Intent("action.upload.blood.succeed");
		sendBroadcast(uploadIntent);
		if (state != null && state.equals("1")) {
			// 已经登录
			String loginUserId = LoginUser.getInstance(this).getUserid() + "";
			// Compares server user ids, not nicknames, against the logged-in id turned into text.
			if ((user_id1 != null && user_id1.equals(loginUserId)) || (user_id2 != null && user_id2.equals(loginUserId))) {
				if (Config.isCurrentCount) {
					Config.FORWARD = 2;
					Config.isSettingUpadate = true;
					Config.jumpPage = true;
					Intent intent = new Intent(BloodUploadActivity.this, HomeActivity.class);
					intent.putExtra("fromActivity", "BloodUploadActivity");
					startActivity(intent);
					finish();
				} else {
					Config.FORWARD = 2;
					startActivity(new Intent(BloodUploadActivity.this, LorreroAndroidActivity.class));
					finish();
				}
			} else {
				if (user_name1 != null && !user_name1.equals("")) {
					if (user_name2 != null && !user_name2.equals("")) {
						progressBarTitle.setText("数据上传成功，可登录\"" + user_name1 + "," + user_name2 + "\"账号查看");
					} else {
						progressBarTitle.setText("数据上传成功，可登录\"" + user_name1 + "\"账号查看");
					}
				} else {
					progressBarTitle.setText("数据上传成功，可登录\"" + user_name2 + "\"账号查看");
				}
			}
		} else {
			linear_otg_login.setVisibility(View.VISIBLE);
			// 血压计只有一个用户
			if (user_name1 != null && !user_name1.equals("") && user_name2 != null && user_name2.equals("")) {
				String text = "选择要登录的用户 \n" + user_name1;
				login_username = userInfoMap.get(1);
				SpannableStringBuilder span = new SpannableStringBuilder(text);
				span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_weight)), 9, text.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				lvUploadOK.setVisibility(View.VISIBLE);
				tvUploadUser.setText(span);
			} else if (user_name2 != null && !user_name2.equals("") && user_name1 != null && user_name1.equals("")) {
				String text = "选择要登录的用户 \n" + user_name2;
				login_username = userInfoMap.get(2);
				SpannableStringBuilder span = new SpannableStringBuilder(text);
				span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_weight)), 9, text.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				lvUploadOK.setVisibility(View.VISIBLE);
				tvUploadUser.setText(span);
			} else if (user_name1 != null && !user_name1.equals("") && user_name2 != null && !user_name2.equals("")) {
				// Both slots named: the chooser is created only the first time, and its listener
				// sets login_username.
				if (bottomMenuDialog == null) {
					bottomMenuDialog = new BottomMenuDialog(BloodUploadActivity.this, R.style.BottomMenu,
							3);
					bottomMenuDialog.setUserInfoMap(userInfoMap);
					bottomMenuDialog.show();
					bottomMenuDialog.setListener(listener);
				}
			}
		}
	}

	/**
	 * Starts the main and day-data services and loads the push ids. It then sends task 1 with
	 * userInfo[1] as "username" and userInfo[2] as "password", plus phone details. The reply
	 * arrives in mHandler case 1.
	 */
	private void loginMain(String[] userInfo) {
		// 如果没有启动，就启动主服务
		Intent it = new Intent(this, MainService.class);
		startService(it);
		// 如果没有启动，就启动走动统计服务
		Intent it2 = new Intent(this, com.lorrero.jianbuzou.logic.DayDataService.class);
		startService(it2);

		// 从sp中获取本地的三个参数
		GetChannelIds();
		devicetoken = channelid;
		deviceuserid = userid;
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("password", userInfo[2]);
		param.put("username", userInfo[1]);
		param.put("appname", getResources().getString(R.string.app_name_login));
		param.put("appcode", Config.getVerName(BloodUploadActivity.this));
		param.put("type", "1");
		param.put("devicetype", 3);
		param.put("devicetoken", devicetoken);
		param.put("deviceuserid", deviceuserid);
		param.put("deviceserial", StringUtils
				.getImeiFromPhone(BloodUploadActivity.this));
		param.put("phonemodel", android.os.Build.MODEL);
		param.put("systemtype", Config.systemtype);
		param.put("phonebrand", android.os.Build.BRAND);
		Task task = new Task(1, param);
		HttpApi http = new HttpApi(BloodUploadActivity.this, mHandler, task);
		http.start();
	}

	/**
	 * Stores the profile and the step settings in ConfigS and marks state 1. It then saves a
	 * pedometer record keyed by the getImeiFromPhone value and the phone brand.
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
		String name = android.os.Build.BRAND;
		int status = user.getPedstatus();
		float sensitivity = (float) user.getSensitivity();
		int version = 1;
		Log.i("DD", "serier name status sensitivity:" + serier + "," + name
				+ "," + status);
		UserPedInfo pedinfo = new UserPedInfo(serier, name, status,
				sensitivity, version);
		StepDB.getStepDBInstence(this).dealMime(pedinfo);
	}

	/**
	 * 从sp中获取本地的三个参数
	 */
	private void GetChannelIds() {
		// Reads the cached push ids. When the channel id or user id is missing, they are parsed
		// from Config.content and cached.
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(this);
		appId = sp.getString("appid", "");
		channelid = sp.getString("channel_id", "");
		userid = sp.getString("user_id", "");
		if (channelid == null || channelid == "" || userid == null
				|| userid == "") {
			GetBaipushToken();
		}
	}

	/**
	 * 得到百度推送的token
	 */
	private void GetBaipushToken() {
		// Expects JSON with a response_params object holding appid, channel_id and user_id. A
		// parse error is logged, and the fields keep their current values.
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
				Log.e("PushDemoActivity", "Parse bind json infos error: " + e);
			}
		}
	}

	/**
	 * Copies the login response into LoginUser, requests friends, saves the login, caches the head
	 * and cover images and starts Service_Message. With a city set it opens HomeActivity: known
	 * users get their login time updated, and new users are saved with user[2]. Without a city it
	 * opens SetCityActivity with the known-user flag. The screen finishes afterwards.
	 */
	private void regeistSUCC(RespUserLogin respLogin) {
		// 保存用户信息流程
		userLoginSuccess(respLogin);
		Config.alreadyLogined = true;
		LoginUser.getInstance(this).setConverpicurl(respLogin.getSpacecoverUrl());
		LoginUser.getInstance(this).setUserid(respLogin.getUserid());
		LoginUser.getInstance(this).setUsername(respLogin.getUsername());
		LoginUser.getInstance(this).setNickname(respLogin.getNickname());
		LoginUser.getInstance(this).setHeadpicurl(respLogin.getHeadpicurl());
		LoginUser.getInstance(this).setBirthday(respLogin.getBirthday());
		LoginUser.getInstance(this).setCity(respLogin.getCity());
		LoginUser.getInstance(this).setEmail(respLogin.getEmail());
		LoginUser.getInstance(this).setGender(respLogin.getGender());
		LoginUser.getInstance(this).setHeight(String.valueOf(respLogin.getHeight()));
		LoginUser.getInstance(this).setMobile(respLogin.getMobile());
		LoginUser.getInstance(this).setRealname(respLogin.getRealname());
		LoginUser.getInstance(this).setRegtype(respLogin.getRegtype());
		LoginUser.getInstance(this).setUsertype(respLogin.getUsertype());
		LoginUser.getInstance(this).setWeight(String.valueOf(respLogin.getWeight()));
		// 获取好友列表
		getFriendList();
		SaveLogin.saveLoginUser(this, respLogin.getUserid(), respLogin.getNickname(),
				respLogin.getRealname(), respLogin.getMobile(), String.valueOf(respLogin.getHeight()),
				String.valueOf(respLogin.getWeight()), respLogin.getGender(), respLogin.getCity());

		// 先在Environment.getDataDirectory()目录下创建一个用户头像文件夹（前提是没有创建）
		String path = Environment.getDataDirectory().getPath() + File.separator + "data" + File.separator + "com.lorrero.jianbuzou"
				+ File.separator + "headpic" + File.separator;
		// Head pictures go to a headpic folder under the app data directory as <userid>_big.jpg;
		// mkdir creates only the last folder level.
		File f = new File(path);
		if (!f.exists()) {
			System.out.println(f.mkdir());
		}
		if (!"".equals(respLogin.getHeadpicurl()) && respLogin.getHeadpicurl() != null) {
			Bitmap bitmap = ImgUtil.readImgFile(respLogin.getHeadpicurl(), -1);
			try {
				saveImage(bitmap, path, respLogin.getUserid() + "_big.jpg");
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		readCoverPicture(respLogin);// 读取背景图片
		/**************** 保存信息和界面跳转流程 *******************/
		Intent it3 = new Intent(this, Service_Message.class);
		startService(it3);
		// True when this user id is already in the local login table.
		boolean bb = login.queryUserid(respLogin.getUserid());
		city = LoginUser.getInstance(this).getCity();
		time = (int) (new Date().getTime() / 1000);
		/**
		 * 获取用户信息成功后<br>
		 * 判断ID在本地库中查询, <br>
		 * ID存在<br>
		 * 去更新用户登陆时间, <br>
		 * ID不存在<br>
		 * 往本地库存入用户信息<br>
		 */
		if (city != null && !city.equals("")) {
			if (bb) {
				Intent aIntent = new Intent(Config.bindJqxIntent);
				aIntent.setClass(this, HomeActivity.class);
				Config.FORWARD = 2;
				aIntent.putExtra("fromActivity", "BloodUploadActivity");
				startActivity(aIntent);
				login.updateLogintime(time, respLogin.getUserid());
			} else {
				login.saveLoginUser(respLogin, user[2], time);
				Intent it = new Intent(BloodUploadActivity.this,
						HomeActivity.class);
				it.putExtra("fromActivity", "UploadActivity");
				startActivity(it);
			}
		} else {
			if (!bb) {
				login.saveLoginUser(respLogin, user[2], time);
			}
			/**
			 * 用户未填写城市时跳转设置城市页面<br>
			 */
			Intent i = new Intent(BloodUploadActivity.this, SetCityActivity.class);
			i.putExtra("flag", bb);
			i.putExtra("fromActivity", "UploadActivity");
			startActivity(i);
		}

		if (Config.errorCode != 0) {
			new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(5000L);
						Utils.hasBind(getApplicationContext());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
		}
		finish();
		/***************** 保存信息和界面跳转流程结束********************/
	}

	/** 读取个人中心背景图片 **/
	protected void readCoverPicture(RespUserLogin respLogin) {
		// /data/data/com.lorrero.jianbuzou/cover/123456789_big.jpg
		// headpic：头像上传（适用于个人中心头像、好友头像上传）
		// cover：个人中心背景图（即：封面图片）

		String coverPath = Environment.getDataDirectory().getPath() + File.separator + "data"
				+ File.separator + "com.lorrero.jianbuzou" + File.separator + "cover" + File.separator;
		// Cover images go to a cover folder under the same <userid>_big.jpg name; mkdirs also
		// creates any missing parent folders.
		File f = new File(coverPath);
		if (!f.exists()) {
			System.out.println(f.mkdir());
			f.mkdirs();// 生成文件夹
		}
		if (!"".equals(respLogin.getSpacecoverUrl()) && respLogin.getSpacecoverUrl() != null) {
			Bitmap bitmap = ImgUtil.readImgFile(respLogin.getSpacecoverUrl(), -1);
			try {
				// 保存封面图片
				saveImage(bitmap, coverPath, respLogin.getUserid() + "_big.jpg");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Queues task 12 on MainService for friends 0 to 100 of the logged-in user, with fgid -1.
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
		param.put("fromActivity", "BloodUploadActivity");
		Task task = new Task(12, param);
		MainService.addTask(task);
	}

	/** 弹出登录提示框 **/
	@SuppressWarnings("unused")
	private void displayLoginDialog(final String username) {
		// Two-button prompt. The positive button only shows the login HUD and closes the dialog.
		final MyCustomDialog loginDialog = new MyCustomDialog(
				BloodUploadActivity.this, R.style.loginDialog, 2);
		loginDialog.setTitle("提示");
		loginDialog.setMessage("数据上传成功，马上登\n录“" + username + "”账号");
		loginDialog.setPositiveText("登录");
		loginDialog.setNegativeText("取消");
		loginDialog.setOnNegativeListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loginDialog.dismiss();
			}
		});
		loginDialog.setOnPositiveListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SimpleHUD.showLoadingMessage(BloodUploadActivity.this, "登录中...", false);
				loginDialog.dismiss();
			}
		});
		loginDialog.show();
	}

	/**
	 * Adds a leading '/' when missing and appends '/', creates the last folder if needed, and
	 * writes the bitmap as JPEG at quality 100. Compression errors are ignored, and the stream is
	 * still flushed and closed.
	 */
	public static void saveImage(Bitmap bitmap, String path, String fileName)
			throws IOException {
		if (!"/".equals(String.valueOf(path.charAt(0)))) {
			path = "/" + path;
		}
		if (!"".equals(String.valueOf(path.charAt(path.length() - 1)))) {
			path = path + "/";
		}
		File dirFile = new File(path);
		if (!dirFile.exists()) {
			dirFile.mkdir();// 创建文件夹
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

	};

	/**
	 * Shows high, low and pulse from the map, with "--" for missing or empty values, then sets the
	 * status marker.
	 */
	private void setViewData(Map<String, String> user_data) {
		if (user_data.get("highblood") == null
				|| "".equals(user_data.get("highblood"))) {
			System.out.println("没有数据-----------------");
		}
		highblood
				.setText(user_data.get("highblood") != null
						&& !"".equals(user_data.get("highblood")) ? user_data
						.get("highblood") : "--");
		lowblood
				.setText(user_data.get("lowblood") != null
						&& !"".equals(user_data.get("lowblood")) ? user_data
						.get("lowblood") : "--");
		pulserate
				.setText(user_data.get("pulserate") != null
						&& !"".equals(user_data.get("pulserate")) ? user_data
						.get("pulserate") : "--");
		setStatus(user_data);
	}

	/**
	 * Grades the reading: 1 when high >= 140 or low >= 90, 2 when high is 120-139 or low is 80-89,
	 * else 3, and 3 when a value is missing. E.g. 135/95 gives 1 because the first check matches
	 * on low, and 118/85 gives 2.
	 */
	private void setStatus(Map<String, String> user_data) {
		String highblood = user_data.get("highblood");
		String lowblood = user_data.get("lowblood");
		if (highblood == null || "".equals(highblood) || lowblood == null
				|| "".equals(lowblood)) {
			showStatusView(3);
		} else {
			int highbloodInt = Integer.parseInt(highblood);
			int lowbloodInt = Integer.parseInt(lowblood);
			if ((highbloodInt) >= 140 || (lowbloodInt) >= 90) {
				showStatusView(1);
			} else if (((highbloodInt) >= 120 && (highbloodInt) <= 139)
					|| ((lowbloodInt) >= 80 && (lowbloodInt) <= 89)) {
				showStatusView(2);
			} else if ((highbloodInt) < 120 && (lowbloodInt) < 80) {
				showStatusView(3);
			} else {
				showStatusView(3);
			}
		}
	}

	/**
	 * Makes exactly one of the three marker rows visible.
	 */
	private void showStatusView(int number) {
		switch (number) {
		case 1:
			linearPoint01.setVisibility(View.VISIBLE);
			linearPoint02.setVisibility(View.INVISIBLE);
			linearPoint03.setVisibility(View.INVISIBLE);
			break;
		case 2:
			linearPoint02.setVisibility(View.VISIBLE);
			linearPoint01.setVisibility(View.INVISIBLE);
			linearPoint03.setVisibility(View.INVISIBLE);
			break;
		case 3:
			linearPoint03.setVisibility(View.VISIBLE);
			linearPoint01.setVisibility(View.INVISIBLE);
			linearPoint02.setVisibility(View.INVISIBLE);
			break;
		}
	}

	/**
	 * Ignores the title and shows only the message in the HUD.
	 */
	public void show(String tile, String msg) {
		SimpleHUD.showInfoMessage(this, msg);
	}

	/**
	 * True when either the Wi-Fi or the mobile network reports CONNECTED.
	 */
	public static boolean isNetworkAvailable(Context context) {
		boolean gprs = false;
		boolean wifi = false;
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo.State state = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
				.getState();
		if (state == NetworkInfo.State.CONNECTED) {
			wifi = true;
		} else {
			wifi = false;
		}
		state = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
		if (state == NetworkInfo.State.CONNECTED) {
			gprs = true;
		} else {
			gprs = false;
		}
		if (gprs || wifi) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Stores the driver in the static field that onStart reads, then starts this screen.
	 * NO_HISTORY keeps it out of the back stack, and SINGLE_TOP reuses an instance already on top.
	 */
	static void show(Context context, UsbSerialDriver driver) {
		sDriver = driver;
		final Intent intent = new Intent(context, BloodUploadActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(intent);
	}

	/**
	 * Shows the newer of the two slots' readings, comparing times parsed as "yyyyMMdd HH:mm:ss".
	 * Equal times pick slot 2, and when only one time is present that slot is shown.
	 */
	void showdata() {
		// 比较两个用户记录的时间，显示较新的一条

		String time1 = show_user1.get("time");
		String time2 = show_user2.get("time");
		try {
			if (time1 != null && time2 != null) {
				int timelong1 = (int) (DateConvers.stringToDate(time1,
						"yyyyMMdd HH:mm:ss").getTime() / 1000);
				int timelong2 = (int) (DateConvers.stringToDate(time2,
						"yyyyMMdd HH:mm:ss").getTime() / 1000);
				if (timelong1 > timelong2) {
					setViewData(show_user1);
				} else {
					setViewData(show_user2);
				}
			} else if (time1 != null && time2 == null) {
				setViewData(show_user1);
			} else if (time2 != null && time1 == null) {
				setViewData(show_user2);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private BottomMenuDialog bottomMenuDialog;
    /**
     * Same action string that UploadFinish broadcasts.
     */
    public final String UPLOAD_ACTION = "action.upload.blood.succeed";
    /**
     * Chooser callback: the picked device user number selects the login name from userInfoMap,
     * which is shown highlighted as in the single-user case.
     */
    private BottomMenuDialog.WeightUserChooseListener listener = new BottomMenuDialog.WeightUserChooseListener() {
		@Override
		public void choose(int userId) {
			bottomMenuDialog.dismiss();
			lvUploadOK.setVisibility(View.VISIBLE);
			tvUploadUser.setVisibility(View.VISIBLE);
			String text = "选择要登录的用户 \n"+ userInfoMap.get(userId);
			login_username = userInfoMap.get(userId);
			SpannableStringBuilder span = new SpannableStringBuilder(text);
			span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_weight)), 9, text.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tvUploadUser.setText(span);
			view_otg_line.setVisibility(View.VISIBLE);
		}
	};

	StringBuffer buf = new StringBuffer();

	/**
	 * 保存血压计查询配置
	 */
	private void initConfigBind() {
		// Copies the bind-query request and the device date into static Config fields, with
		// usernum fixed to "1".
		Config.blood_clientvison = getbindIfo.getClientvison(); // 客户端版本号
		Config.blood_deviceserial = getbindIfo.getDeviceserial(); // 设备序列号
		Config.blood_deviceType = getbindIfo.getDeviceType(); // 设备型号
		Config.blood_sequenceID = getbindIfo.getSequenceID(); // 时间戳
		Config.blood_reqservicetype = getbindIfo.getReqservicetype(); // 业务类型
		Config.blood_deviceserial = getbindIfo.getDeviceserial(); // 设备序列号
		Config.blood_usernum = "1";
		Config.blood_initDate = configDate;
	}
	
    /**
     * Keys combine two flags, 64 and 128, so 192 = 64 + 128 means both.
     */
    Map<Integer, String> userState = new HashMap<Integer, String>() {
	   private static final long serialVersionUID = 1L;

	   {
		put(0,  "无心律不齐，也无抖动");
		put(64, "心律不齐");
		put(128, "抖动");
		put(192, "心律不齐+抖动");
	   }
   };

	/**
	 * Default kept until the 18 reply replaces it with the device date.
	 */
	private String configDate = "2010/01/01";

}
