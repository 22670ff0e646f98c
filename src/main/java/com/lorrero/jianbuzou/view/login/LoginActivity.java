/*
 * Handles username and password login and what follows a successful one. onClick validates the
 * fields, registers this activity with MainService and queues Task 1. refresh later receives a
 * result code. REFRESH_LOGIN saves the user through loginSuccess and opens the screen chosen by
 * nextScreen, while known error codes open a warning dialog. loginSuccess stores the profile in
 * several shared places and the local login table, then fetches an easemob mapping in the
 * background and logs in to easemob chat. loginParams, nextScreen and loginSuccess are public
 * static and take the caller's name as fromActivity.
 */
package com.lorrero.jianbuzou.view.login;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.lorrero.jianbuzou.R;
import com.lorrero.jianbuzou.RootActivity;
import com.lorrero.jianbuzou.city.SetCityActivity;
import com.lorrero.jianbuzou.db.Logindb;
import com.lorrero.jianbuzou.db.SaveLogin;
import com.lorrero.jianbuzou.discovery.talk.ILorreroActivity;
import com.lorrero.jianbuzou.easemob.applib.controller.HXSDKHelper;
import com.lorrero.jianbuzou.easemob.chatuidemo.DemoApplication;
import com.lorrero.jianbuzou.easemob.chatuidemo.DemoHXSDKHelper;
import com.lorrero.jianbuzou.easemob.chatuidemo.db.UserDao;
import com.lorrero.jianbuzou.easemob.chatuidemo.domain.User;
import com.lorrero.jianbuzou.entity.ErrorCode;
import com.lorrero.jianbuzou.entity.LoginUser;
import com.lorrero.jianbuzou.entity.resp.RespUserLogin;
import com.lorrero.jianbuzou.home.HomeActivity;
import com.lorrero.jianbuzou.home.step.common.ConfigS;
import com.lorrero.jianbuzou.home.step.utils.UserUtils;
import com.lorrero.jianbuzou.home.util.SimpleHUD;
import com.lorrero.jianbuzou.home.util.StringUtils;
import com.lorrero.jianbuzou.logic.MainService;
import com.lorrero.jianbuzou.myself.ble.utils.BLEPedoUtil;
import com.lorrero.jianbuzou.logic.Task;
import com.lorrero.jianbuzou.util.Config;
import com.lorrero.jianbuzou.util.ToastUtil;
import com.lorrero.jianbuzou.wanbuapi.HttpApi;
import com.lorrero.jianbuzou.view.customview.MyCustomDialog;

/**
 * 登录界面：用户名与密码登录，成功后保存用户资料并进入首页
 */
public class LoginActivity extends RootActivity implements ILorreroActivity, OnClickListener {

	/**
	 * Value of params[0] in refresh that means a successful login. The other handled codes are
	 * written as literals.
	 */
	public static final int REFRESH_LOGIN = 1;

