/*
 * Shows a web page and, when the user leaves it, either closes or logs the user in. Back, from the
 * title-bar button or the key, first steps back through the WebView history. At the start of the
 * history the page closes if it was opened from ADActivity; otherwise login() sends a login
 * request with credentials taken from the Intent. The shared handler receives both server replies.
 * A successful login stores the profile, requests a chat ID and moves on to HomeActivity or
 * SetCityActivity. The chat-ID reply fills hx_id and hx_password through JSONAnalysis, and EMLogin
 * then reads them.
 */
package com.lorrero.jianbuzou.discovery.addetail;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dtbl.image.ImgUtil;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.lorrero.jianbuzou.R;
import com.lorrero.jianbuzou.RootActivity;
import com.lorrero.jianbuzou.city.SetCityActivity;
import com.lorrero.jianbuzou.db.SaveLogin;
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
import com.lorrero.jianbuzou.home.step.database.StepDB;
import com.lorrero.jianbuzou.home.step.model.UserPedInfo;
import com.lorrero.jianbuzou.home.step.utils.UserUtils;
import com.lorrero.jianbuzou.home.util.SimpleHUD;
import com.lorrero.jianbuzou.home.util.StringUtils;
import com.lorrero.jianbuzou.logic.Task;
import com.lorrero.jianbuzou.util.Config;
import com.lorrero.jianbuzou.util.StartNewFunctionLead;
import com.lorrero.jianbuzou.util.ToastUtil;
import com.lorrero.jianbuzou.view.customview.MyCustomDialog;
import com.lorrero.jianbuzou.view.login.LoginActivity;
import com.lorrero.jianbuzou.wanbuapi.HttpApi;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 万步封面详情页，根据跳转来源决定返回时是直接结束还是进行登录操作
 */
@SuppressLint("SetJavaScriptEnabled")
public class ADDetailActivity extends RootActivity {
	private WebView ad_webview;
	private ImageView back;
	private String url;
	private TextView title2;
	/**
	 * 判断是从哪个Activity来的
	 */
	private String fromActivity;
	/**
	 * 登录用的账号和密码
	 */
	private String username;
	private String password;
	/**
	 * 设置是否请求服务器后进行相应对话框弹出呢 如果已经执行过一次登陆步骤，将不再弹出对话框
	 */
	private boolean hasClicked;

	/**
	 * Copied from the Intent in login() and sent unchanged as login request parameters.
	 */
	private String appname;
	private String appcode;
	private String type;
	private int devicetype;
	private String devicetoken;
	private String deviceuserid;

	private MyCustomDialog mydialog;
	private xWebChromeClient xwebchromeclient;
	/**
	 * Filled by JSONAnalysis from the chat-ID reply; hx_id and hx_password are then used by
	 * EMLogin.
	 */
	private int wb_userid;
	private String wb_username;
	private String hx_id;
	private String hx_password;

