/*
 * Registers a new account (username, mobile and SMS verification code) or binds a health device
 * (pedometer, weight scale, blood-pressure meter or glucose meter) to an account, then logs the
 * user in. Each server call runs on an HttpApi thread that posts its result to the handler under
 * its task id: 6 for the code request, 7 for registration, 200 for the chat-login mapping, and
 * 1103, 1110, 1115 and 1116 for the binds. The login itself is queued on MainService and comes
 * back through refresh(). The caller's name in the "fromActivity" extra, together with the static
 * Config flags, decides which bind request follows a registration or a press of the bind button.
 * The username, mobile and password fields are shared across these steps, and the password is cut
 * from the mobile number.
 */
package com.lorrero.jianbuzou.view.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.dtbl.image.ImgUtil;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.lorrero.jianbuzou.R;
import com.lorrero.jianbuzou.RootActivity;
import com.lorrero.jianbuzou.LorreroApplication;
import com.lorrero.jianbuzou.city.SetCityActivity;
import com.lorrero.jianbuzou.db.Logindb;
import com.lorrero.jianbuzou.db.SaveLogin;
import com.lorrero.jianbuzou.discovery.scan.activity.CaptureActivity;
import com.lorrero.jianbuzou.discovery.talk.ILorreroActivity;
import com.lorrero.jianbuzou.easemob.applib.controller.HXSDKHelper;
import com.lorrero.jianbuzou.easemob.chatuidemo.DemoApplication;
import com.lorrero.jianbuzou.easemob.chatuidemo.DemoHXSDKHelper;
import com.lorrero.jianbuzou.easemob.chatuidemo.db.UserDao;
import com.lorrero.jianbuzou.easemob.chatuidemo.domain.User;
import com.lorrero.jianbuzou.entity.ErrorCode;
import com.lorrero.jianbuzou.entity.LoginUser;
import com.lorrero.jianbuzou.entity.UserRegister;
import com.lorrero.jianbuzou.entity.req.BindPW;
import com.lorrero.jianbuzou.entity.resp.BindPWReq;
import com.lorrero.jianbuzou.entity.resp.RespUserLogin;
import com.lorrero.jianbuzou.home.HomeActivity;
import com.lorrero.jianbuzou.home.step.common.ConfigS;
import com.lorrero.jianbuzou.home.step.database.StepDB;
import com.lorrero.jianbuzou.home.step.model.UserPedInfo;
import com.lorrero.jianbuzou.home.step.utils.UserUtils;
import com.lorrero.jianbuzou.home.util.SimpleHUD;
import com.lorrero.jianbuzou.home.util.StringUtils;
import com.lorrero.jianbuzou.logic.DayDataService;
import com.lorrero.jianbuzou.logic.MainService;
import com.lorrero.jianbuzou.logic.Service_Message;
import com.lorrero.jianbuzou.logic.Task;
import com.lorrero.jianbuzou.myself.ble.BLEUploadActivity;
import com.lorrero.jianbuzou.myself.ble.entity.R_WeightBind;
import com.lorrero.jianbuzou.myself.ble.entity.WeightBind;
import com.lorrero.jianbuzou.myself.ble.utils.BLEPedoUtil;
import com.lorrero.jianbuzou.myself.otg.UpdateDataActivity;
import com.lorrero.jianbuzou.myself.otg.entity.BindDing;
import com.lorrero.jianbuzou.myself.otg.entity.GlucoseBind;
import com.lorrero.jianbuzou.myself.otg.entity.R_BindQuer;
import com.lorrero.jianbuzou.myself.otg.entity.R_GlucoseBind;
import com.lorrero.jianbuzou.util.Config;
import com.lorrero.jianbuzou.util.CustomDialog;
import com.lorrero.jianbuzou.util.CustomDialog.CustomdialogListener;
import com.lorrero.jianbuzou.util.TextUtil;
import com.lorrero.jianbuzou.util.ToastUtil;
import com.lorrero.jianbuzou.util.UploadErrorThread;
import com.lorrero.jianbuzou.view.customview.LoginDialog;
import com.lorrero.jianbuzou.view.customview.MyCustomDialog;
import com.lorrero.jianbuzou.wanbuapi.HttpApi;
import com.lorrero.jianbuzou.myself.ble.utils.ConstantUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册账户
 */
public class Register2Activity extends RootActivity implements ILorreroActivity, OnClickListener {

	/**
	 * 最终用户注册后
	 */
	public static final int REFRESH_REGISTER = 10;	//最终用户注册后
	/**
	 * Checked with Pattern.matches, so the whole trimmed name must be 2 to 15 CJK ideographs
	 * (U+4E00 to U+9FA5), ASCII letters, digits or underscores. Callers also require 3 to 15 GBK
	 * bytes. For example "张三" passes both checks (2 chars, 4 bytes), while ten Chinese characters
	 * pass this pattern but make 20 bytes and fail the length check.
	 */
	public static final String REG_ACCOUNT = "\\b[\u4e00-\u9fa5_a-zA-Z0-9_]{2,15}$\\b";
	/**
	 * Used with Pattern.matches, so the trimmed mobile must be exactly 11 ASCII digits.
	 * "13812345678" passes, while "+8613812345678" or a 10-digit number fails.
	 */
	public static final String REG_MOBILE  ="\\d{11}$";
	/**
	 * Full-match pattern for 6 to 30 ASCII letters or digits.
	 */
	public static final String REG_PASSWORD="\\b^[A-Za-z0-9]{6,30}+$\\b";
	/**
	 * The push ids appId, appid, channelid and userid are filled by showChannelIds or
	 * GetBaipushToken. loginMain copies channelid and userid into devicetoken and deviceuserid.
	 */
	private String appId = null;
	private String appid = "";
	private String channelid = "";
	private String userid = "";
	private String deviceuserid = "";
	/**
	 * Sent unchanged as "devicetype" in every login request built by loginMain.
	 */
	private int devicetype = 3;
	private String devicetoken = "";
	/**
	 * These start as the launching Intent's extras (see getUserInfo) and are overwritten from the
	 * form on button presses. password is never typed by the user; onClick derives it from the
	 * mobile number.
	 */
	private String username;
	private String mobile;
	private String authCode;
	private String password;
	private String serialNum;
	private String deviceType;
	/**
	 * Task id under which loginMain queues the login on MainService; the answer arrives in
	 * refresh().
	 */
	public static final int REFRESH_LOGIN = 1;

	
	/**
	 * Filled by JSONAnalysis from the task 200 response. EMLogin runs only when both hx_id and
	 * hx_password are non-empty.
	 */
	private String wb_username;
	private int wb_userid;
	private String hx_id;
	private String hx_password;
	/**
	 * Background bitmap decoded in onCreate and recycled in onDestroy.
	 */
	private Bitmap bitmapBG = null;
	private LoginDialog loginDialog;
	private CustomDialog mCustomDialog;
	private Button next,  bt_yzm;
	private LinearLayout part3;
	private View part3_line;
	private TextView tv_go_back;
	private Button bt_bind;
	private LinearLayout ll_input_password;
	private EditText etAccount, etMobile, etVerification;
	/**
	 * 60-second countdown started when a verification code has been sent. Cancelled when the user
	 * leaves the registration form through tv_go_back.
	 */
	private CountDownTimer counterThread;
	private PopupWindow mPopupWindow;
	private Context context;
	private ImageView id_del_username,id_del_mobile;
	private WindowManager wm;
	private int w_height;
	private int w_width;
	private SharedPreferences sharedPreferencesUser;
	/**
	 * Read in onCreate from "userstate.pre", defaulting to "0". Together with LoginUser usertype
	 * 23 it selects the child variant everywhere: bindtype "3", regtype "3" and an optional
	 * mobile.
	 */
	private String state; // 0为成人 1为儿童
	private Logindb login;
	private String city;
	/**
	 * Login time in whole seconds since the epoch, written to Logindb by regeistSUCC.
	 */
	private int time;
	/**
	 * usernum is passed to checkBindPW as the blood-pressure user number. fromActivity holds the
	 * caller's simple class name and drives both the layout and the bind routing.
	 */
	private String usernum, fromActivity;
	/**
	 * Raw mobile text from which onClick cuts the password.
	 */
	private String untreatedpassword; //未经处理的密码
	
	/**
	 * Last pedometer bind response, kept so the 1103 dialog callbacks can read it.
	 */
	private R_BindQuer rbq;
	
	private MyCustomDialog mydialog;
	private RelativeLayout id_relativelay;
	/**
	 * Request code checked in onActivityResult; a result code of 10 closes this screen.
	 */
	private static final int COUNTEDTOBIND = 101;
	/** 首次点击“注册新用户”时先显示注册表单的标识 */
	private boolean clickFirst = true;
	/** 是否是手动注册的标识 */
	private boolean forNewUserRegistration = false;
	/**
	 * Error type tag passed to every UploadErrorThread started here.
	 */
	private static String UPLOAD_ERROR_TYPE = "4";
	/**
	 * GBK bytes of the username, used for the 3-to-15-byte length rule by the mobile IME action
	 * and by validateFormat.
	 */
	private byte[] account1=null;
	
	/**
	 * True while no code request or registration is pending. init() and the bt_yzm branch clear
	 * it, and handler cases 6 and 7 set it back. bt_yzm presses are ignored while it is false.
	 */
	private boolean breakload = true; //没有load过
	
	/**
	 * Set by the bind button, meaning the device is bound to an existing account. The bind cases
	 * in handler use it to choose between existing-account dialogs and post-registration dialogs.
	 * Only case 1110 resets it.
	 */
	protected boolean knownUserFlag = false;
	