	private EditText etUsername;
	private EditText etPassword;
	/**
	 * Kept from the click so that refresh can hand the same password to loginSuccess after the
	 * task returns.
	 */
	private String password;
	/**
	 * Holds the current warning dialog so its own button listener can cancel it.
	 */
	private MyCustomDialog mydialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		etUsername = (EditText) findViewById(R.id.et_username);
		etPassword = (EditText) findViewById(R.id.et_password);
		findViewById(R.id.btn_login).setOnClickListener(this);
		findViewById(R.id.tv_register).setOnClickListener(this);
		findViewById(R.id.tv_forget_password).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			// Both fields are trimmed, so input of only spaces counts as empty, and the password
			// saved later has no leading or trailing spaces.
			String username = etUsername.getText().toString().trim();
			password = etPassword.getText().toString().trim();
			if ("".equals(username)) {
				ToastUtil.showToastCentre(this, R.string.input_username);
			} else if ("".equals(password)) {
				ToastUtil.showToastCentre(this, R.string.input_password);
			} else {
				login(username);
			}
			break;
		case R.id.tv_register:
			startActivity(new Intent(this, Register2Activity.class));
			break;
		case R.id.tv_forget_password:
			startActivity(new Intent(this, ForgetPasswordActivity.class));
			break;
		}
	}

	private void login(String username) {
		SimpleHUD.showLoadingMessage(this, R.string.logining, false);
		// The activity is registered before the task is queued. refresh on success, and onDestroy,
		// remove it from MainService.appActivities again.
		MainService.addActivity(this);
		MainService.addTask(new Task(1, loginParams(this, username, password, "LoginActivity")));
	}

	/** 登录任务（Task 1）的参数 */
	public static HashMap<String, Object> loginParams(Context context, String username, String password,
			String fromActivity) {
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("username", username);
		param.put("password", password);
		param.put("appname", context.getResources().getString(R.string.app_name_login));
		param.put("appcode", Config.getVerName(context));
		// type 1 and devicetype 3 are fixed values sent with every login request.
		param.put("type", "1");
		param.put("devicetype", 3);
		// Index 0 is sent as devicetoken and index 1 as deviceuserid, so the returned array must
		// hold at least two entries.
		String[] channelIds = BLEPedoUtil.getChannelIds(context);
		param.put("devicetoken", channelIds[0]);
		param.put("deviceuserid", channelIds[1]);
		param.put("deviceserial", StringUtils.getImeiFromPhone(context));
		param.put("phonemodel", Build.MODEL);
		param.put("systemtype", Config.systemtype);
		param.put("phonebrand", Build.BRAND);
		// The caller's name travels with the request parameters.
		param.put("fromActivity", fromActivity);
		return param;
	}

	@Override
	public void init() {
	}

	@Override
	public void refresh(Object... params) {
		// The loading HUD is closed first, so it closes for every code, including unhandled ones
		// that show nothing else.
		SimpleHUD.dismiss();
		// params[0] must be an Integer result code. For REFRESH_LOGIN, params[1] must be the
		// RespUserLogin.
		switch ((Integer) params[0]) {
		case REFRESH_LOGIN:
			// Unregistered here because the activity finishes right after starting the next
			// screen.
			MainService.appActivities.remove(this);
			RespUserLogin user = (RespUserLogin) params[1];
			// loginSuccess must run before nextScreen, because its return value decides between
			// the home screen and address-book matching.
			boolean bb = loginSuccess(this, user, password);
			startActivity(nextScreen(this, user, bb, "LoginActivity"));
			finish();
			break;
		// 101, 3011, 3012, -1 and -2 each map to a fixed message. Any other code only closes the
		// HUD.
		case 101:
			show(R.string.HttpHostConnectionError);
			break;
		case 3011:
			ErrorCode.getResult("3011");
			show(R.string.noaccountexist);
			break;
		case 3012:
			ErrorCode.getResult("3012");
			show(R.string.wrongnameorpass);
			break;
		case -1:
			show(R.string.message_4);
			break;
		case -2:
			show(R.string.message_3);
			break;
		}
	}

	/**
	 * 登录后的去向：未填城市先设置城市；本机登录过的用户进入首页；在本机首次登录的用户先匹配通讯录
	 */
	public static Intent nextScreen(Context context, RespUserLogin user, boolean bb, String fromActivity) {
		// City is checked first, so a user with no city goes to SetCityActivity carrying bb
		// whatever its value. For example, an empty city with bb true still lands on set city.
		// With a city, bb true opens HomeActivity and bb false sets Config.isDataSucc and opens
		// PhoneBookMacthActivity.
		Intent intent;
		if (user.getCity() == null || "".equals(user.getCity())) {
			intent = new Intent(context, SetCityActivity.class);
			intent.putExtra("bb", bb);
		} else if (bb) {
			// Building the intent with the action and then calling setClass keeps
			// Config.bindJqxIntent as the action while targeting HomeActivity explicitly.
			intent = new Intent(Config.bindJqxIntent);
			intent.setClass(context, HomeActivity.class);
		} else {
			Config.isDataSucc = true;
			intent = new Intent(context, PhoneBookMacthActivity.class);
		}
		// Every branch tags the intent with fromActivity.
		intent.putExtra("fromActivity", fromActivity);
		return intent;
	}

	/** 登录成功后保存其他界面读取的用户资料与登录状态；返回本机是否已保存过该用户 */
	public static boolean loginSuccess(Context context, RespUserLogin user, String password) {
		// Step settings are copied into ConfigS statics; sensitivity is narrowed to float.
		UserUtils.saveUserInfo(user);
		ConfigS.mLimit = (float) user.getSensitivity();
		ConfigS.GoalStepNum = user.getStepgoal();
		ConfigS.Weight = user.getWeight();
		ConfigS.StepWidth = user.getStepwidth();
		// User state 1 is also written to the userstate.pre preference further down.
		UserUtils.setUserState(1);

		// Fills the LoginUser singleton field by field. Height and weight are stored as strings.
		LoginUser loginuser = LoginUser.getInstance(context);
		loginuser.setConverpicurl(user.getSpacecoverUrl());
		loginuser.setUserid(user.getUserid());
		loginuser.setUsername(user.getUsername());
		loginuser.setNickname(user.getNickname());
		loginuser.setHeadpicurl(user.getHeadpicurl());
		loginuser.setBirthday(user.getBirthday());
		loginuser.setCity(user.getCity());
		loginuser.setEmail(user.getEmail());
		loginuser.setGender(user.getGender());
		loginuser.setHeight(String.valueOf(user.getHeight()));
		loginuser.setMobile(user.getMobile());
		loginuser.setRealname(user.getRealname());
		loginuser.setRegtype(user.getRegtype());
		loginuser.setUsertype(user.getUsertype());
		loginuser.setWeight(String.valueOf(user.getWeight()));
		loginuser.setStepgoal(user.getStepgoal());
		loginuser.setStepwidth(user.getStepwidth());
		loginuser.setRedirectflag(user.getRedirectflag());
		SaveLogin.saveLoginUser(context, user.getUserid(), user.getNickname(), user.getRealname(),
				user.getMobile(), String.valueOf(user.getHeight()), String.valueOf(user.getWeight()),
				user.getGender(), user.getCity());

		// Login time is whole seconds since the epoch, cast to int.
		int time = (int) (System.currentTimeMillis() / 1000);
		Logindb login = new Logindb(context);
		// bb is read before anything is saved, so it is true only if this user id was already in
		// Logindb. A first login on the device inserts the row and returns false.
		boolean bb = login.queryUserid(user.getUserid());
		if (bb) {
			// A returning user only gets a new login time. A new user is saved together with the
			// password.
			login.updateLogintime(time, user.getUserid());
		} else {
			login.saveLoginUser(user, password, time);
		}
		// commit writes the preference synchronously on the calling thread.
		context.getSharedPreferences("userstate.pre", Context.MODE_PRIVATE).edit()
				.putString("userState", "1").commit();
		new SaveLogin().saveSettingStaus(context, 0);
		Config.alreadyLogined = true;
		// The easemob step runs in the background with the application context, and its outcome
		// does not change the returned value.
		getEaseMobMappedID(context.getApplicationContext(), user.getUserid());
		return bb;
	}

	/** 取环信登录映射ID（Task 200），取到后登录环信 */
	private static void getEaseMobMappedID(final Context context, int userid) {
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("userid", userid);
		// The Handler is bound to the main looper, so the reply is handled on the UI thread even
		// though HttpApi is started separately.
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Only a Task 200 reply with arg1 equal to 1 is used, and msg.obj must then be the
				// JSON string. Other replies are ignored.
				if (msg.what == 200 && msg.arg1 == 1) {
					try {
						JSONObject mapping = new JSONObject((String) msg.obj);
						// optString yields an empty string for a missing key, which EMLogin treats
						// as nothing to do.
						EMLogin(context, mapping.optString("hx_id"), mapping.optString("hx_password"));
					} catch (JSONException e) {
						Log.d("easemob", "返回的登录映射ID数据有误");
					}
				}
			}
		};
		new HttpApi(context, handler, new Task(200, param)).start();
	}

	/** 环信登录：保存用户名密码，加载群组与会话，初始化联系人，通知消息列表刷新 */
	private static void EMLogin(final Context context, final String hx_id, final String hx_password) {
		// An empty id or password skips the chat login silently, for example when the mapping
		// lacked hx_id.
		if (hx_id.length() == 0 || hx_password.length() == 0) {
			return;
		}
		EMChatManager.getInstance().login(hx_id, hx_password, new EMCallBack() {
			@Override
			public void onSuccess() {
				DemoApplication.getInstance().setUserName(hx_id);
				DemoApplication.getInstance().setPassword(hx_password);
				EMGroupManager.getInstance().loadAllGroups();
				EMChatManager.getInstance().loadAllConversations();
				Map<String, User> userlist = new HashMap<String, User>();
				// Three fixed entries make up the contact list: new friends, groups and robots.
				// Each key serves as both the map key and the username, with a localised nick.
				String[][] items = { { "item_new_friends", context.getString(R.string.Application_and_notify) },
						{ "item_groups", context.getString(R.string.group_chat) },
						{ "item_robots", context.getString(R.string.robot_chat) } };
				for (String[] item : items) {
					User u = new User();
					u.setUsername(item[0]);
					u.setNick(item[1]);
					u.setHeader("");
					userlist.put(item[0], u);
				}
				((DemoHXSDKHelper) HXSDKHelper.getInstance()).setContactList(userlist);
				// The same three entries are written through UserDao, so stored contacts match the
				// in-memory list.
				new UserDao(context).saveContactList(new ArrayList<User>(userlist.values()));
				// currentUserNick must be non-null here, since it is trimmed.
				EMChatManager.getInstance().updateCurrentUserNick(DemoApplication.currentUserNick.trim());
				// setPackage limits the broadcast to this app's own receivers.
				context.sendBroadcast(new Intent(HomeActivity.ACTION_UPDATE_MESSAGE).setPackage(context.getPackageName()));
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int code, String message) {
				// Failures are only logged. The app login has already succeeded, so no retry or
				// user message follows.
				Log.d("easemob", context.getString(R.string.Login_failed) + message);
			}
		});
	}

	/**
	 * Each call builds a new dialog and stores it so the positive listener can reach it. Because
	 * that listener replaces the default dismiss, cancel is what closes the dialog.
	 */
	private void show(int message) {
		mydialog = new MyCustomDialog(this, R.style.loginDialog, 1);
		mydialog.setTitle(R.string.warning);
		mydialog.setMessage(message);
		mydialog.setOnPositiveListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mydialog.cancel();
			}
		});
		mydialog.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissed again in case the activity is destroyed while the login task is still pending.
		SimpleHUD.dismiss();
		MainService.appActivities.remove(this);
	}

	/** 保存图片到指定目录 */
	public static void saveImage(Bitmap bitmap, String path, String fileName) throws IOException {
		File dirFile = new File(path);
		// mkdirs creates any missing parent directories as well.
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}
		BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(new File(dirFile, fileName)));
		// finally flushes and closes the stream even if compress throws. A null bitmap still
		// leaves an empty file behind.
		try {
			if (bitmap != null) {
				// Quality 100 is the JPEG maximum.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			}
		} finally {
			bos.flush();
			bos.close();
		}
	}
}