	/**
	 * 页面标题
	 */
	private String comname;
	/**
	 * Logged-in user's city; an empty or null value sends the user to city selection instead of
	 * the home screen.
	 */
	private String city;
	/**
	 * Receives the replies to HttpApi requests; the what values match the ids given to Task: 1 for
	 * login() and 200 for getEaseMobMappedID().
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// For the login reply, the outcome is read from the static HttpApi.CASE, not from
				// the message. On -100 the user goes straight to LoginActivity; the other known
				// error codes show a dialog whose button leads there.
				if (HttpApi.CASE == -100) {
					SimpleHUD.showErrorMessage(ADDetailActivity.this, R.string.net_cannot_share);
					Intent intent = new Intent(ADDetailActivity.this, LoginActivity.class);
					startActivity(intent);
					finish();
				} else if (HttpApi.CASE == -1) {
					show(R.string.sorry, R.string.message_2, 1);
				} else if (HttpApi.CASE == -2) {
					show(R.string.warning, R.string.message_3, 1);
				} else if (HttpApi.CASE == 3011) {
					ErrorCode.getResult("3011");
					show(R.string.warning, R.string.noaccountexist, 1);
				} else if (HttpApi.CASE == 3012) {
					ErrorCode.getResult("3012");
					show(R.string.warning, R.string.wrongnameorpass, 1);
				} else if (HttpApi.CASE == 101) {
					show(R.string.warning, R.string.HttpHostConnectionError, 1);
				} else if (HttpApi.CASE == 1) {
					// Starts the second request; its reply comes back here as case 200 and leads
					// to the chat login.
					getEaseMobMappedID();
					RespUserLogin respLogin = (RespUserLogin) msg.obj;
					// Stores step-counter settings first, then copies the reply field by field
					// into the LoginUser singleton.
					userLoginSuccess(respLogin);
					LoginUser loginuser = LoginUser.getInstance(ADDetailActivity.this);
					loginuser.setUserid(respLogin.getUserid());
					loginuser.setUsername(respLogin.getUsername());
					loginuser.setNickname(respLogin.getNickname());
					loginuser.setHeadpicurl(respLogin.getHeadpicurl());
					loginuser.setBirthday(respLogin.getBirthday());
					loginuser.setCity(respLogin.getCity());// 用户所在城市区域
					loginuser.setEmail(respLogin.getEmail());// 用户的邮箱
					loginuser.setGender(respLogin.getGender());// 用户性别
					loginuser.setHeight(String.valueOf(respLogin.getHeight()));// 用户身高
					loginuser.setMobile(respLogin.getMobile());// 用户手机号码
					loginuser.setRealname(respLogin.getRealname());// 真实姓名
					loginuser.setRegtype(respLogin.getRegtype());// 注册方式
					loginuser.setUsertype(respLogin.getUsertype());// 用户类型
					loginuser.setWeight(String.valueOf(respLogin.getWeight()));// 用户的体重
					loginuser.setRedirectflag(respLogin.getRedirectflag());
					// Marks first login as "1" for this user id and saves the main profile fields
					// locally.
					SaveLogin.saveFirstLogin(ADDetailActivity.this,
							LoginUser.getInstance(ADDetailActivity.this).getUserid(), "1");
					SaveLogin.saveLoginUser(ADDetailActivity.this, respLogin.getUserid(), respLogin.getNickname(),
							respLogin.getRealname(), respLogin.getMobile(), String.valueOf(respLogin.getHeight()),
							String.valueOf(respLogin.getWeight()), respLogin.getGender(), respLogin.getCity());
					// Head pictures are kept in the app's private data folder; mkdir creates only
					// the last folder level.
					String path = Environment.getDataDirectory().getPath() + File.separator + "data" + File.separator
							+ "com.lorrero.jianbuzou" + File.separator + "headpic" + File.separator;
					File f = new File(path);
					if (!f.exists()) {
						System.out.println(f.mkdir());
					}
					// The picture is downloaded only for a non-empty URL; a failed save is printed
					// and the login still goes on.
					if (!"".equals(respLogin.getHeadpicurl()) && respLogin.getHeadpicurl() != null) {
						Bitmap bitmap = ImgUtil.readImgFile(respLogin.getHeadpicurl(), -1);
						if (bitmap != null) {
							try {
								// File name is the user id plus "_big.jpg", e.g. user id 42 gives
								// "42_big.jpg".
								saveImage(bitmap, path, respLogin.getUserid() + "_big.jpg");
							} catch (IOException e1) {
								e1.printStackTrace();
							}
						}
					}
					Intent it3 = new Intent("com.lorrero.jianbuzou.logic.Service_Message");
					startService(it3);
					StartNewFunctionLead lead = new StartNewFunctionLead();
					if (lead.getStartNFLStatus(ADDetailActivity.this, "check") == 0) {
						lead.saveIsStartNFL(ADDetailActivity.this, "check", 0);
					}
					city = loginuser.getCity();
					Intent it;
					// A non-empty city opens HomeActivity; otherwise SetCityActivity opens with
					// "one" = "1" and the source "LorreroAndroidActivity".
					if (city != null && !city.equals("")) {
						it = new Intent(ADDetailActivity.this, HomeActivity.class);
						startActivity(it);
					} else {
						Intent i = new Intent(ADDetailActivity.this, SetCityActivity.class);
						i.putExtra("one", "1");
						i.putExtra("fromActivity", "LorreroAndroidActivity");
						startActivity(i);
					}
					// Both routes finish this page, so back does not return to it.
					finish();
				} else {
					// Any CASE value not listed above also falls back to LoginActivity.
					Intent intent = new Intent(ADDetailActivity.this, LoginActivity.class);
					startActivity(intent);
					finish();
				}
				break;
			case 200:
				// Here the status is in msg.arg1: -100 network error, 1 success with the JSON text
				// in obj, -1 server error; other values are ignored.
				if (msg.arg1 == -100) {
					ToastUtil.showToastCentre(ADDetailActivity.this, R.string.lorrero_network_error);
				} else if (msg.arg1 == 1) {
					String result = (String) msg.obj;
					if (result != null && result != "" && result != null && result != "") {
						JSONAnalysis(result);
						// Chat login needs both values; optString gives "" for a missing key, so a
						// reply without either is only logged.
						if (hx_id != null && !hx_id.equals("") && hx_password != null && !hx_password.equals("")) {
							EMLogin();
						} else {
							Log.d("yao", "返回的登录映射ID数据有误");
						}
					}
				} else if (msg.arg1 == -1) {
					ToastUtil.showToastCentre(ADDetailActivity.this, R.string.lorrero_server_error);
				}
				break;
			}
		};

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addetails);
		comname = getIntent().getStringExtra("comname");
		init();
	}

	/**
	 * 初始化窗口
	 */
	private void init() {
		hasClicked = false;
		ad_webview = (WebView) findViewById(R.id.ad_webview);
		title2 = (TextView) findViewById(R.id.title2);
		// An empty title falls back to the default; a missing extra leaves null, which is passed
		// to setText as is.
		if ("".equals(comname)) {
			title2.setText("万步封面");
		} else {
			title2.setText(comname);
		}
		back = (ImageView) findViewById(R.id.back);
		url = getIntent().getStringExtra("url");
		/**
		 * 判断从那个Activity跳转而来的
		 */
		fromActivity = getIntent().getStringExtra("fromActivity");
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// After the page has been finished or login has started, later taps do nothing, so
				// the same button press cannot send login() again.
				if (!hasClicked)
					//从万步页面跳转到广告详情页
					if(fromActivity.equals("ADActivity")){
						/**
						 * 万步页面跳转到广告详情页，点击返回键时判断广告详情页是否能够退后，如果不能
						 * 则直接结束该Activity，如果能够退后则直接向后退
						 */
						if (ad_webview.canGoBack()) {
							// Going back resets the flag so the next tap is handled again.
							ad_webview.goBack();
							hasClicked = false;
						} 
						else {
							finish();
							hasClicked = true;
						}
						
					}else{
						if (ad_webview.canGoBack()) {
							ad_webview.goBack();
							hasClicked = false;
						} else {
							login();
							hasClicked = true;
						}
					}
				
			}
		});
		WebSettings ws = ad_webview.getSettings();
		ws.setBuiltInZoomControls(true);
		// A wide viewport together with overview mode fits the page width to the screen.
		ws.setUseWideViewPort(true);
		ws.setLoadWithOverviewMode(true);

		ws.setSavePassword(true);
		ws.setSaveFormData(true);
		ws.setJavaScriptEnabled(true);

		// enable navigator.geolocation
		ws.setGeolocationEnabled(true);
		ws.setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");

		// enable Web Storage: localStorage, sessionStorage
		ws.setDomStorageEnabled(true);

		// The chrome client copies each page title into the activity title.
		xwebchromeclient = new xWebChromeClient();

		if (ad_webview != null) {
			// The view client keeps all links in this WebView and shows a loading indicator while
			// each page loads.
			ad_webview.setWebViewClient(new xWebViewClientent());
			ad_webview.setWebChromeClient(xwebchromeclient);
		}

		// Loaded after both clients are set, so the first page also triggers their callbacks.
		ad_webview.loadUrl(url);
	}

	/**
	 * 读取Intent中的登录参数并向服务器请求登录；
	 * 没有账号和密码时启动LoginActivity
	 */
	protected void login() {
		username = getIntent().getStringExtra("username");
		password = getIntent().getStringExtra("password");
		// Only when both values are missing does the user go to LoginActivity; if just one is
		// missing the request is still sent.
		if (username == null && password == null) {
			Intent intent = new Intent(this,LoginActivity.class);
			startActivity(intent);
			finish();				
		} else {
			SimpleHUD.showLoadingMessage(this, R.string.logining, true);
			appname = getIntent().getStringExtra("appname");
			appcode = getIntent().getStringExtra("appcode");
			type = getIntent().getStringExtra("type");
			// Defaults to 3 when the Intent has no devicetype.
			devicetype = getIntent().getIntExtra("devicetype", 3);
			devicetoken = getIntent().getStringExtra("devicetoken");
			deviceuserid = getIntent().getStringExtra("deviceuserid");
			fromActivity = getIntent().getStringExtra("fromActivity");
			HashMap<String, Object> param = new HashMap<String, Object>();
			param.put("username", username); // 登录帐号
			param.put("password", password); // 登录密码
			param.put("appname", appname);
			param.put("appcode", appcode);
			param.put("type", type); // 登录方式
			param.put("devicetype", devicetype); // 设备类型
			param.put("devicetoken", devicetoken);
			param.put("deviceuserid", deviceuserid);
			// The request always reports "LorreroAndroidActivity" as its source, whatever
			// fromActivity holds.
			param.put("fromActivity", "LorreroAndroidActivity");
			param.put("deviceserial", StringUtils.getImeiFromPhone(this));

			param.put("phonemodel", android.os.Build.MODEL);// 获取手机的型号
			param.put("systemtype", Config.systemtype);
			param.put("phonebrand", android.os.Build.BRAND);// 获取手机的品牌

			// Task id 1 makes the reply arrive in case 1 of the handler.
			Task task = new Task(1, param);
			HttpApi api = new HttpApi(this, handler, task);
			api.start();
		}
	}

	/**
	 * Copies the user's sensitivity, step goal, weight and step width into the static ConfigS
	 * fields and sets the user state to 1. It then stores a pedometer record built from the device
	 * serial, the phone brand, the user's pedometer status and sensitivity, and version 1. A null
	 * reply is only logged.
	 */
	public void userLoginSuccess(RespUserLogin user) {
		if (user != null) {
			UserUtils.saveUserInfo(user);
			ConfigS.mLimit = (float) user.getSensitivity();
			ConfigS.GoalStepNum = user.getStepgoal();
			ConfigS.Weight = user.getWeight();
			ConfigS.StepWidth = user.getStepwidth();
			UserUtils.setUserState(1);
			String serier = StringUtils.getImeiFromPhone(this);
			String name = Build.BRAND;
			int status = user.getPedstatus();
			float sensitivity = (float) user.getSensitivity();
			int version = 1;
			UserPedInfo pedinfo = new UserPedInfo(serier, name, status, sensitivity, version);
			StepDB.getStepDBInstence(this).dealMime(pedinfo);
		} else {
			Log.i("DD", "user == null");
		}
	}

	// 定义界面内的子类xWebChromeClient
	public class xWebChromeClient extends WebChromeClient {

		private View xprogressvideo;

		@Override
		public void onReceivedTitle(WebView view, String title) {
			// 将web加载的标题与交互画面的标题设置相同
			ADDetailActivity.this.setTitle(title);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down of a press is handled; held-key repeats are skipped.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			// 从万步页面跳转到广告详情页
			if (fromActivity.equals("ADActivity")) {
				/**
				 * 万步页面跳转到广告详情页，点击返回键时判断广告详情页是否能够退后， 如果不能 则直接结束该Activity，如果能够退后则直接向后退
				 */
				if (ad_webview.canGoBack()) {
					ad_webview.goBack();
				} else {
					finish();
				}
			} else {

				/**
				 * 如果广告详情页不能退后的话，则进行登录操作；
				 */
				if (ad_webview.canGoBack())
					ad_webview.goBack();
				else
					login();
			}
		}
		// Returns true for every back key event, repeats included, so the default back action of
		// closing the page never runs; other keys go to the superclass.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	private class xWebViewClientent extends WebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) {
			SimpleHUD.dismiss();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Shows the loading indicator each time a page starts; onPageFinished dismisses it.
			SimpleHUD.showLoadingMessage(ADDetailActivity.this, R.string.loading, true);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every link is loaded in this WebView and true is returned, so no link opens an
			// outside browser.
			view.loadUrl(url);
			return true;
		}

	}

	/**
	 * optInt gives 0 and optString gives "" for missing keys; if the text is not valid JSON, the
	 * exception is printed and the fields keep their earlier values.
	 */
	protected void JSONAnalysis(String result) {
		JSONObject object;
		try {
			object = new JSONObject(result);
			wb_userid = object.optInt("wb_userid");
			wb_username = object.optString("wb_username");
			hx_id = object.optString("hx_id");
			hx_password = object.optString("hx_password");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 登录到环信服务器进行环信登录
	 */
	protected void EMLogin() {
		// Logs in to the chat service with the mapped id and password. On success the credentials
		// are kept in DemoApplication and local groups and conversations are loaded. If loading or
		// contact setup throws, the chat session is logged out, a failure toast is shown, and the
		// nickname update is skipped.
		EMChatManager.getInstance().login(hx_id, hx_password, new EMCallBack() {
			@Override
			public void onSuccess() {
				Log.d("easemob", "环信server登陆成功!");
				DemoApplication.getInstance().setUserName(hx_id);
				DemoApplication.getInstance().setPassword(hx_password);
				try {
					// ** 加载所有本地群和会话
					EMGroupManager.getInstance().loadAllGroups();
					EMChatManager.getInstance().loadAllConversations();
					// 处理好友和群组
					initializeContacts();
				} catch (Exception e) {
					e.printStackTrace();
					// 取好友或者群聊失败，退出环信登录
					runOnUiThread(new Runnable() {
						public void run() {
							DemoHXSDKHelper.getInstance().logout(true, null);
							Toast.makeText(getApplicationContext(), R.string.login_failure_failed, Toast.LENGTH_LONG)
									.show();
						}
					});
					return;
				}
				// Pushes the trimmed current nickname; a failed update is only logged.
				boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(
						DemoApplication.currentUserNick.trim());
				if (!updatenick) {
					Log.e("LoginActivity", "update current user nick fail");
				}

			}

			/**
			 * 初始化组和好友ID信息
			 */
			private void initializeContacts() {
				Map<String, User> userlist = new HashMap<String, User>();
				// 添加user"申请与通知"
				User newFriends = new User();
				newFriends.setUsername("item_new_friends");
				String strChat = getResources().getString(R.string.Application_and_notify);
				newFriends.setNick(strChat);

				userlist.put("item_new_friends", newFriends);
				// 添加"群聊"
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

				// 存入内存
				((DemoHXSDKHelper) HXSDKHelper.getInstance()).setContactList(userlist);
				// 存入db
				UserDao dao = new UserDao(ADDetailActivity.this);
				List<User> users = new ArrayList<User>(userlist.values());
				dao.saveContactList(users);
			}

			@Override
			public void onProgress(int progress, String status) {

			}

			@Override
			public void onError(int code, final String message) {
				// A failed chat login is only logged with the server message; the user is not
				// shown an error.
				runOnUiThread(new Runnable() {
					public void run() {
						Log.d("yao", getString(R.string.Login_failed) + message);
					}
				});
			}

		});
	}

	/**
	 * 向服务器请求环信ID接口
	 */
	protected void getEaseMobMappedID() {
		// Sends the current LoginUser id as task 200; the reply is handled in case 200.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userid", LoginUser.getInstance(this).getUserid());// 登录用户的ID
		Task task = new Task(200, map);
		HttpApi api = new HttpApi(this, handler, task);
		api.start();
	}

	/**
	 * The dialog is shown only while isInLauncher is true; otherwise nothing appears and the
	 * loading indicator stays. The user cannot dismiss it, so its one button, which opens
	 * LoginActivity, is the only way on.
	 */
	private void show(int _id_title, int _id_message, int buttonflag) {
		if (isInLauncher()) {
			SimpleHUD.dismiss();
			mydialog = new MyCustomDialog(this, R.style.loginDialog, buttonflag);
			mydialog.setTitle(_id_title);
			mydialog.setMessage(_id_message);

			mydialog.setOnPositiveListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mydialog.cancel();
					Intent it = new Intent(ADDetailActivity.this, LoginActivity.class);
					startActivity(it);
					finish();
				}
			});
			mydialog.setCanceledOnTouchOutside(false);
			mydialog.setCancelable(false);
			mydialog.show();
		}
	}

	private boolean isInLauncher() {
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// Checks the top activity of the most recent task, which must be either the launcher
		// activity or this class.
		ComponentName cn = manager.getRunningTasks(1).get(0).topActivity;
		String className = cn.getClassName();
		if (className.equals("com.lorrero.jianbuzou.LorreroAndroidActivity")
				|| className.equals(ADDetailActivity.class.getName())) {
			return true;
		} else {
			return false;
		}
	}

	public static void saveImage(Bitmap bitmap, String path, String fileName) throws IOException {
		// Adds a leading slash when it is missing, e.g. "data/pic" becomes "/data/pic".
		if (!"/".equals(String.valueOf(path.charAt(0)))) {
			path = "/" + path;
		}
		String imagePath = "";
		if (!"".equals(String.valueOf(path.charAt(path.length() - 1)))) {
			imagePath = path + "/";
		} else {
			imagePath = path;
		}
		// mkdir creates only the last folder level.
		File dirFile = new File(imagePath);
		if (!dirFile.exists()) {
			dirFile.mkdir();
		}
		File myCaptureFile = new File(imagePath + fileName);
		BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
		try {
			// Writes JPEG at quality 100; any error during compression is swallowed, and the
			// stream is still flushed and closed.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
		} catch (Exception e) {
		}

		bos.flush();
		bos.close();
	}
}