	/**
	 * Handler:跳转到不同界面
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			// Hides the loading HUD for every message before any case runs, so each branch only
			// has to show its own result.
			SimpleHUD.dismiss();
			switch (msg.what) {
			
				case 7:// 注册接口回调入口
					SimpleHUD.dismiss();
					// msg.obj carries the success flag. HttpApi.CASE is a static that holds the
					// server result code of the latest call, and it is read immediately.
					Boolean regisSucc = (Boolean) msg.obj;
					int result = HttpApi.CASE;
					breakload=true;
					// After a successful registration, the follow-up bind is chosen in a fixed
					// order: pedometer flags first, then blood-pressure flags, then glucose flags,
					// then the device-manager entry, then a direct registration. Within each
					// family, fromActivity decides between the Config-based request (for example
					// bindJBQ) and the intent-serial request (for example bindJQJ).
					if (regisSucc) {
						if (Config.isNeedBindJBQ || Config.isNeedBindJBQ_FROM_SCAN) {
							if ("UploadActivity".equals(fromActivity)) {
								bindJBQ();
							} else if ("SettingActivity".equals(fromActivity) || "RegisterSuccessActivity".equals(fromActivity)) {
								bindJQJ();
							}
							// Only the scan variant is reset here. isNeedBindJBQ stays set until a
							// bind dialog callback, a back action or onDestroy clears it.
							Config.isNeedBindJBQ_FROM_SCAN = false;

						} else if (Config.isNeedBindPW || Config.isNeedBindPW_FROM_SCAN) {
							
							if ("BloodUploadActivity".equals(fromActivity)) {
								bindPW();
							} else if ("SettingActivity".equals(fromActivity) || "RegisterSuccessActivity".equals(fromActivity)) {
								checkBindPW(usernum);
							}
							Config.isNeedBindPW_FROM_SCAN = false;

						} else if (Config.isNeedBindSW || Config.isNeedBindSW_FROM_SCAN) {
							if ("GlucoseActivity".equals(fromActivity)) {
								bindSW();
							} else if ("SettingActivity".equals(fromActivity) || "RegisterSuccessActivity".equals(fromActivity)) {
								checkBindSW();
							}
							Config.isNeedBindSW_FROM_SCAN = false;

						}else if ("DeviceManagerActivity".equals(fromActivity)) {
							// Matches by substring, so a manager type containing "PW" binds a
							// blood-pressure meter and one containing "BW" binds a weight scale.
							// Any other value sends nothing.
							if (Config.manager_deviceType.contains("PW")) {
								driverManagerBindPW();
							} else if (Config.manager_deviceType.contains("BW")) {
								bindWeight();
							}
						} else {//通过直接注册
							if (Config.isNeedBindBleJBQ) {//注册后绑定蓝牙计步器
								bindJBQ();
							} else if (Config.isNeedBindBW ) {//注册后绑定体重秤
								bindWeight();
							}else{
								// Direct registration with no pending bind: ShowDialog shows the
								// derived initial password and continues to
								// RegisterSuccessActivity.
								ShowDialog(R.string.warning,1);
							}
						}
						
					} else {
						// Result codes 3045 and 3006 both show the wrong-verification-code
						// message, 101 a connection error and 3001 "account exists". Anything else
						// gets a generic failure toast.
						if (result == 3045) {
							ToastUtil.showToastCentre(context, context.getResources().getString(R.string.regwrongauthcode));

						}  else if (result == 3006) {
							ToastUtil.showToastCentre(context, context.getResources().getString(R.string.regwrongauthcode));
						} else if (result == 101) {
							ToastUtil.showToastCentre(context,context.getResources().getString(R.string.HttpHostConnectionError));
						} else if (result == 3001) {
							ToastUtil.showToastCentre(context,context.getResources().getString(R.string.regaccountexist));
						} else {
							ToastUtil.showToastCentre(context, "注册失败");
						}
					}
					break;
				// Result of the verification-code request (task 6). On success the account and
				// mobile fields are greyed and locked and their clear icons hidden, so the code is
				// tied to the numbers it was sent for. The code button is then disabled for a
				// countdown and the code input revealed.
				case 6:
					Boolean b = (Boolean) msg.obj;
					result = HttpApi.CASE;
					breakload=true;
					if (b) {
						etAccount.setTextColor(Color.GRAY);
						etMobile.setTextColor(Color.GRAY);
						etAccount.setFocusableInTouchMode(false);
						etMobile.setFocusableInTouchMode(false);
						etAccount.clearFocus();
						etMobile.clearFocus();					
						id_del_username.setVisibility(View.GONE);
						id_del_mobile.setVisibility(View.GONE);									
						bt_yzm.setClickable(false);						
						bt_yzm.setBackgroundColor(Color.parseColor("#AAAAAA"));
						// 1 * 60 * 1000 = 60000 ms in 1000 ms ticks. The label counts down from
						// about 59 seconds, and onFinish re-enables the button with its blue
						// background.
						counterThread = new CountDownTimer(1 * 60 * 1000, 1000) {
							@Override
							public void onTick(long millisUntilFinished) {
								bt_yzm.setText("获取验证码(" + millisUntilFinished / 1000 + "秒)");
								// On displays no larger than 854 by 480 when entered from the
								// device manager, the longer countdown label is shrunk to 16;
								// onFinish restores 20.
								if (w_height <= 854 && w_width <= 480 && Config.FromDeviceManager) {
									bt_yzm.setTextSize(16);
								}
							}

							@SuppressWarnings("deprecation")
							@Override
							public void onFinish() {
								bt_yzm.setClickable(true);
								bt_yzm.setBackgroundResource(R.drawable.change_bluebtn_selector);
								bt_yzm.setText("获取验证码");
								if (w_height <= 854 && w_width <= 480 && Config.FromDeviceManager) {
									bt_yzm.setTextSize(20);
								}
							}
						};
						counterThread.start();
						ll_input_password.setVisibility(View.VISIBLE);
						etVerification.requestFocus();
					} else {
						// Hides the code input again. 3001 means the account exists, 3002 that the
						// mobile is already registered, and 101 a connection error.
						ll_input_password.setVisibility(View.GONE);
						// 用户名存在无法注册
						if (result == 3001) {
							ToastUtil.showToastCentre(Register2Activity.this, R.string.regaccountexist);
							// 手机号已经存在
						} else if (result == 3002) {
							ToastUtil.showToastCentre(Register2Activity.this, R.string.regmobileexist);
						} else if (result == 101) {
							ToastUtil.showToastCentre(Register2Activity.this,R.string.HttpHostConnectionError);
						} else {
							ToastUtil.showToastCentre(Register2Activity.this, R.string.redistererror);
						}
					}
					break;
				// Response to getEaseMobMappedID. arg1 is -100 for a network failure, 1 for
				// success with a JSON body in obj, and -1 for a server error.
				case 200:
					if(msg.arg1 == -100){ //网络问题
						ToastUtil.showToastCentre(Register2Activity.this, R.string.lorrero_network_error);
						
					}else if (msg.arg1 == 1) {
						String content = (String) msg.obj;
						// A null body is ignored. Otherwise the mapping is parsed and the chat
						// login starts only when both the chat id and the chat password came back.
						if (content != null && content != "" && content != null && content != "") {
							JSONAnalysis(content);
							if (hx_id != null && !hx_id.equals("") && hx_password != null && !hx_password.equals("")) {
								EMLogin();
							} else {
								Log.d("yao", "返回的登录映射ID数据有误");
							}
						}
					} else if (msg.arg1 == -1) {// 错误
						ToastUtil.showToastCentre(Register2Activity.this, R.string.lorrero_server_error);
					}
					break;
				// Pedometer bind result (task 1103). With knownUserFlag set, the device was bound
				// to an existing account through the bind button.
				case 1103:
					if(knownUserFlag){
						SimpleHUD.dismiss();
						rbq = (R_BindQuer) msg.obj;
							if (rbq != null) {
							String resultCode = rbq.getResultCode();
							// "0000" means bound. The bind flag is stored locally before the
							// dialog so it survives whichever screen the tap leads to.
							if ("0000".equals(resultCode)) {
								// 计步器绑定的状态暂时保存到本地
								ConfigS.ped_bind_flag = 1;
								UserUtils.saveUserPedflag(ConfigS.ped_bind_flag);
								if (loginDialog == null) {
									loginDialog = new LoginDialog(Register2Activity.this);
								}
								loginDialog.setpisition(0, -50);
								loginDialog.changeView("设备绑定成功", "确定");								
								loginDialog.hideView();
								loginDialog.setListener(new LoginDialog.ButtonListener() {
									
									@Override
									public void clickBtn() {
										Config.isNeedBindJBQ = false;

										loginDialog.dismiss();

										// Child accounts from settings go on to scanning, and BLE
										// callers get BIND_OK back. Everyone else opens
										// UpdateDataActivity with REFRESH_REGISTER, except adults
										// from settings, who just close.
										if (state.equals("1") && LoginUser.getInstance(Register2Activity.this).getUsertype() == 23) {
											if ("SettingActivity".equals(fromActivity)) {
												Intent intent = new Intent(Register2Activity.this, CaptureActivity.class);
												intent.putExtra("fromActivity", "Register2Activity");
												startActivity(intent);
												finish();
											} else if (fromActivity.equals(BLEUploadActivity.class.getSimpleName())) {
												backToBleResult(ConstantUtil.BIND_OK);
											} else{
												Intent i = new Intent(Register2Activity.this, UpdateDataActivity.class);
												startActivity(i);
												setResult(REFRESH_REGISTER);
												finish();
											}
										} else {
											if (fromActivity.equals(BLEUploadActivity.class.getSimpleName())) {
												backToBleResult(ConstantUtil.BIND_OK);
											} else if ("SettingActivity".equals(fromActivity)) {
												finish();
											}else {
												Intent i = new Intent(Register2Activity.this, UpdateDataActivity.class);
												startActivity(i);
												setResult(REFRESH_REGISTER);
												finish();
											}
										}
									}
								});
								loginDialog.show();
							} else if ("3010".equals(resultCode) || "3011".equals(resultCode)) {
								// Compares the stored LoginUser name with the typed account to
								// tell the owner apart from someone else.
								if (!LoginUser.getInstance(getApplicationContext()).getUsername().equals("") && LoginUser.getInstance(getApplicationContext()).getUsername() != null && LoginUser.getInstance(getApplicationContext()).getUsername().equals(etAccount.getText().toString())) {
									if (mCustomDialog == null) {
										mCustomDialog = new CustomDialog(Register2Activity.this);
									}
									mCustomDialog.setText("“" + username + "”用户有未上传数据，是否需要补传？");
									if (Config.alreadyLogined) {
										mCustomDialog.setLeftText("立即绑定");
										mCustomDialog.setRightText("补传数据");
										mCustomDialog.setCenterText("");
									} else {
										mCustomDialog.setLeftText("");
										mCustomDialog.setRightText("");
										mCustomDialog.setCenterText("知道了");
									}

									mCustomDialog.setOnOtemListener(new CustomdialogListener() {

										@Override
										public void setOnclickRight() {
											mCustomDialog.dismiss();
										}

										@Override
										public void setOnclickLeft() {
											mCustomDialog.dismiss();
											if ("UploadActivity".equals(fromActivity) || "BLEUploadActivity".equals(fromActivity)) {
												BindDing bd = new BindDing();
												bd.setClientvison("" + Config.getVerName(Register2Activity.this));
												bd.setCommond("" + "" + "BindDing");
												bd.setDeviceserial(Config.deviceserial);
												bd.setDeviceType(Config.deviceType);
												bd.setSequenceID("" + System.currentTimeMillis());
												try {
													// The server expects the username as Base64 of its
													// GB2312 bytes. Flag 0 is Base64.DEFAULT, so "ab"
													// becomes "YWI=" followed by a line break.
													bd.setUsername(new String(Base64.encode(username.trim().getBytes("gb2312"), 0)));
												} catch (UnsupportedEncodingException e) {
													e.printStackTrace();
												} // 用户名
												bd.setInitdate(Config.initDate);
												bd.setTimezone("" + "" + "8");
												bd.setReqservicetype(Config.reqservicetype);
												bd.setBindFlag("overlap");
												if (state.equals("1") && LoginUser.getInstance(Register2Activity.this).getUsertype() == 23) {
													bd.setBindtype("3");
												} else {
													bd.setBindtype("1");
												}
												// The password slot of the bind request carries the
												// mobile number, not the account password.
												bd.setPassword(mobile.trim());
												HashMap<String, Object> ul = new HashMap<String, Object>();
												ul.put("BindDing", bd);
												Task tul = new Task(1103, ul);
												new HttpApi(Register2Activity.this, handler, tul).start();
											} else if ("SettingActivity".equals(fromActivity) || "RegisterSuccessActivity".equals(fromActivity)) {
												BindDing bd = new BindDing();
												bd.setClientvison("" + Config.getVerName(Register2Activity.this));
												bd.setCommond("" + "" + "BindDing");
												bd.setDeviceserial("068000" + serialNum);
												bd.setDeviceType(deviceType);
												bd.setSequenceID("" + System.currentTimeMillis());
												bd.setInitdate(getTimeNow());
												bd.setTimezone("" + "" + "8");
												bd.setReqservicetype(1);
												bd.setBindFlag("overlap");
												if (state.equals("1") && LoginUser.getInstance(Register2Activity.this).getUsertype() == 23) {
													bd.setBindtype("3");
												} else {
													bd.setBindtype("1");
												}
												try {
													bd.setUsername(new String(Base64.encode(username.trim().getBytes("gb2312"), 0)));
													bd.setPassword(mobile.trim());
												} catch (Exception e) {
													e.printStackTrace();
												}
												HashMap<String, Object> ul = new HashMap<String, Object>();
												ul.put("BindDing", bd);
												Task tul = new Task(1103, ul);
												new HttpApi(Register2Activity.this, handler, tul).start();
											}
										}

										@Override
										public void setOnclickCenter() {
											mCustomDialog.dismiss();
										}
									});
									mCustomDialog.show();
								}else {
									if (mCustomDialog==null) {
										mCustomDialog=new CustomDialog(Register2Activity.this);
									}
									mCustomDialog.setText("“"+etAccount.getText().toString()+"”账号已有绑定设备，想要换绑请先登录此账号。");
									mCustomDialog.setLeftText("");
									mCustomDialog.setRightText("");
									mCustomDialog.setCenterText("知道了");
									
									
									mCustomDialog.setOnOtemListener(new CustomdialogListener() {
										
										@Override
										public void setOnclickRight() {
											
										}
										
										@Override
										public void setOnclickLeft() {
											
										}
										
										@Override
										public void setOnclickCenter() {
											mCustomDialog.dismiss();
										}
									});
									
									mCustomDialog.show();
								}
							} else {
								// Any other code: respMsg is decoded from Base64 back into GB2312
								// text, a generic apology is shown when it is empty, and the
								// message is reported through UploadErrorThread.
								try {
									String respMsg = new String(Base64.decode(rbq.getRespMsg() == null ? "" : rbq.getRespMsg(), Base64.DEFAULT), "gb2312");
									if (loginDialog == null) {
										loginDialog = new LoginDialog(Register2Activity.this);
									}
									loginDialog.setpisition(0, -50);
									loginDialog.changeView((respMsg == null || "".equals(respMsg) ? "非常抱歉，绑定出现异常，请联系客服解决。" : respMsg), "确定");
									loginDialog.chaneDesc("       ");

									loginDialog.setListener(new LoginDialog.ButtonListener() {
										@Override
										public void clickBtn() {
											loginDialog.dismiss();
										}
									});
									loginDialog.show();
									new UploadErrorThread(getApplicationContext(), "计步器绑定error" + respMsg, UPLOAD_ERROR_TYPE).start();

								} catch (Exception e) {
									e.printStackTrace();
								}

							}
						}else {
							// No parsed response: an error report is sent and a network-error
							// toast shown.
							new UploadErrorThread(getApplicationContext(), getResources().getString(R.string.jbq_tobind_servererror), UPLOAD_ERROR_TYPE).start();
							ToastUtil.showToastCentre(context, R.string.lorrero_network_error);
						}
					}else {//走这里为注册后绑定
						// Bind after a fresh registration. Apart from the BLE success path and the
						// child success navigation, every outcome ends in loginMain so the new
						// account gets logged in.
						rbq = (R_BindQuer) msg.obj;
							if (rbq != null) {
							String resultCode = rbq.getResultCode();

							if ("0000".equals(resultCode)) {
								// Success from a BLE caller: the dialog shows the derived
								// password, and the tap returns BIND_OK to BLEUploadActivity,
								// except for child accounts coming from settings, which go to
								// scanning.
								if (fromActivity.equals(BLEUploadActivity.class.getSimpleName())) {// 蓝牙进来
									if (loginDialog == null) {
										loginDialog = new LoginDialog(Register2Activity.this);
									}
									loginDialog.setpisition(0, -50);
									loginDialog.changeView("恭喜您！", "马上体验");
									loginDialog.chaneDesc("设备已绑定此帐号，您的密码为" + password + "，请您享受健康生活。");
									
									loginDialog.setListener(new LoginDialog.ButtonListener() {
										
										@Override
										public void clickBtn() {

											loginDialog.dismiss();
											// 加入MainService
											MainService.addActivity(Register2Activity.this);
											if (state.equals("1") && LoginUser.getInstance(Register2Activity.this).getUsertype() == 23) {
												if ("SettingActivity".equals(fromActivity)) {
													Intent intent = new Intent(Register2Activity.this, CaptureActivity.class);
													intent.putExtra("fromActivity", "Register2Activity");
													startActivity(intent);
													finish();
												} else {
													backToBleResult(ConstantUtil.BIND_OK);
												}
											} else {
												backToBleResult(ConstantUtil.BIND_OK);
											}
										}
									});
									loginDialog.show();
								} else {
									if (loginDialog == null) {
										loginDialog = new LoginDialog(Register2Activity.this);
									}
									loginDialog.setpisition(0, -50);
									loginDialog.changeView("恭喜您！", "马上体验");
									loginDialog.chaneDesc("设备已绑定此帐号，您的密码为" + password + "，请您享受健康生活。");
									
									loginDialog.setListener(new LoginDialog.ButtonListener() {
										
										@Override
										public void clickBtn() {
											// Marks the pedometer as bound locally before logging
											// in or moving on.
											ConfigS.ped_bind_flag = 1;
											UserUtils.saveUserPedflag(ConfigS.ped_bind_flag);
											loginDialog.dismiss();
											// 加入MainService
											MainService.addActivity(Register2Activity.this);
											if (state.equals("1") && LoginUser.getInstance(Register2Activity.this).getUsertype() == 23) {
												if ("SettingActivity".equals(fromActivity)) {
													Intent intent = new Intent(Register2Activity.this, CaptureActivity.class);
													intent.putExtra("fromActivity", "Register2Activity");
													startActivity(intent);
													finish();
												} else {
													Intent i = new Intent(Register2Activity.this, UpdateDataActivity.class);
													startActivity(i);
													setResult(REFRESH_REGISTER);
													finish();
												}
											} else {
												loginMain();
											}
										}
									});
									loginDialog.show();
								}
							} else if ("3010".equals(resultCode) || "3011".equals(resultCode)) {
								// Already bound to another account: rebinding is refused, the
								// pedometer flags are cleared so nothing retries, and the new
								// account is logged in anyway.
								if (loginDialog == null) {
									loginDialog = new LoginDialog(Register2Activity.this);
								}
								loginDialog.setpisition(0, -50);
								loginDialog.changeView("绑定异常", "确定");
								loginDialog.chaneDesc("经检测，您将进行换绑行为。如需换绑，请在PC客户端上进行。");

								loginDialog.setListener(new LoginDialog.ButtonListener() {
									@Override
									public void clickBtn() {
										loginDialog.dismiss();
										Config.isNeedBindJBQ = false;
										Config.isNeedBindBleJBQ = false;
										loginMain();
									}
								});
								loginDialog.show();
							} else {
								try {
									// Other failure codes: a fixed "设备绑定失败" title is shown, the
									// pedometer flags are cleared and the login continues after
									// the tap.
									String respMsg = new String(Base64.decode(rbq.getRespMsg() == null ? "" : rbq.getRespMsg(), Base64.DEFAULT), "gb2312");
									if (loginDialog == null) {
										loginDialog = new LoginDialog(Register2Activity.this);
									}
									loginDialog.setpisition(0, -50);
									loginDialog.changeView("设备绑定失败", "确定");

									loginDialog.setListener(new LoginDialog.ButtonListener() {
										@Override
										public void clickBtn() {
											loginDialog.dismiss();
											Config.isNeedBindJBQ = false;
											Config.isNeedBindBleJBQ = false;
											loginMain();
										}
									});
									loginDialog.show();
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
							}
						}else{
							// No parsed response after registration: the pedometer flags are
							// cleared and the login proceeds without the bind.
							ToastUtil.showToastCentre(context, R.string.lorrero_network_error);
							Config.isNeedBindJBQ = false;
							Config.isNeedBindBleJBQ = false;
							loginMain();
						}
					}
					break;
				// Weight-scale bind result (task 1110). Unlike the other bind cases, this one
				// resets knownUserFlag, and it checks the network failure through HttpApi.CASE
				// rather than msg.arg1.
				case 1110:// 体重秤绑定
					if(knownUserFlag){
						SimpleHUD.dismiss();
						knownUserFlag = false;
						// -100 is the network-failure code. The early return skips any dialog, and
						// the HUD is already dismissed.
						if (HttpApi.CASE == -100) { // 网络问题
							ToastUtil.showToastCentre(context, R.string.lorrero_network_error);
							return;
						}
						R_WeightBind bindreq = (R_WeightBind) msg.obj;
						
						if (bindreq == null) {
							ToastUtil.showToastCentre(context, R.string.lorrero_server_error);
							new UploadErrorThread(getApplicationContext(), getResources().getString(R.string.blood_tobind_servererror), UPLOAD_ERROR_TYPE).start();
							return;
						}
						String resultCode = bindreq.getResultCode();
						String respMsg;
						if ("0000".equals(resultCode)) {
							if (loginDialog == null) {
								loginDialog = new LoginDialog(Register2Activity.this);
							}
							loginDialog.setpisition(0, -50);
							loginDialog.changeView("设备绑定成功","确定");
							loginDialog.hideView();
							loginDialog.setListener(new LoginDialog.ButtonListener() {

								@Override
								public void clickBtn() {
									loginDialog.dismiss();

									// After a successful existing-account bind, device-manager and
									// ordinary callers just close, while BLE callers get BIND_OK.
									if (Config.FromDeviceManager) {
										finish();								
									} else if (fromActivity.equals(BLEUploadActivity.class.getSimpleName())) {
										backToBleResult(ConstantUtil.BIND_OK);
									} else {  
										finish();
									}
								}
							});
							loginDialog.show();
							
						} else {
							try {
								respMsg = new String(Base64.decode(bindreq.getRespMsg() == null ? "" : bindreq.getRespMsg(), Base64.DEFAULT), "gb2312");
								if (loginDialog == null) {
									loginDialog = new LoginDialog(Register2Activity.this);
								}
								loginDialog.setpisition(0, -50);
								loginDialog.changeView((respMsg == null || "".equals(respMsg) ? "非常抱歉，绑定出现异常，请联系客服解决。" : respMsg),"确定");

								loginDialog.chaneDesc("      ");

								loginDialog.setListener(new LoginDialog.ButtonListener() {
									@Override
									public void clickBtn() {
										loginDialog.dismiss();
									}
								});
								loginDialog.show();

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						
					}else{
						if (HttpApi.CASE == -100) { // 网络问题
							ToastUtil.showToastCentre(context, R.string.lorrero_network_error);
							return;
						}
						// Post-registration weight bind. Both success and failure stay on the
						// dialog or close this screen; this case does not call loginMain.
						R_WeightBind bindreq = (R_WeightBind) msg.obj;
						
						if (bindreq == null) {
							ToastUtil.showToastCentre(context, R.string.lorrero_server_error);
							return;
						}
						String resultCode = bindreq.getResultCode();
						String respMsg;
						if ("0000".equals(resultCode)) {
							if (loginDialog == null) {
								loginDialog = new LoginDialog(Register2Activity.this);
							}
							loginDialog.setpisition(0, -50);
							loginDialog.changeView("恭喜您！","马上体验");
							// Shows the password derived from the mobile number, because the user
							// never typed one.
							loginDialog.chaneDesc("设备已绑定此帐号，您的密码为" + password + "，请您享受健康生活。");
							loginDialog.setListener(new LoginDialog.ButtonListener() {

								@Override
								public void clickBtn() {
									loginDialog.dismiss();

									if (Config.FromDeviceManager) {
										finish();								
									} else if (fromActivity.equals(BLEUploadActivity.class.getSimpleName())) {
										backToBleResult(ConstantUtil.BIND_OK);
									} else {  
										finish();
									}
								}
							});
							loginDialog.show();
							
						} else {
							try {
								// On failure the decoded server message becomes the dialog
								// description under a fixed title.
								respMsg = new String(Base64.decode(bindreq.getRespMsg() == null ? "" : bindreq.getRespMsg(), Base64.DEFAULT), "gb2312");
								if (loginDialog == null) {
									loginDialog = new LoginDialog(Register2Activity.this);
								}
								loginDialog.setpisition(0, -50);
								loginDialog.changeView("设备绑定失败","确定");

								loginDialog.chaneDesc(respMsg);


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
						}
						
					}
					break;
				// Blood-pressure bind result (task 1115), reached from bindPW, checkBindPW and
				// driverManagerBindPW.
				case 1115:// 绑定血压
					if(knownUserFlag){
						SimpleHUD.dismiss();
						if (HttpApi.CASE == -100) { // 网络问题
							ToastUtil.showToastCentre(context, R.string.lorrero_network_error);
							return;
						}
						BindPWReq bindreq = (BindPWReq) msg.obj;
						
						if (bindreq == null) {
							ToastUtil.showToastCentre(context, R.string.lorrero_server_error);
							new UploadErrorThread(getApplicationContext(), getResources().getString(R.string.blood_tobind_servererror), UPLOAD_ERROR_TYPE).start();
							return;
						}
						String resultCode = bindreq.getResultCode();
						String respMsg;
						if ("0000".equals(resultCode)) {
							if (loginDialog == null) {
								loginDialog = new LoginDialog(Register2Activity.this);
							}
							loginDialog.setpisition(0, -50);
							loginDialog.changeView("设备绑定成功", "确定");
							loginDialog.hideView();

							loginDialog.setListener(new LoginDialog.ButtonListener() {
								

								@Override
								public void clickBtn() {
									// Device-manager callers just close. Otherwise the pending
									// blood-pressure flag is cleared and navigation follows the
									// same child or adult and settings rules as the pedometer
									// case.
									if (Config.FromDeviceManager) {
										finish();								
									} else {
										Config.isNeedBindPW = false;

										loginDialog.dismiss();

										if (state.equals("1") && LoginUser.getInstance(Register2Activity.this).getUsertype() == 23) {
											if ("SettingActivity".equals(fromActivity)) {
												Intent intent = new Intent(Register2Activity.this, CaptureActivity.class);
												intent.putExtra("fromActivity", "Register2Activity");
												startActivity(intent);
												finish();
											} else{
												Intent i = new Intent(Register2Activity.this, UpdateDataActivity.class);
												startActivity(i);
												setResult(REFRESH_REGISTER);
												finish();
											}
										} else {
											if ("SettingActivity".equals(fromActivity)) {
												finish();
											}else {
												Intent i = new Intent(Register2Activity.this, UpdateDataActivity.class);
												startActivity(i);
												setResult(REFRESH_REGISTER);
												finish();
											}
										}
									}
								}
							});
							loginDialog.show();
						} else {
							try {
								respMsg = new String(Base64.decode(bindreq.getRespMsg() == null ? "" : bindreq.getRespMsg(), Base64.DEFAULT), "gb2312");
								if (loginDialog == null) {
									loginDialog = new LoginDialog(Register2Activity.this);
								}
								loginDialog.setpisition(0, -50);
								loginDialog.changeView((respMsg == null || "".equals(respMsg) ? "非常抱歉，绑定出现异常，请联系客服解决。" : respMsg), "确定");

								loginDialog.chaneDesc("      ");

								loginDialog.setListener(new LoginDialog.ButtonListener() {
									@Override
									public void clickBtn() {
										loginDialog.dismiss();
									}
								});
								loginDialog.show();
								new UploadErrorThread(getApplicationContext(), "血压绑定" + respMsg, UPLOAD_ERROR_TYPE).start();

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}else{
						if (HttpApi.CASE == -100) { // 网络问题
							ToastUtil.showToastCentre(context, R.string.lorrero_network_error);
							return;
						}
						// Post-registration blood-pressure bind. On a missing response or a
						// failure tap, the flag is cleared and the login proceeds unless the
						// screen came from the device manager.
						BindPWReq bindreq = (BindPWReq) msg.obj;
						
						if (bindreq == null) {
							ToastUtil.showToastCentre(context, R.string.lorrero_server_error);
							Config.isNeedBindPW = false;

							if (!Config.FromDeviceManager) {
								loginMain();
							}
							return;
						}
						String resultCode = bindreq.getResultCode();
						String respMsg;
						if ("0000".equals(resultCode)) {
							if (loginDialog == null) {
								loginDialog = new LoginDialog(Register2Activity.this);
							}
							loginDialog.setpisition(0, -50);
							loginDialog.changeView("恭喜您！","马上体验");
							loginDialog.chaneDesc("设备已绑定此帐号，您的密码为" + password + "，请您享受健康生活。");

							loginDialog.setListener(new LoginDialog.ButtonListener() {

								@Override
								public void clickBtn() {
									loginDialog.dismiss();
									// 加入MainService
									MainService.addActivity(Register2Activity.this);
									if (Config.FromDeviceManager) {
										finish();	
									} else if (state.equals("1") && LoginUser.getInstance(Register2Activity.this).getUsertype() == 23) {
										if ("SettingActivity".equals(fromActivity)) {
											Intent intent = new Intent(Register2Activity.this, CaptureActivity.class);
											intent.putExtra("fromActivity", "Register2Activity");
											startActivity(intent);
											finish();
										} else {
											Intent i = new Intent(Register2Activity.this, UpdateDataActivity.class);
											startActivity(i);
											setResult(REFRESH_REGISTER);
											finish();
										}
									} else {
										loginMain();
									}
								}
							});
							loginDialog.show();
						} else {
							try {
								respMsg = new String(Base64.decode(bindreq.getRespMsg() == null ? "" : bindreq.getRespMsg(), Base64.DEFAULT), "gb2312");
								if (loginDialog == null) {
									loginDialog = new LoginDialog(Register2Activity.this);
								}
								loginDialog.setpisition(0, -50);
								loginDialog.changeView("设备绑定失败","确定");

								loginDialog.chaneDesc(respMsg);


								loginDialog.setListener(new LoginDialog.ButtonListener() {
									@Override
									public void clickBtn() {
										Config.isNeedBindPW = false;
										loginDialog.dismiss();
										if (!Config.FromDeviceManager) {
											loginMain();
										}
									}
								});
								loginDialog.show();
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}
					}
					break;
				// Glucose-meter bind result (task 1116), reached from bindSW and checkBindSW.
				case 1116:// 绑定血糖
					if (knownUserFlag) {

						SimpleHUD.dismiss();
						if (HttpApi.CASE == -100) { // 网络问题
							ToastUtil.showToastCentre(context, R.string.lorrero_network_error);
							return;
						}
						R_GlucoseBind bindreq = (R_GlucoseBind) msg.obj;

						if (bindreq == null) {
							ToastUtil.showToastCentre(context, R.string.lorrero_server_error);
							new UploadErrorThread(
									getApplicationContext(),
									getResources().getString(R.string.glucose_tobind_servererror), UPLOAD_ERROR_TYPE)
									.start();
							return;
						}
						String resultCode = bindreq.getResultCode();
						String respMsg;
						if ("0000".equals(resultCode)) {
							if (loginDialog == null) {
								loginDialog = new LoginDialog(Register2Activity.this);
							}
							loginDialog.setpisition(0, -50);
							loginDialog.changeView("设备绑定成功", "确定");
							loginDialog.hideView();
							loginDialog.setListener(new LoginDialog.ButtonListener() {

								@Override
								public void clickBtn() {
									// Same navigation rules as the blood-pressure case, but
									// clearing isNeedBindSW.
									if (Config.FromDeviceManager) {
										finish();
									} else {
										Config.isNeedBindSW = false;

										loginDialog.dismiss();

										if (state.equals("1") && LoginUser.getInstance(Register2Activity.this).getUsertype() == 23) {
											if ("SettingActivity".equals(fromActivity)) {
												Intent intent = new Intent(Register2Activity.this, CaptureActivity.class);
												intent.putExtra("fromActivity", "Register2Activity");
												startActivity(intent);
												finish();
											} else {
												Intent i = new Intent(Register2Activity.this, UpdateDataActivity.class);
												startActivity(i);
												setResult(REFRESH_REGISTER);
												finish();
											}
										} else {
											if ("SettingActivity".equals(fromActivity)) {
												finish();
											} else {
												Intent i = new Intent(Register2Activity.this, UpdateDataActivity.class);
												startActivity(i);
												setResult(REFRESH_REGISTER);
												finish();
											}
										}
									}
								}
							});
							loginDialog.show();
						} else {
							try {
								respMsg = new String(Base64.decode(bindreq.getRespMsg() == null ? "" : bindreq.getRespMsg(), Base64.DEFAULT), "gb2312");
								if (loginDialog == null) {
									loginDialog = new LoginDialog(Register2Activity.this);
								}

								loginDialog.setpisition(0, -50);
								loginDialog.changeView((respMsg == null || "".equals(respMsg) ? "非常抱歉，绑定出现异常，请联系客服解决。" : respMsg), "确定");

								loginDialog.chaneDesc("      ");

								loginDialog.setListener(new LoginDialog.ButtonListener() {
									@Override
									public void clickBtn() {
										loginDialog.dismiss();
									}
								});
								loginDialog.show();
								new UploadErrorThread(getApplicationContext(), "血糖绑定" + respMsg, UPLOAD_ERROR_TYPE)
										.start();
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}
					} else {
						if (HttpApi.CASE == -100) { // 网络问题
							ToastUtil.showToastCentre(context, R.string.lorrero_network_error);
							return;
						}
						// Post-registration glucose bind. A missing response clears the flag but
						// stays on this screen without logging in.
						R_GlucoseBind bindreq = (R_GlucoseBind) msg.obj;

						if (bindreq == null) {
							Config.isNeedBindSW = false;

							ToastUtil.showToastCentre(context, R.string.lorrero_server_error);
							return;
						}
						String resultCode = bindreq.getResultCode();
						String respMsg;
						if ("0000".equals(resultCode)) {
							if (loginDialog == null) {
								loginDialog = new LoginDialog(Register2Activity.this);
							}

							loginDialog.setpisition(0, -50);
							loginDialog.changeView("恭喜您！", "马上体验");
							loginDialog.chaneDesc("设备已绑定此帐号，您的密码为" + password + "，请您享受健康生活。");

							loginDialog.setListener(new LoginDialog.ButtonListener() {

								@Override
								public void clickBtn() {
									// finish() only marks the activity to close, so the dismiss
									// and the startActivity calls after it still run.
									finish();
									if (loginDialog != null) {
										loginDialog.dismiss();
									}
									if (Config.FromDeviceManager) {
										finish();
									} else if (state.equals("1") && LoginUser.getInstance(Register2Activity.this).getUsertype() == 23) {
										if ("SettingActivity".equals(fromActivity)) {
											Intent intent = new Intent(Register2Activity.this, CaptureActivity.class);
											intent.putExtra("fromActivity", "Register2Activity");
											startActivity(intent);
											finish();
										} else {
											Intent i = new Intent(Register2Activity.this, UpdateDataActivity.class);
											startActivity(i);
											setResult(REFRESH_REGISTER);
											finish();
										}
									} else {
										loginMain();
									}
								}
							});
							loginDialog.show();
						} else {
							// The glucose flag is cleared before the failure dialog is shown, and
							// cleared again when it is tapped.
							Config.isNeedBindSW = false;

							try {
								respMsg = new String(Base64.decode(bindreq.getRespMsg() == null ? "" : bindreq.getRespMsg(), Base64.DEFAULT), "gb2312");
								if (loginDialog == null) {
									loginDialog = new LoginDialog(Register2Activity.this);
								}
								loginDialog.setpisition(0, -50);
								loginDialog.changeView((respMsg == null || "".equals(respMsg) ? "非常抱歉，绑定出现异常，请联系客服解决。" : respMsg), "确定");

								loginDialog.chaneDesc("      ");

								loginDialog.setListener(new LoginDialog.ButtonListener() {
									@Override
									public void clickBtn() {
										Config.isNeedBindSW = false;
										loginDialog.dismiss();
										if (!Config.FromDeviceManager) {
											loginMain();
										}
									}
								});
								loginDialog.show();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Holds the latest login response; refresh() replaces it on success.
	 */
	private RespUserLogin rul = new RespUserLogin();

	/**
	 * When true, the register button opens CaptureActivity with request code 1 instead of
	 * registering directly.
	 */
	boolean isNeedShowEwm = false; //是否需要显示二维码界面
	
	/**
	 * 登录逻辑
	 */
	private void loginMain() {
		// Builds the login request for the current username and derived password and queues it on
		// MainService. The result arrives in refresh() under REFRESH_LOGIN.
		SimpleHUD.showLoadingMessage(Register2Activity.this, "登录中...", false);
		// Loads the push ids first so that devicetoken and deviceuserid copy current values.
		showChannelIds();// 获取推送的TOKEN
		devicetoken = channelid;
		deviceuserid = userid;
		// Registers this activity with MainService before queuing the task. regeistSUCC and
		// onDestroy remove it from MainService.appActivities.
		MainService.addActivity(this);
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("username", username);
		param.put("password", password);
		param.put("appname", getResources().getString(R.string.app_name_login));
		param.put("appcode", Config.getVerName(this));
		param.put("type", "1");
		param.put("devicetype", devicetype);
		param.put("devicetoken", devicetoken);// 百度推送
		param.put("deviceuserid", deviceuserid);// 百度推送
		// The device serial sent at login is the phone IMEI as read by StringUtils.
		param.put("deviceserial", StringUtils.getImeiFromPhone(this));

		param.put("phonemodel", android.os.Build.MODEL);
		param.put("systemtype", Config.systemtype);
		param.put("phonebrand", android.os.Build.BRAND);
		param.put("fromActivity", "Register2Activity");
		Task task = new Task(REFRESH_LOGIN, param);
		MainService.addTask(task);
	}


	/**
	 * 环信 登录
	 */
	protected void EMLogin() {
		// Logs into the chat SDK with the mapped credentials. UI work inside the callbacks is
		// posted with runOnUiThread. On success the credentials are stored in DemoApplication,
		// groups and conversations are loaded and the contact list seeded; if that fails, the SDK
		// session is logged out and a failure toast shown.
		EMChatManager.getInstance().login(hx_id,// 需要登录的用户名
				hx_password,// 需要登录的密码
				new EMCallBack() {// 回调
					@Override
					public void onSuccess() {
						Log.d("easemob", "环信server登陆成功!");
						// 登陆成功，保存用户名密码
						DemoApplication.getInstance().setUserName(hx_id);
						DemoApplication.getInstance().setPassword(hx_password);
						try {
							EMGroupManager.getInstance().loadAllGroups();
							EMChatManager.getInstance().loadAllConversations();
							// 处理好友和群组
							initializeContacts();
						} catch (Exception e) {
							e.printStackTrace();
							// 取好友或者群聊失败，不让进入主页面
							runOnUiThread(new Runnable() {
								public void run() {
									DemoHXSDKHelper.getInstance().logout(true, null);
									Toast.makeText(getApplicationContext(),R.string.login_failure_failed, Toast.LENGTH_LONG).show();
								}
							});
							return;
						}
						// 更新当前用户的nickname
						boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(DemoApplication.currentUserNick.trim());
						if (!updatenick) {
							Log.e("LoginActivity", "update current user nick fail");
						}

					}

					/**
					 * 初始化联系人列表
					 */
					private void initializeContacts() {
						// Seeds the contact list with three placeholder entries keyed
						// "item_new_friends", "item_groups" and "item_robots", each with a
						// localized nickname. It is installed in the SDK helper's memory and saved
						// through UserDao.
						Map<String, User> userlist = new HashMap<String, User>();
						User newFriends = new User();
						newFriends.setUsername("item_new_friends");
						String strChat = getResources().getString(R.string.Application_and_notify);
						newFriends.setNick(strChat);
						userlist.put("item_new_friends", newFriends);
						// 添加群聊
						User groupUser = new User();
						String strGroup = getResources().getString(R.string.group_chat);
						groupUser.setUsername("item_groups");
						groupUser.setNick(strGroup);
						groupUser.setHeader("");
						userlist.put("item_groups", groupUser);

						// 添加"Robot"
						User robotUser = new User();
						String strRobot = getResources().getString(R.string.robot_chat);
						robotUser.setUsername("item_robots");
						robotUser.setNick(strRobot);
						robotUser.setHeader("");
						userlist.put("item_robots", robotUser);

						// 添加好友列表
						((DemoHXSDKHelper) HXSDKHelper.getInstance()).setContactList(userlist);

						UserDao dao = new UserDao(Register2Activity.this);
						List<User> users = new ArrayList<User>(userlist.values());
						dao.saveContactList(users);
					}

					@Override
					public void onProgress(int progress, String status) {

					}

					@Override
					public void onError(int code, final String message) {
						runOnUiThread(new Runnable() {
							public void run() {
								Log.d("yao", getString(R.string.Login_failed) + message);
							}
						});
					}
				});
	}

	/**
	 * 返回 登录映射ID 解析
	 */
	protected void JSONAnalysis(String responseStr) {
		// optInt and optString yield 0 and "" for missing keys instead of throwing. Only malformed
		// JSON reaches the catch, which leaves the previous values in place.
		try {
			JSONObject 	baiPushObject = new JSONObject(responseStr);
			wb_userid 			=	baiPushObject.optInt("wb_userid");//万步登陆ID
			wb_username 		=	baiPushObject.optString("wb_username");//万步登陆名(昵称)
			hx_id 				=	baiPushObject.optString("hx_id");//环信登陆ID
			hx_password 		=	baiPushObject.optString("hx_password");//环信登陆密码
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 刷新界面
	 */
	@Override
	@SuppressLint("NewApi")
	public void refresh(Object... param) {
		// MainService callback. param[0] is the result code, and on success (1) param[1] is the
		// RespUserLogin. -1, -2, 101, 3011 and 3012 each map to an error toast.
		SimpleHUD.dismiss();
		switch ((Integer) param[0]) {
		case -1:
			ToastUtil.showToastCentre(this, R.string.message_4);
			break;
		case 101:// 网络出错
			ToastUtil.showToastCentre(this, R.string.HttpHostConnectionError);
			break;
		case 3011:
			ErrorCode.getResult("3011");
			ToastUtil.showToastCentre(this, R.string.noaccountexist);
			break;
		case 3012:
			ErrorCode.getResult("3012");
			ToastUtil.showToastCentre(this, R.string.wrongnameorpass);
			break;
		case 1: // 登录成功
			// On success, LoginActivity is closed if still open, every tracked activity is
			// removed, the message service is stopped and "login.pre" cleared. Only then is the
			// new user saved.
			Activity act = ((LorreroApplication) LorreroApplication.LorreroApplicationgetInstance())
					.findActivityByName("LoginActivity");
			if (act != null) { // 关闭所有activity
				act.finish();
			}
			((LorreroApplication) LorreroApplication.LorreroApplicationgetInstance()).removeAllActivity();
			// 关闭服务
			Service_Message.exitApp(this);
			SharedPreferences sp = getSharedPreferences("login.pre", 0);
			Editor editor = sp.edit();
			editor.clear();
			editor.commit();
			// regeistSUCC must run before getEaseMobMappedID, because it stores the user id that
			// the mapping request reads from LoginUser.
			rul = (RespUserLogin) param[1];
			regeistSUCC(rul);
			getEaseMobMappedID();

			break;
		case -2:
			ToastUtil.showToastCentre(this, R.string.message_3);
			break;
		default:
			break;
		}
	}

	/**
	 * Stores the user, copies sensitivity, step goal, weight and step width into the static
	 * ConfigS settings, and marks the user as logged in. It then records a UserPedInfo (IMEI,
	 * brand, pedometer status, sensitivity, version 1) through StepDB. A null response is only
	 * logged.
	 */
	public void userLoginSuccess(RespUserLogin respUserLogin) {
		if (respUserLogin != null) {
			// 存储用户信息到sp中去
			UserUtils.saveUserInfo(respUserLogin);
			// 设置默认设置
			ConfigS.mLimit = (float) respUserLogin.getSensitivity(); //灵敏度
			ConfigS.GoalStepNum = respUserLogin.getStepgoal(); //步行目标
			ConfigS.Weight = respUserLogin.getWeight(); //体重
			ConfigS.StepWidth = respUserLogin.getStepwidth(); //步距

			UserUtils.setUserState(1);// 用户登录后，设置登录状态
			String serier = StringUtils.getImeiFromPhone(this);
			String name = android.os.Build.BRAND;
			int status = respUserLogin.getPedstatus();
			float sensitivity = (float) respUserLogin.getSensitivity();
			int version = 1;
			Log.i("DD", "LorreRo serier name status sensitivity:" + serier + "," + name + "," + status);
			UserPedInfo pedinfo = new UserPedInfo(serier, name, status,sensitivity,version);
			StepDB.getStepDBInstence(this).dealMime(pedinfo);
		} else {
			Log.i("DD", "LorreRo user == null");
		}

	}

	/**
	 * 获取环信 登录映射ID 用户名
	 */
	protected void getEaseMobMappedID() {
		// Requests the chat-login mapping for the stored user id as task 200. handler case 200
		// parses the reply and starts EMLogin.
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("userid", LoginUser.getInstance(Register2Activity.this).getUserid());
		Task task = new Task(200, param);
		HttpApi httpApi = new HttpApi(Register2Activity.this, handler, task);
		httpApi.start();
	}


	
	// 注册成功
	private void regeistSUCC(RespUserLogin respLogin) {
		// Marks the app as logged in and copies every profile field of the response into LoginUser
		// and SaveLogin.
		Config.alreadyLogined = true;
		userLoginSuccess(respLogin); 
		String spacecoverUrl = respLogin.getSpacecoverUrl(); //封面图
		LoginUser.getInstance(this).setConverpicurl(spacecoverUrl);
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
		LoginUser.getInstance(this).setRedirectflag(respLogin.getRedirectflag());
		SaveLogin.saveLoginUser(this, respLogin.getUserid(), respLogin.getNickname(), respLogin.getRealname(), respLogin.getMobile(), String.valueOf(respLogin.getHeight()), String.valueOf(respLogin.getWeight()), respLogin.getGender(), respLogin.getCity());
		
		// Environment.getDataDirectory() is "/data", giving
		// "/data/data/com.lorrero.jianbuzou/headpic/". mkdir creates only this last directory.
		String path = Environment.getDataDirectory().getPath() + File.separator + "data" + File.separator+"com.lorrero.jianbuzou"+ File.separator + "headpic" + File.separator;

		File f = new File(path);
		if(!f.exists()){
			boolean b = f.mkdir();
			System.out.println(b);
		}
		// 下载头像;
		if(!"".equals(respLogin.getHeadpicurl()) && respLogin.getHeadpicurl() != null){
			Bitmap bitmap = ImgUtil.readImgFile(respLogin.getHeadpicurl(),-1);
			if(bitmap != null){
				try {
					saveImage(bitmap, path, respLogin.getUserid() + "_big.jpg");
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}	
		}
		if (MainService.appActivities.contains(Register2Activity.this)) { // 从MainService中移除
			MainService.appActivities.remove(Register2Activity.this);
		}

		// Restarts the message service that refresh() stopped before saving the user.
		Intent it3 = new Intent(this, Service_Message.class);
		startService(it3);
		
		// bb tells whether Logindb already knows this user id. It selects between updating the
		// login time and saving a new row with the derived password.
		boolean bb = login.queryUserid(respLogin.getUserid());
		city = LoginUser.getInstance(Register2Activity.this).getCity();
		time = (int) (new Date().getTime() / 1000);	
		
		// With a city on file, the user goes to HomeActivity: known users through the
		// Config.bindJqxIntent action, new users with a fromActivity extra. Without a city the
		// user goes to SetCityActivity, which receives bb.
		if (city != null && !city.equals("")) { 
			if (bb) {	//用户已存在，更新登录时间
				Intent aIntent = new Intent(Config.bindJqxIntent);
				aIntent.setClass(context, HomeActivity.class);
				startActivity(aIntent);
				login.updateLogintime(time, respLogin.getUserid());
				finish();
			}else{	//第一次登陆，向数据库添加用户名等信息
				Config.isDataSucc = true;
				login.saveLoginUser(respLogin, password, time);
				Intent it = new Intent(Register2Activity.this, HomeActivity.class);
				it.putExtra("fromActivity", "Register2Activity");
				startActivity(it);
			}			

		}else {
			if (!bb) {	//第一次登陆时保存用户信息
				login.saveLoginUser(respLogin, password, time);
			}
			// 未设置城市，进入城市设置界面
			Intent i = new Intent(Register2Activity.this, SetCityActivity.class);
			i.putExtra("bb", bb);
			i.putExtra("fromActivity", "Register2Activity");
			startActivity(i);
			finish();
		}
		// The caller receives REFRESH_REGISTER whichever branch ran, and the screen closes.
		setResult(REFRESH_REGISTER);
		if (Config.errorCode != 0) {
			new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(5000);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		// Frees the background bitmap, hides the HUD and popup, and leaves MainService. All five
		// pending-bind flags are then reset so a later screen starts without a stale bind request.
		super.onDestroy();
		if (bitmapBG != null && !bitmapBG.isRecycled()) {
			// 回收并且置为null
			bitmapBG.recycle();
			bitmapBG = null;
		}
		SimpleHUD.dismiss();

		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
		
		if (MainService.appActivities.contains(Register2Activity.this)) { // 从MainService中移除
			MainService.appActivities.remove(Register2Activity.this);
		}
		// 退出时恢复绑定标志
		Config.isNeedBindJBQ = false;
		Config.isNeedBindPW = false;
		Config.isNeedBindBleJBQ = false;
		Config.isNeedBindSW = false;
		Config.isNeedBindBW = false;
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// getUserInfo runs before state and fromActivity are read, so the intent extras are in
		// place. Screen height and width are kept for the countdown's text sizing.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_change_activity);
		MainService.addActivity(this); //注册界面		
		wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		w_height = wm.getDefaultDisplay().getHeight();
		w_width = wm.getDefaultDisplay().getWidth();
		context = Register2Activity.this;
		login = new Logindb(Register2Activity.this);
		getUserInfo();
		sharedPreferencesUser = getSharedPreferences("userstate.pre", MODE_PRIVATE);
		state = sharedPreferencesUser.getString("userState", "0");

		etVerification = (EditText) findViewById(R.id.verification);
		etVerification.setHint(TextUtil.hintSet("验证码"));
		etVerification.setOnEditorActionListener(new OnEditorActionListener() { // 验证码
					@Override
					public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
						if (actionId == EditorInfo.IME_ACTION_NEXT) {
							// Swallows the Next action while the code field is empty, so focus
							// stays on it.
							if ("".equals(etVerification.getText().toString()) || etVerification.getText().toString() == null) {
								return true; // consume.
							}
						}
						return false; // pass on to other listeners.
					}
				});
		next = (Button) findViewById(R.id.next); // 注册新用户
		tv_go_back = (TextView) findViewById(R.id.tv_go_back);
		next.setOnClickListener(this);
		tv_go_back.setOnClickListener(this);
		DayDataService.addActivity(this);
		part3 = (LinearLayout) findViewById(R.id.part3);
		part3_line = (View) findViewById(R.id.part3_line);
		ll_input_password = (LinearLayout) findViewById(R.id.ll_input_password);
		etAccount = (EditText) findViewById(R.id.regaccount);
		etMobile = (EditText) findViewById(R.id.regmobile);
		// Child accounts get their account and mobile prefilled from LoginUser; adults see hints
		// instead.
		if (state != null && "1".equals(state)) {
			String username = LoginUser.getInstance(this).getUsername();
			String mobile = LoginUser.getInstance(this).getMobile();
			etAccount.setText(username);
			etMobile.setText(mobile);
		} else {
			etAccount.setHint(TextUtil.hintSet("用户名"));
			etMobile.setHint(TextUtil.hintSet("手机号"));
		}
		
		
		id_relativelay = (RelativeLayout)findViewById(R.id.id_relativelay);
		id_relativelay.setClickable(true);
		id_relativelay.setOnClickListener(new OnClickListener() {
			// edittext之外的地方的监听，实现键盘关闭
			@Override
			public void onClick(View v) {
				hideKey();
			}
		});
		
		// 背景图片
		bitmapBG = LorreroApplication.readBitMap(this, R.drawable.ic_login_ch_bg);
		BitmapDrawable bd = new BitmapDrawable(bitmapBG);
		id_relativelay.setBackgroundDrawable(bd);
		
		id_del_username = (ImageView)findViewById(R.id.id_del_username);
		id_del_mobile = (ImageView)findViewById(R.id.id_del_mobile);
		
		id_del_username.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				etAccount.setText("");
			}
		});
		
		id_del_mobile.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				etMobile.setText("");
			}
		});

		etAccount.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Each clear icon is shown and clickable only while its field has text.
				int len = s.length();
				if(len > 0){
					id_del_username.setVisibility(View.VISIBLE);
					id_del_username.setClickable(true);
				}else{
					id_del_username.setVisibility(View.INVISIBLE);
					id_del_username.setClickable(false);
				}
			}
		});
		etMobile.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				int len = s.length();
				if(len > 0){
					id_del_mobile.setVisibility(View.VISIBLE);
					id_del_mobile.setClickable(true);
				}else{
					id_del_mobile.setVisibility(View.INVISIBLE);
					id_del_mobile.setClickable(false);
				}
			}
		});
		
		bt_bind = (Button) findViewById(R.id.bt_bind);
		bt_bind.setOnClickListener(this);
		// fromActivity is read again here, with the same value getUserInfo stored.
		fromActivity = getIntent().getStringExtra("fromActivity");

		// The lasting effect of this block is setting Config.FromDeviceManager for device-manager
		// callers; the next block sets the visibility again for every non-null caller.
		if (fromActivity != null && !"".equals(fromActivity)) {
			if("DeviceManagerActivity".equals(fromActivity)){
				Config.FromDeviceManager = true;
			}
			if ("UploadActivity".equals(fromActivity) || "BloodUploadActivity".equals(fromActivity)
					|| "DeviceManagerActivity".equals(fromActivity) || "GlucoseActivity".equals(fromActivity)|| "BLEUploadActivity".equals(fromActivity)) {
				bt_bind.setVisibility(View.VISIBLE);
				next.setVisibility(View.VISIBLE);
				next.setText("注册新用户");
				part3.setVisibility(View.GONE);
				part3_line.setVisibility(View.GONE);
				tv_go_back.setVisibility(View.VISIBLE);
				clickFirst = true;
			} else {
				next.setVisibility(View.VISIBLE);
				bt_bind.setVisibility(View.GONE);
				clickFirst = false;
			}
		}
		
		if (fromActivity != null) {
			// Upload, blood, glucose, BLE, device-manager, settings and register-success callers
			// start in bind mode: the bind button is visible, and the "注册新用户" button with
			// clickFirst set opens the registration form on its first press. A null or other
			// caller gets the plain registration form.
			if ("UploadActivity".equals(fromActivity) || "BloodUploadActivity".equals(fromActivity)
					|| "DeviceManagerActivity".equals(fromActivity) || "GlucoseActivity".equals(fromActivity)
					|| "BLEUploadActivity".equals(fromActivity) || "SettingActivity".equals(fromActivity)|| "RegisterSuccessActivity".equals(fromActivity)) {
				bt_bind.setVisibility(View.VISIBLE);
				next.setVisibility(View.VISIBLE);
				next.setText("注册新用户");
				part3.setVisibility(View.GONE);
				part3_line.setVisibility(View.GONE);
				tv_go_back.setVisibility(View.VISIBLE);
				clickFirst = true;
			} else {
				next.setVisibility(View.VISIBLE);
				bt_bind.setVisibility(View.GONE);
				clickFirst = false;
			}
		}else{
			next.setVisibility(View.VISIBLE);
			bt_bind.setVisibility(View.GONE);
			clickFirst = false;
		}
		
		etAccount.setOnEditorActionListener(new OnEditorActionListener() { // 帐号
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_NEXT) {
					// An empty account consumes Next. Otherwise the mobile field is made focusable
					// and false lets the default focus move happen.
					if ("".equals(etAccount.getText().toString()) || etAccount.getText().toString() == null) {
						return true; // consume.
					} else {
						etMobile.setFocusable(true);
					}
				}
				return false; // pass on to other listeners.
			}
		});
		etMobile.setOnEditorActionListener(new OnEditorActionListener() {// 手机号

					@Override
					public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
						
						// Pressing Done on the mobile field runs the same name and mobile checks
						// as the code button. Unlike the register button, it does not check the
						// verification code or derive the password before calling init().
						if (actionId == EditorInfo.IME_ACTION_DONE) {
							//判断输入框
							//1.判断帐号和手机号格式
							username = etAccount.getText().toString().trim();
							try {
								account1 = username.getBytes("GBK");
							}catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							mobile = etMobile.getText().toString().trim();
							if (username == null || "".equals(username)) {
								ToastUtil.showToastCentre(Register2Activity.this, R.string.usernamenotempty);
								etAccount.requestFocus();
							}else if(account1.length < 3 || account1.length > 15){
								ToastUtil.showToastCentre(Register2Activity.this, R.string.reg_wrong_account_length);
								etAccount.requestFocus();
							} else if ((account1.length >= 3 && account1.length <= 15) && !Pattern.matches(REG_ACCOUNT, username)) {
								ToastUtil.showToastCentre(Register2Activity.this, R.string.reg_wrong_account_form);
								etAccount.requestFocus();
							} else if (mobile == null || "".equals(mobile)) {
								ToastUtil.showToastCentre(Register2Activity.this, R.string.phonenumnotempty);
								etMobile.requestFocus();
							} else if(!Pattern.matches(REG_MOBILE, mobile)){
								ToastUtil.showToastCentre(Register2Activity.this, R.string.regwrongmobile);
								etMobile.requestFocus();
							} else{
								//输入基本无误，提交注册
								init();
							}
						}
						return false; // pass on to other listeners.
					}
				});

		bt_yzm = (Button) findViewById(R.id.bt_yzm);
		bt_yzm.setOnClickListener(this);

		bt_yzm.setText("获取验证码");
		
	}
	
	/**
	 *获取账户要绑定的信息
	 */
	private void getUserInfo() {
		// Missing extras leave the fields null until the form is read.
		Intent intent = getIntent();
			username 	= intent.getStringExtra("username");
			mobile 		= intent.getStringExtra("mobile");
			authCode	= intent.getStringExtra("authCode");
			password 	= intent.getStringExtra("password");
			serialNum	= intent.getStringExtra("serialNum");
			deviceType 	= intent.getStringExtra("deviceType");
			fromActivity=intent.getStringExtra("fromActivity");
			usernum		=intent.getStringExtra("usernum");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1) {
			if (resultCode == 10) {// 扫一扫返回的序列号和设备类型
				String serinum = data.getStringExtra("serinum");
				Intent intent = new Intent(this, Register2Activity.class);
				intent.putExtra("username", username);
				String mobile = etMobile.getText().toString().trim();
				intent.putExtra("mobile", mobile);
				intent.putExtra("authCode", authCode);
				intent.putExtra("password", password);
				intent.putExtra("serialNum", serinum);
				intent.putExtra("deviceType", data.getStringExtra("deviceType"));
				startActivityForResult(intent, 2);
			} else if (resultCode == 11) {
				loginMain();
			}

		} else if (requestCode == COUNTEDTOBIND) {
			if (resultCode == 10) {
				finish();
			}
		}
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.next:			
			// The first press in bind mode only switches to the registration form; later presses
			// validate and submit.
			if (clickFirst) {// 首次点击时显示新用户注册表单
				bt_bind.setVisibility(View.GONE);
				part3.setVisibility(View.VISIBLE);
				part3_line.setVisibility(View.VISIBLE);
				next.setText("完成注册");
				etAccount.setText("");
				etMobile.setText("");
				etAccount.setHint(TextUtil.hintSet("用户名"));
				etMobile.setHint(TextUtil.hintSet("手机号"));
				// Focus goes to the mobile field and then to the account field, so the account
				// field ends up focused.
				etMobile.requestFocus();
				etAccount.requestFocus();
				tv_go_back.setVisibility(View.VISIBLE);
				forNewUserRegistration = true;
				clickFirst=false;
			} else {
				username = etAccount.getText().toString().trim();
				mobile = etMobile.getText().toString().trim();
				untreatedpassword = etMobile.getText().toString().trim();
				authCode = etVerification.getText().toString().trim();
				
				byte[] account1=null;
				try {
					account1 = username.getBytes("GBK");
				}catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				//儿童注册,手机号不用必填
				if(state.equals("1")&&LoginUser.getInstance(this).getUsertype()==23){
					if (username == null || username.equals("")) {
						ToastUtil.showToastCentre(Register2Activity.this,R.string.register_input_name);
					} else if (account1.length < 3 || account1.length > 15) {
						ToastUtil.showToastCentre(Register2Activity.this,R.string.reg_wrong_account_length);
					} else if (!Pattern.matches(REG_ACCOUNT, username)) {
						ToastUtil.showToastCentre(Register2Activity.this,R.string.reg_wrong_account_form);
					} else if (!(Pattern.matches(REG_MOBILE, mobile))&& !mobile.equals("")) {
						ToastUtil.showToastCentre(Register2Activity.this,R.string.input_right_phone_or_not_input);
					} else {
						// 密码取手机号第5位之后的部分，未填手机号时为111111
						if (untreatedpassword != null && !untreatedpassword.equals("")) {
							// The mobile already passed the 11-digit check, so this keeps its last
							// six digits: "13812345678" gives "345678".
							password = untreatedpassword.substring(5, untreatedpassword.length());
						}else {
							// A child with no mobile gets the fixed initial password "111111".
							password = "111111";
						}
						//判断是否显示二维码
						if (isNeedShowEwm) {
							/**带用户名和密码跳转到扫一扫注册*/
							Intent intent = new Intent(Register2Activity.this, CaptureActivity.class);
							intent.putExtra("fromActivity", "Register2Activity");
							startActivityForResult(intent, 1);
						} else {
							// 提交注册
							init();
						}
					}
					//成人注册,手机号为必填
				}else{
					if (username == null || "".equals(username)) {
						ToastUtil.showToastCentre(Register2Activity.this,R.string.register_input_name);
					} else if (account1.length < 3 || account1.length > 15) {
						ToastUtil.showToastCentre(Register2Activity.this,R.string.reg_wrong_account_length);
					} else if (!Pattern.matches(REG_ACCOUNT, username)) {
						ToastUtil.showToastCentre(Register2Activity.this,R.string.reg_wrong_account_form);
					} else if (mobile == null || "".equals(mobile)) {
						ToastUtil.showToastCentre(Register2Activity.this,R.string.phonenumnotempty);
					} else if (!(Pattern.matches(REG_MOBILE, mobile))) {
						ToastUtil.showToastCentre(Register2Activity.this,R.string.regwrongmobile);
					} else {
						// 密码取手机号第5位之后的部分，未填手机号时为111111
						if (untreatedpassword != null && !untreatedpassword.equals("")) {
							// Same rule as the child branch; for adults the mobile is required, so
							// this always yields six digits.
							password = untreatedpassword.substring(5, untreatedpassword.length());
						} else {
							password = "111111";
						}
						if (authCode == null || "".equals(authCode)) {
							ToastUtil.showToastCentre(Register2Activity.this,R.string.authcodecantbenull);
						} else {
							//判断是否需要启动二维码上传
							if (isNeedShowEwm) {
								/**带用户名和密码跳转到扫一扫注册*/
								Intent intent = new Intent(Register2Activity.this, CaptureActivity.class);
								intent.putExtra("fromActivity", "Register2Activity");
								startActivityForResult(intent, 1);
							} else {
								init();
							}
						}
					}
				}
			}

			break;
		case R.id.tv_go_back:
			// Going back from the registration form restores bind mode: fields are unlocked and
			// emptied, the countdown is cancelled and the code button re-enabled, so the form can
			// be opened again.
			if (forNewUserRegistration) {
				part3.setVisibility(View.GONE);
				next.setText("注册新用户");
				bt_bind.setVisibility(View.VISIBLE);
				part3_line.setVisibility(View.GONE);

				etAccount.setHint(TextUtil.hintSet("用户名/昵称"));
				etAccount.setTextColor(R.color.change_text_color);
				etMobile.setTextColor(R.color.change_text_color);
				etAccount.setText("");
				etMobile.setText("");
				etAccount.setFocusableInTouchMode(true);
				etMobile.setFocusableInTouchMode(true);
				etAccount.requestFocus();
				
				bt_yzm.setClickable(true);
				bt_yzm.setBackgroundResource(R.drawable.change_bluebtn_selector);
				bt_yzm.setText("");
				if (counterThread != null) {
					counterThread.cancel();
				}
				bt_yzm.setText("获取验证码");
				forNewUserRegistration = false;
				clickFirst = true;
			} else {
				// Outside the form, going back reports BIND_CANCEL to a BLE caller, then closes.
				// Non-device-manager callers also have their pending-bind flags cleared.
				if (fromActivity.equals(BLEUploadActivity.class.getSimpleName())) {// 蓝牙进来
					backToBleResult(ConstantUtil.BIND_CANCEL);
				}
				if (Config.FromDeviceManager) {
					finish();
				} else {
					Config.isNeedBindJBQ = false;
					Config.isNeedBindPW = false;
					Config.isNeedBindBleJBQ = false;
					Config.isNeedBindSW = false;
					finish();
				}
			}
			break;
		case R.id.bt_yzm: // 获取验证码		
			// Ignored while a code request or registration is pending. The checks follow the same
			// order as the register button but always require the mobile.
			if(breakload){			
				username=etAccount.getText().toString().trim();
				mobile=etMobile.getText().toString().trim();
				byte[] account1=null;
				try {
					account1 = username.getBytes("GBK");
				}catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				if (username==null||"".equals(username)) {
					ToastUtil.showToastCentre(Register2Activity.this, R.string.register_input_name);
				}else if(account1.length < 3 || account1.length > 15){
					ToastUtil.showToastCentre(Register2Activity.this, R.string.reg_wrong_account_length);
				} else if ((account1.length >= 3 && account1.length <= 15) && !Pattern.matches(REG_ACCOUNT, username)) {
					ToastUtil.showToastCentre(Register2Activity.this, R.string.reg_wrong_account_form);
				}
				else if (mobile==null||"".equals(mobile)) {
					ToastUtil.showToastCentre(Register2Activity.this, R.string.phonenumnotempty);
				}else if(!Pattern.matches(REG_MOBILE, mobile)){
					ToastUtil.showToastCentre(Register2Activity.this, R.string.regwrongmobile);
				}else{
					// Set before the request so repeated taps do nothing until handler case 6
					// restores it.
					breakload=false;
					// Repeats checks already passed above; if it ever failed, breakload is
					// restored so the button works again.
					if (!username.equals("")&& username!=null && !mobile.equals("")&& mobile!=null && Pattern.matches(REG_ACCOUNT, username) && Pattern.matches(REG_MOBILE, mobile)) {
						getYzm();
					} else {
						breakload=true;
					}
				}

							
			}

			break;
		case R.id.bt_bind:
			// Marks the flow as binding to an existing account, so the handler's bind cases use
			// the existing-account dialogs.
			knownUserFlag = true;
			username = etAccount.getText().toString().trim();
			mobile = etMobile.getText().toString().trim(); 
			if(validateFormat()){

					// 显示绑定中提示
					showDialog("正在绑定健康设备");
					// Routing: Upload goes to bindJBQ; TW, PW or SW from settings or
					// register-success go to bindJQJ, checkBindPW or checkBindSW; BloodUpload goes
					// to bindPW, Glucose to bindSW, and DeviceManager chooses by manager type.
					// Otherwise the global pedometer, scale or device-manager state decides.
					if ("UploadActivity".equals(fromActivity)) {
						bindJBQ();
					} else if (deviceType != null && deviceType.contains("TW")
							&& ("SettingActivity".equals(fromActivity) || "RegisterSuccessActivity".equals(fromActivity))) {
						//TW的解绑和绑定都是走的这个绑定请求
						bindJQJ();
					}else if ("BloodUploadActivity".equals(fromActivity)) {
						bindPW();
					} else if (deviceType != null && deviceType.contains("PW")
							&& ("SettingActivity".equals(fromActivity) || "RegisterSuccessActivity".equals(fromActivity))) {
						checkBindPW(usernum);
					} else if ("GlucoseActivity".equals(fromActivity)) {// 绑定血糖仪
						bindSW();
					} else if (deviceType != null && deviceType.contains("SW")
							&& ("SettingActivity".equals(fromActivity) || "RegisterSuccessActivity".equals(fromActivity))) {// 解绑血糖仪
						checkBindSW();
					} else if ("DeviceManagerActivity".equals(fromActivity)) {// 绑定体脂秤和血压计
						if (Config.manager_deviceType.contains("PW")) {
							driverManagerBindPW();
						} else if (Config.manager_deviceType.contains("BW")) {
							bindWeight();
						}
					}else {//注册后绑定
						if (Config.isNeedBindBleJBQ || Config.deviceType.contains("TW")) {
							bindJBQ();//注册后绑定蓝牙计步器
						} else if (Config.isNeedBindBW || Config.deviceType.contains("BW")) {// 注册后绑定体重秤
							bindWeight(); 
						} else if (Config.FromDeviceManager) {
							if (Config.manager_deviceType.equals("PW")) {
								driverManagerBindPW();
							} else if (Config.manager_deviceType.equals("BW")) {
								bindWeight();
							}
						} 
					}
			}
			
			break;

		default:
			break;
		}
	}
	// 血糖的解绑/绑定 已走绑定接口来解绑用户
	@SuppressLint("NewApi")
	private void checkBindSW() {
		// Binds or rebinds a glucose meter from the intent's serial and device type, sent as task
		// 1116. The fixed "068000" prefix is prepended to serialNum. Any exception, including an
		// encoding failure, is printed and no request is sent.
		try {
			GlucoseBind bd = new GlucoseBind();
			bd.setClientlanguage("chinese");
			bd.setClientvison("" + Config.getVerName(Register2Activity.this));
			bd.setCommond("" + "" + "GlucoseBindDing");
			bd.setDeviceserial("068000" + serialNum);
			bd.setDeviceType(deviceType);
			bd.setReqservicetype(1);
			bd.setSequenceID("" + System.currentTimeMillis());
			if (state.equals("1") && LoginUser.getInstance(Register2Activity.this).getUsertype() == 23) {
				bd.setBindtype("3");;
			} else {
				bd.setBindtype("1");
			}
			bd.setPassword(mobile.trim());
			bd.setUsername(new String(Base64.encode(username.trim().getBytes("gb2312"), 0)));
			HashMap<String, Object> ul = new HashMap<String, Object>();
			ul.put("GlucoseBind", bd);
			Task tul = new Task(1116, ul);
			new HttpApi(this, handler, tul).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 血压的解绑/绑定
	@SuppressLint("NewApi")
	private void checkBindPW(String usernum) {
		// Blood-pressure bind from the intent's serial and type plus the given meter user number,
		// stamped with today's date, sent as task 1115.
		try {
			BindPW bindpw = new BindPW();
			bindpw.setCommond("BloodBind");
			if (state.equals("1") && LoginUser.getInstance(Register2Activity.this).getUsertype() == 23) {
				bindpw.setBindtype("3");
			} else {
				bindpw.setBindtype("1");
			}
			bindpw.setBloodusernum(usernum);
			bindpw.setClientlanguage("China");
			bindpw.setClientvison("" + Config.getVerName(Register2Activity.this));
			bindpw.setDeviceserial("068000" + serialNum);
			bindpw.setDeviceType(deviceType);
			bindpw.setInitdate(getTimeNow());
			bindpw.setReqservicetype(1);
			bindpw.setSequenceID("" + System.currentTimeMillis());
			bindpw.setPassword(mobile.trim());
			bindpw.setUsername(new String(Base64.encode(username.trim().getBytes("gb2312"), 0)));
			HashMap<String, Object> ul = new HashMap<String, Object>();
			ul.put("BindPW", bindpw);
			Task tul = new Task(1115, ul);
			new HttpApi(this, handler, tul).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	// 按序列号绑定计步器
	@SuppressLint("NewApi")
	private void bindJQJ() {
		// Pedometer bind from the intent's serial and type, with timezone "8", service type 1 and
		// today's date, sent as task 1103. An encoding failure still sends the request, without a
		// username.
		BindDing bd = new BindDing();
		bd.setClientvison("" + Config.getVerName(Register2Activity.this));
		bd.setCommond("" + "" + "BindDing");
		bd.setDeviceserial("068000" + serialNum);
		bd.setDeviceType(deviceType);
		bd.setSequenceID("" + System.currentTimeMillis());
		bd.setInitdate(getTimeNow());
		bd.setTimezone("" + "" + "8");
		bd.setReqservicetype(1);
		if (state.equals("1") && LoginUser.getInstance(Register2Activity.this).getUsertype() == 23) {
			bd.setBindtype("3");
		} else {
			bd.setBindtype("1");
		}
		try {
			bd.setUsername(new String(Base64.encode(username.trim().getBytes("gb2312"), 0)));
			bd.setPassword(mobile.trim());
		} catch (Exception e) {
			e.printStackTrace();
		}
		HashMap<String, Object> ul = new HashMap<String, Object>();
		ul.put("BindDing", bd);
		Task tul = new Task(1103, ul);
		new HttpApi(this, handler, tul).start();
	}

	public String getTimeNow() {
		// Formats the current time in the default time zone as four-digit year, two-digit month
		// and two-digit day separated by slashes.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
		return dateFormat.format(new java.sql.Date(System.currentTimeMillis()));
	}

	// 注册接口
	@SuppressLint("NewApi")
	public void init() {
		// 添加任务，调用接口，连接网络
		username = etAccount.getText().toString().trim();
		mobile = etMobile.getText().toString().trim();
		breakload=false;
		SimpleHUD.showLoadingMessage(this, "注册中...", false);
		UserRegister userRegister = new UserRegister();
		userRegister.setUsername(username);
		userRegister.setMobile(mobile);
		userRegister.setAuthCode(authCode);
		userRegister.setPassword(password);
		userRegister.setClientCode("1");
		if (state.equals("1") && LoginUser.getInstance(Register2Activity.this).getUsertype() == 23) {// 儿童
			userRegister.setRegtype("3");
		} else {
			userRegister.setRegtype("1");
		}
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("userRegister", userRegister);

		Task task = new Task(7, param);
		// 启动联网获取数据
		HttpApi httpApi = new HttpApi(context, handler, task);
		httpApi.start();
	}

	public void getYzm() {// 获取验证码
		addTask(username, mobile);
	}

	private void addTask(String account, String mobile) { 
		// Requests a verification code as task 6 with empty code and password. Children send
		// regtype "3" and clientCode "2"; adults send regtype "1" and leave clientCode unset.
		SimpleHUD.showLoadingMessage(this, "获取中...", true);
		HashMap<String, Object> param = new HashMap<String, Object>();
		UserRegister userRegister = new UserRegister();
		userRegister.setUsername(username);
		userRegister.setMobile(mobile);
		userRegister.setAuthCode("");
		if (state.equals("1") && LoginUser.getInstance(Register2Activity.this).getUsertype() == 23) {
			userRegister.setRegtype("3");
			userRegister.setClientCode("2");
		} else {
			userRegister.setRegtype("1");
		}
		userRegister.setPassword("");
		param.put("userRegister", userRegister);
		Task task = new Task(6, param); 
		new HttpApi(this, handler, task).start();
	}

	/** 点击其他地方时 隐藏键盘方法 */
	public void hideKey(){
		// Any view's token in this window works; etAccount's is used to close the keyboard when
		// the background is tapped.
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
		imm.hideSoftInputFromWindow(etAccount.getWindowToken(), 0); 
	}
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key. Device-manager callers just close, BLE callers get BIND_CANCEL,
		// and everyone else has the five bind flags cleared first.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (Config.FromDeviceManager) {
				finish();
			} else {
				if (BLEUploadActivity.class.getSimpleName().equals(fromActivity)) {// 蓝牙进来
					backToBleResult(ConstantUtil.BIND_CANCEL);
				} else {
					Config.isNeedBindJBQ = false;
					Config.isNeedBindPW = false;
					Config.isNeedBindBleJBQ = false;
					Config.isNeedBindSW = false;
					Config.isNeedBindBW = false;
					finish();
				}
			}

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 计步器绑定
	@SuppressLint("NewApi")
	private void bindJBQ() {
		// Pedometer bind built entirely from the static Config values (serial, type, init date,
		// service type), sent as task 1103. The username is Base64 of its GB2312 bytes and the
		// mobile goes in the password slot.
		BindDing bd = new BindDing();
		bd.setClientvison("" + Config.getVerName(Register2Activity.this));
		  
		   bd.setCommond("" + "" + "BindDing");
		   bd.setDeviceserial(Config.deviceserial);
		   bd.setDeviceType(Config.deviceType); 
		   
		   bd.setSequenceID("" + System.currentTimeMillis());
		try {
			bd.setUsername(new String(Base64.encode(username.trim().getBytes("gb2312"), 0)));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} // 用户名
		bd.setInitdate(Config.initDate);
		bd.setTimezone("" + "" + "8");
		bd.setReqservicetype(Config.reqservicetype);
		
		if (state.equals("1") && LoginUser.getInstance(Register2Activity.this).getUsertype() == 23) {
			bd.setBindtype("3");
		} else {
			bd.setBindtype("1");
		}
		bd.setPassword(mobile.trim());
		HashMap<String, Object> ul = new HashMap<String, Object>();
		ul.put("BindDing", bd);
		Task tul = new Task(1103, ul);
		new HttpApi(this, handler, tul).start();
	}

	@SuppressLint("NewApi") 
	private void bindPW() { // 绑定血压
		// Blood-pressure bind built from the Config.blood_* values with meter user number "1",
		// sent as task 1115.
		try {
			BindPW bindpw = new BindPW();
			bindpw.setCommond("BloodBind");
			if (state.equals("1") && LoginUser.getInstance(Register2Activity.this).getUsertype() == 23) {
				bindpw.setBindtype("3");
			} else {
				bindpw.setBindtype("1");
			}
			bindpw.setBloodusernum("1");
			bindpw.setClientlanguage("China");
			bindpw.setClientvison(Config.blood_clientvison);
			bindpw.setDeviceserial(Config.blood_deviceserial);
			bindpw.setDeviceType(Config.blood_deviceType);
			bindpw.setInitdate(Config.blood_initDate);
			bindpw.setReqservicetype(Config.blood_reqservicetype);
			bindpw.setSequenceID(Config.blood_sequenceID);
			bindpw.setPassword(mobile.trim());
			bindpw.setUsername(new String(Base64.encode(username.trim().getBytes("gb2312"), 0)));
			HashMap<String, Object> ul = new HashMap<String, Object>();
			ul.put("BindPW", bindpw);
			Task tul = new Task(1115, ul);
			new HttpApi(this, handler, tul).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("NewApi") 
	private void bindSW() { // 绑定血糖
		// Glucose bind from Config's serial, type and client version with service type 1, sent as
		// task 1116.
		GlucoseBind bd = new GlucoseBind();
		bd.setClientlanguage("chinese");
		bd.setClientvison(Config.clientvison);
		bd.setCommond("GlucoseBindDing");
		bd.setDeviceType(Config.deviceType);
		bd.setDeviceserial(Config.deviceserial);
		bd.setReqservicetype(1);
		bd.setSequenceID(""+System.currentTimeMillis());
		if (state.equals("1") && LoginUser.getInstance(Register2Activity.this).getUsertype() == 23) {
			bd.setBindtype("3");
		} else {
			bd.setBindtype("1");
		}
		try {
			bd.setUsername(new String(Base64.encode(username.toString().trim().getBytes("gb2312"), 0)));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		bd.setPassword(mobile.trim());
		HashMap<String, Object> ul = new HashMap<String, Object>();
		ul.put("GlucoseBind", bd);
		Task tul = new Task(1116, ul);
		new HttpApi(this, handler, tul).start();
	}

	@SuppressLint("NewApi") 
	private void driverManagerBindPW() {
		// Blood-pressure bind for the device-manager flow, using Config.manager_* serial, type,
		// init date and user number.
		try {
			BindPW bindpw = new BindPW();
			bindpw.setCommond("BloodBind");
			if (state.equals("1") && LoginUser.getInstance(Register2Activity.this).getUsertype() == 23) {
				bindpw.setBindtype("3");
			} else {
				bindpw.setBindtype("1");
			}
			bindpw.setBloodusernum(Config.manager_usernum);
			bindpw.setClientlanguage("China");
			bindpw.setClientvison(Config.getVerName(this));
			bindpw.setDeviceserial(Config.manager_deviceserial);
			bindpw.setDeviceType(Config.manager_deviceType);
			bindpw.setInitdate(Config.manager_initDate);
			bindpw.setReqservicetype(1);
			bindpw.setSequenceID("" + System.currentTimeMillis());
			bindpw.setPassword(mobile.trim());
			bindpw.setUsername(new String(Base64.encode(username.trim().getBytes("gb2312"), 0)));
			HashMap<String, Object> ul = new HashMap<String, Object>();
			ul.put("BindPW", bindpw);
			Task tul = new Task(1115, ul);
			new HttpApi(this, handler, tul).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存头像到指定目录
	 * 
	 * @param bitmap
	 * @param filePath
	 * @param avatarName
	 * @throws IOException
	 */
	public static void saveImage(Bitmap bitmap, String filePath, String avatarName) throws IOException {
		// Prefixes "/" when the path is relative.
		if (!("/").equals(String.valueOf(filePath.charAt(0)))) {
			filePath = "/" + filePath;
		}
		if (!("").equals(String.valueOf(filePath.charAt(filePath.length() - 1)))) {
			filePath = filePath + "/";
		}
		File dirFile = new File(filePath);
		if (!dirFile.exists()) {
			dirFile.mkdir();
		}
		File myCaptureFile = new File(filePath + avatarName);
		// Writes the bitmap as JPEG at quality 100. A compression exception is swallowed, while
		// opening, flushing or closing the file throws IOException to the caller.
		BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
		} catch (Exception e) {
		}
		bos.flush();
		bos.close();
	}

	/**
	 * 读取推送的 channel id 和 user id，没有时从推送绑定结果中解析
	 */
	private void showChannelIds() {
		// Reads the cached push ids from default preferences. When the channel or user id is
		// absent, they are parsed from Config.content instead.
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(Register2Activity.this);
		appId = sp.getString("appid", "");
		channelid = sp.getString("channel_id", "");
		userid = sp.getString("user_id", "");
		if (channelid == null || channelid == "" || userid == null || userid == "") {
			GetBaipushToken();
		}
	}

	/**
	 * 获取百度Token
	 */
	private void GetBaipushToken() {
		// Config.content is expected to be JSON with a "response_params" object holding "appid",
		// "channel_id" and "user_id". They are cached in default preferences; a missing key throws
		// JSONException, which is logged.
		String content = Config.content;
		if (content != null) {
			try {
				JSONObject controller = new JSONObject(content);
				// 解析json
				JSONObject params = controller.getJSONObject("response_params");
				appid = params.getString("appid");
				channelid = params.getString("channel_id");
				userid = params.getString("user_id");

				SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(Register2Activity.this);
				Editor editor = sp.edit();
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
	 * Countdown that shows the raw milliseconds left in the code button label, about 59000 after
	 * the first second, and restores the button when done.
	 */
	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() { // 计时结束
			bt_yzm.setClickable(true);
			bt_yzm.setBackgroundResource(R.drawable.change_bluebtn_selector);
			bt_yzm.setText("获取验证码");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			bt_yzm.setText("获取验证码" + "( " + millisUntilFinished + " )");
			System.out.println("验证码"+"获取验证码" + "( " + millisUntilFinished + " )");
		}
	}
	
	
	private void ShowDialog(int title,int buttonflag) { // 弹出消息
		// The title is set and then hidden, so only the message with the derived initial password
		// shows. The positive button passes username, password and the current mobile to
		// RegisterSuccessActivity and closes this screen.
		mydialog = new MyCustomDialog(Register2Activity.this, R.style.loginDialog, buttonflag);
		mydialog.setTitle(title);
		mydialog.setTitleGone();
		mydialog.setMessage("恭喜注册成功，初始密码为："+password);
		mydialog.setOnPositiveListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mydialog.cancel();
				Bundle bundle = new Bundle();
				bundle.putString("username", username);				
				bundle.putString("password", password);
				String mobile = etMobile.getText().toString().trim();
				bundle.putString("mobile", mobile);
				Intent regSuccess_intent = new Intent(Register2Activity.this,RegisterSuccessActivity.class);
				regSuccess_intent.putExtras(bundle);
				startActivity(regSuccess_intent);
				finish();
			}
		});
		mydialog.show();
	}
	
	/** 体重秤绑定注册关联 */
	private void bindWeight() {
		// Weight-scale bind from Config's serial, type and bound user number, sent as task 1110.
		// bindtype is "1" for every user and the init date is fixed.
		WeightBind weightBind = new WeightBind();
		weightBind.setClientlanguage("china");
		weightBind.setClientvison(""+ Config.getVerName(this));
		weightBind.setCommond("WeightBind");
		weightBind.setSequenceID("" + System.currentTimeMillis());
		weightBind.setBindtype("1");
		weightBind.setInitdate("2015/01/01");
		weightBind.setReqservicetype(1);
		weightBind.setDeviceserial(Config.deviceserial);
		weightBind.setDeviceType(Config.deviceType);

		try {
			weightBind.setPassword(mobile.trim());
			weightBind.setUsername(new String(Base64.encode(username.trim().getBytes("gb2312"), 0)));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		weightBind.setUsernum(Config.BindingUsernum);
		HashMap<String, Object> ul = new HashMap<String, Object>();
		ul.put("WeightBind", weightBind);
		Log.v("TAG", "注册完成后，开始绑定体重秤...");
		Task tul = new Task(1110, ul);
		new HttpApi(this, handler, tul).start();

	}
	//注册界面 返回到蓝牙数据上传页面
	public void backToBleResult(int resultCode) {
		// Stores the device serial through BLEPedoUtil, then hands an intent with
		// FLAG_ACTIVITY_CLEAR_TOP back as result data, not started here, and closes.
		BLEPedoUtil.localizeUserDevice(this, Config.deviceserial);
		Intent startBLE = new Intent(this, BLEUploadActivity.class);
		startBLE.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// 栈中已存在该Activity时，清除其上的Activity
		setResult(resultCode, startBLE);
		finish();
	}
	
	public void showDialog(String showtext) {// 显示加载提示
		// Shows the loading HUD with the given text until a handler case dismisses it.
		SimpleHUD.showLoadingMessage(this, showtext, false);
	}
	
	/**
	 *  用户名和手机号的验证方法  
	 * */
	private boolean validateFormat(){
		// Reads the form directly; pwd is the mobile text. Children pass with an empty mobile,
		// while adults must enter an 11-digit one. Each failure shows one toast and returns false.
		String username = etAccount.getText().toString().trim();
		String pwd = etMobile.getText().toString().trim();
		
		try {
			account1 = username.getBytes("GBK");
		}catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (state.equals("1") && LoginUser.getInstance(getApplicationContext()).getUsertype() == 23) {// 儿童
			if (username == null || username.equals("")) {
				ToastUtil.showToastCentre(Register2Activity.this, R.string.usernamenotempty);
				return false;
			}else if(account1.length < 3 || account1.length > 15){
				ToastUtil.showToastCentre(Register2Activity.this, R.string.reg_wrong_account_length);
				return false;
			}
			// The length range was already enforced above, so this only applies the character
			// pattern.
			if ((account1.length >= 3 && account1.length <= 15) && !Pattern.matches(REG_ACCOUNT, username)) {
				ToastUtil.showToastCentre(Register2Activity.this, R.string.reg_wrong_account_form);
				return false;
			} else if (!(Pattern.matches(REG_MOBILE, pwd)) && !pwd.equals("")) {
				ToastUtil.showToastCentre(Register2Activity.this, R.string.bind_wrong_mobile);
				return false;
			}
		} else {// 成人
			if (username == null || username.equals("")) {
				ToastUtil.showToastCentre(Register2Activity.this, R.string.usernamenotempty);
				return false;
			} else if(account1.length < 3 || account1.length > 15){
				ToastUtil.showToastCentre(Register2Activity.this, R.string.reg_wrong_account_length);
				return false;
			}else if((account1.length >= 3 && account1.length <= 15) && !Pattern.matches(REG_ACCOUNT, username)){
				ToastUtil.showToastCentre(Register2Activity.this, R.string.reg_wrong_account_form);
				return false;
			}else if ("".equals(pwd)) {
				ToastUtil.showToastCentre(Register2Activity.this, R.string.register_input_phone);
				return false;
			} else if (!(Pattern.matches(REG_MOBILE, pwd)) && !pwd.equals("")) {
				ToastUtil.showToastCentre(Register2Activity.this, R.string.bind_wrong_mobile);
				return false;
			}
		}
		return true;
	}
}
