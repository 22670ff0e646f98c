/*
 * Handles the screen shown after registration, where the user either scans a code to bind a device
 * now or skips binding and logs in. Binding goes through CaptureActivity (request 1) and then
 * Register2Activity. Skipping, or a CaptureActivity result of 11, calls loginMain, which queues a
 * login Task with MainService. refresh then handles the outcome code: REFRESH_LOGIN stores the
 * returned profile, routes to the next screen and asks the server for chat credentials through
 * HttpApi, whose reply reaches handler and triggers EMLogin.
 */
package com.lorrero.jianbuzou.view.login;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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
import com.lorrero.jianbuzou.util.Config;
import com.lorrero.jianbuzou.util.ToastUtil;
import com.lorrero.jianbuzou.view.customview.MyCustomDialog;
import com.lorrero.jianbuzou.wanbuapi.HttpApi;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  注册成功后的弹出界面
 */

public class RegisterSuccessActivity extends RootActivity implements ILorreroActivity {
	
    /**
     * Value of refresh's params[0] that marks a successful login; params[1] then holds the
     * RespUserLogin.
     */
    public static final int REFRESH_LOGIN = 1; // 刷新登录界面
    /**
     * Request code checked in onActivityResult; a result of 10 for it closes this screen.
     */
    static final private int COUNTEDTOBIND = 101;
    private Context context;

    private View topbar2;
    private ImageView back;

    private MyCustomDialog mydialog;
    /**
     * username, password and mobile are filled by initData from the launching intent and are
     * forwarded both to the login request and to Register2Activity.
     */
    private String username;
    private String password;
    private String mobile;
    private String authCode;
    /**
     * Set in regeistSUCC: city from the LoginUser singleton, time as whole seconds since the
     * epoch.
     */
    private String city;
    private int time;

    /**
     * Decoded in onCreate and recycled in onDestroy.
     */
    private Bitmap bitmapBG;
    private ImageView iv_register_success_bg;
    private Button btn_bind_now;
    private Button btn_bind_later;
    // 环信ID和密码

    private String hx_id ;
    /**
     * Filled by JSONAnalysis; EMLogin runs only when both this and hx_id are non-empty.
     */
    private String hx_password;

    // 用于返回的玩步数据
    private int wb_userid;
    /**
     * Parsed from the same server reply as the chat credentials.
     */
    private String wb_username;


    /**
     * Copied from channelid and userid in loginMain and sent as login parameters.
     */
    private String devicetoken;
    private String deviceuserid;
    /**
     * appId is loaded from preferences by showChannelIds, while the lowercase appid is set from
     * the push bind response.
     */
    private String appId = null;
    // 百度账户Id
    private String appid = "";
    // 百度渠道Id
    private String channelid = "";
    // 百度设备Id
    private String userid = "";
    
    /** * 往服务器端发送 获取环信Id请求的handler */
    private Handler handler = new Handler() {
        // what 200 matches the Task id used in getEaseMobMappedID. arg1 is -100 for a network
        // error, 1 for success with the JSON reply in obj, and -1 for a server error; other arg1
        // values are ignored.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 200:
                    if (msg.arg1 == -100) {
                        // 网络不给力
                        ToastUtil.showToastCentre(RegisterSuccessActivity.this, R.string.lorrero_network_error);
                    } else if (msg.arg1 == 1) {
                        // 请求服务端数据成功
                        String result = (String) msg.obj;
                        
                        // Only a non-null reply is parsed.
                        if (result!=null&&result!=""&&result != null && result != "") {
                            JSONAnalysis(result);
                            
                            // optString yields an empty string for a missing key, so a reply
                            // without either credential only logs and no chat login happens.
                            if(hx_id!=null && !hx_id.equals("") && hx_password!=null && !hx_password.equals("")){
                                //执行登陆操作。
                                EMLogin();
                            }else{
                                Log.d("yao", "返回的登录映射ID数据有误");   
                            }
                        }
                    } else {
                        if (msg.arg1 == -1) {
                            // 无数据，服务端处理错误
                            ToastUtil.showToastCentre(RegisterSuccessActivity.this, R.string.lorrero_server_error);
                        }
                    }
                    break;
            }
        }

    };

    /**
     * Default instance, replaced by params[1] when refresh receives REFRESH_LOGIN.
     */
    private RespUserLogin rul = new RespUserLogin();
    
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;

        // Created here because regeistSUCC later queries and writes the local login record through
        // it.
        login = new Logindb(this);

        setContentView(R.layout.register_success_popup);
        
        // Registers this screen with MainService; regeistSUCC and onDestroy remove it again.
        MainService.addActivity(this);

        // The launching intent must carry extras; otherwise getExtras returns null and initData
        // throws a NullPointerException.
        initData();

        topbar2 = findViewById(R.id.topbar2);
        back = (ImageView) topbar2.findViewById(R.id.back);
        // The shared top bar's back arrow is hidden on this screen.
        back.setVisibility(View.GONE);
        
        bitmapBG = LorreroApplication.readBitMap(this, R.drawable.register_success_bg);
        iv_register_success_bg = (ImageView) findViewById(R.id.iv_register_success_bg);
        
        iv_register_success_bg.setImageBitmap(bitmapBG);
        
        btn_bind_now = (Button) findViewById(R.id.btn_bind_now);
        btn_bind_now.setOnClickListener(new View.OnClickListener() {
        
            @Override
            public void onClick(View v) {
                // 开启扫码获取手环序列号
                Intent intent = new Intent(RegisterSuccessActivity.this,CaptureActivity.class);
                // Request code 1 routes the scan result back to onActivityResult.
                intent.putExtra("fromActivity", "RegisterSuccessActivity");
                intent.putExtra("username", username);
                startActivityForResult(intent, 1);
            }
        });
        
        btn_bind_later = (Button) findViewById(R.id.btn_bind_later);
        btn_bind_later.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
	            
                // 执行登录操作
                loginMain();
                
            }
        });
        
    }
    

/** 解析服务器返回值 */ protected void JSONAnalysis(String result) {
    try {
        JSONObject object = new JSONObject(result);
        // optInt and optString fall back to 0 and an empty string for missing keys. Only malformed
        // JSON throws, and in that case the fields keep their earlier values.
        wb_userid = object.optInt("wb_userid");
        wb_username = object.optString("wb_username");
        hx_id = object.optString("hx_id");
        hx_password = object.optString("hx_password");              
    } catch (JSONException e) {
        e.printStackTrace();
    }
}

/** 登陆环信服务器 */
protected void EMLogin() {
    // The login runs asynchronously; UI work inside the callbacks is posted through runOnUiThread.
    EMChatManager.getInstance().login
        (hx_id, hx_password, new EMCallBack() {// 回调
            @SuppressWarnings("unused")
            @Override
            public void onSuccess() {
                Log.d("easemob", "环信server登陆成功!");

                // 保存登陆的环信ID密码
                DemoApplication.getInstance().setUserName(hx_id);
                // The credentials are stored in DemoApplication before groups, conversations and
                // contacts are loaded.
                DemoApplication.getInstance().setPassword(hx_password);

                // If any load step throws, the chat session is logged out, a failure toast is
                // shown, and the nickname update below is skipped.
                try {
                    EMGroupManager.getInstance().loadAllGroups();
                    EMChatManager.getInstance().loadAllConversations();

                    // 初始化联系人列表
                    initializeContacts();
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            DemoHXSDKHelper.getInstance().logout(true, null);
                            Toast.makeText(getApplicationContext(),
                                    R.string.login_failure_failed, 1).show();
                        }
                    });
                    return;
                }
                // DemoApplication.currentUserNick must be non-null here, because trim is called on
                // it.
                boolean updatenick = EMChatManager.getInstance()
                        .updateCurrentUserNick(DemoApplication.currentUserNick.trim());
                if (!updatenick) {
                    Log.e("LoginActivity", "update current user nick fail");
                }

            }

            // Seeds three placeholder entries keyed item_new_friends, item_groups and item_robots,
            // with nicks from string resources. The map is held in memory via setContactList and
            // persisted via UserDao.
            private void initializeContacts() {
                Map<String, User> userlist = new HashMap<String, User>();
                // 添加user"申请与通知"
                User newFriends = new User();
                newFriends.setUsername("item_new_friends");
                String strChat = getResources().getString(
                        R.string.Application_and_notify);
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
                ((DemoHXSDKHelper) HXSDKHelper.getInstance())
                        .setContactList(userlist);
                // 存入db
                UserDao dao = new UserDao(RegisterSuccessActivity.this);
                List<User> users = new ArrayList<User>(userlist.values());
                dao.saveContactList(users);
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, final String message) {
                // A failure is only logged with the message; the user sees no error and nothing is
                // retried.
                runOnUiThread(new Runnable() {
                    public void run() {
                        Log.d("yao", RegisterSuccessActivity.this
                                .getString(R.string.Login_failed)
                                + message);
                    }
                });

            }
        });
}
    
    /**
     * For request 1, result 10 means a code was scanned and carries serinum and deviceType, while
     * result 11 means "bind later" and logs in directly.
     */
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        if (requestCode == 1) {
            // 扫描二维码界面返回的结果
            if (resultCode == 10) {
                // data must be non-null for result 10.
                String serinum = data.getStringExtra("serinum");
                //启动Register2Actity
                Intent intent = new Intent(RegisterSuccessActivity.this, Register2Activity.class);
                intent.putExtra("fromActivity", "RegisterSuccessActivity");
                intent.putExtra("username", username);
                intent.putExtra("mobile", mobile);
                intent.putExtra("authCode", authCode);
                intent.putExtra("password", password);
                intent.putExtra("serialNum", serinum);
                intent.putExtra("deviceType", data.getStringExtra("deviceType"));
                // Register2Activity receives the registration details plus the scanned serial and
                // device type.
                startActivityForResult(intent, 2);
                
            } else if (resultCode == 11) {
                
                //以后绑定，执行登录操作
                loginMain();
            }

        } else if (requestCode == COUNTEDTOBIND) {
            if (resultCode == 10) {
                finish();
            }
        }
    };
    
    private void initData() {

        // Extras are read with casts, so any non-String value under these keys throws
        // ClassCastException.
        Bundle bundle = this.getIntent().getExtras();

        username = (String) bundle.get("username");
        password = (String) bundle.get("password");
        mobile = (String) bundle.get("mobile");

    }
    private Logindb login;
    
    /**
     * 登录操作，展示等待界面
     */
    private void loginMain() {
        // The loading HUD cannot be cancelled by the user; it is dismissed at the start of refresh
        // or in onDestroy.
        SimpleHUD.showLoadingMessage(RegisterSuccessActivity.this, "登录中...", false);

        // Must run first so that channelid and userid are populated before they are copied into
        // the request.
        showChannelIds();
        devicetoken = channelid;
        deviceuserid = userid;

        MainService.addActivity(this);
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("username", username);
        param.put("password", password);
        param.put("appname", getResources().getString(R.string.app_name_login));
        
        param.put("appcode", Config.getVerName(RegisterSuccessActivity.this));
        // type and devicetype are fixed values sent unchanged with every login from this screen.
        param.put("type", "1");
        param.put("devicetype", 3);
        param.put("devicetoken", devicetoken);
        param.put("deviceuserid", deviceuserid);
        param.put("deviceserial", StringUtils.getImeiFromPhone(RegisterSuccessActivity.this));
        param.put("phonemodel", Build.MODEL);
        param.put("systemtype", Config.systemtype);
        param.put("phonebrand", Build.BRAND);
        param.put("fromActivity", "RegisterSuccessActivity");

        // Task id 1 is queued with MainService, and the outcome arrives through refresh.
        Task task = new Task(1, param);

        MainService.addTask(task);

    }


    /** 登录成功 */
    public void userLoginSuccess(RespUserLogin user) {
        // Saves the profile, copies sensitivity, step goal, weight and step width into the static
        // ConfigS settings, and marks the user state as 1. A pedometer record built from the IMEI,
        // brand, pedstatus and sensitivity is then handed to StepDB. A null user is only logged.
        if (user != null) {
            UserUtils.saveUserInfo(user);
            ConfigS.mLimit = (float) user.getSensitivity();
            ConfigS.GoalStepNum = user.getStepgoal();
            ConfigS.Weight = user.getWeight();
            ConfigS.StepWidth = user.getStepwidth();
            UserUtils.setUserState(1);

            UserPedInfo pedinfo = new UserPedInfo(StringUtils.getImeiFromPhone(RegisterSuccessActivity.this),
                    android.os.Build.BRAND, user.getPedstatus(),
                    (float) user.getSensitivity(), 1);
            StepDB.getStepDBInstence(RegisterSuccessActivity.this).dealMime(pedinfo);
        } else {
            Log.i("DD", "LorreRo user == null");
        }
    }

    /**
     * 读取保存的推送channel id和user id，没有时从百度回传值中获取
     * 
     */
    private void showChannelIds() {
        // Missing keys default to an empty string.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        appId = sp.getString("appid", "");
        channelid = sp.getString("channel_id", "");
        userid = sp.getString("user_id", "");

        // The push bind response is parsed only when the stored channel id or user id is missing.
        if (channelid == null || channelid == "" || userid == null || userid == "") {
            GetBaipushToken();
        }

    }
    
    /** 获得百度回传的json值并拆解获得多个值 */
    private void GetBaipushToken() {
        // Config.content must be JSON with a response_params object holding appid, channel_id and
        // user_id. If any key is missing, getString throws, and the error is logged without
        // touching preferences; fields read before the failing key keep their new values.
        String content = Config.content;

        if (content != null) {
            try {
                JSONObject jsonContent = new JSONObject(content);
                JSONObject params = jsonContent.getJSONObject("response_params");
                appid = params.getString("appid");
                channelid = params.getString("channel_id");
                userid = params.getString("user_id");
                
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
                
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("appid", appid);
                editor.putString("channel_id", channelid);
                editor.putString("user_id", userid);
                // commit writes synchronously, so the next showChannelIds call finds the stored
                // ids.
                editor.commit();
                
            } catch (JSONException e) {
                Log.e("PushDemoActivity", "Parse bind json infos error: " + e);
            }
        }

    }

    @Override
    public void init() {

    }

    @SuppressLint("NewApi")
    @Override
    public void refresh(Object... params) {

        SimpleHUD.dismiss();
        
        // params[0] must be an Integer. Besides REFRESH_LOGIN, codes 101, 3011, 3012, -1 and -2
        // each show a warning dialog; any other code only dismisses the HUD.
        int what = (Integer) params[0];
        switch (what) {

            case REFRESH_LOGIN:
            	//清除所有Activity
            	LorreroApplication.LorreroApplicationgetInstance().removeAllActivity();
            	Service_Message.exitApp(RegisterSuccessActivity.this);
            	//删除登陆成功的SharedPreference中的内容
                SharedPreferences sp1 = getSharedPreferences("login.pre", MODE_PRIVATE);
                SharedPreferences.Editor editor = sp1.edit();
                editor.clear();
                editor.commit();
            	
                // params[1] must be a RespUserLogin for this code.
                rul = (RespUserLogin) params[1];
                
                regeistSUCC(rul);

                //启用环信通讯后，获取环信Id存入手机。
                getEaseMobMappedID();
                
                break;

            case 101:
                show(R.string.warning, R.string.HttpHostConnectionError,1);
                break;

            case 3011:
                // The return value of getResult is discarded; only the dialog reaches the user.
                ErrorCode.getResult("3011");
                show(R.string.warning, R.string.noaccountexist,1);
                break;

            case 3012:
                ErrorCode.getResult("3012");
                show(R.string.warning, R.string.wrongnameorpass,1);
                break;

            case -1:
                show(R.string.warning, R.string.message_4,1);

                break;
            case -2:
                show(R.string.warning, R.string.message_3,1);
                break;



        }
    }
    
    /** 往服务器获取环信ID和密码 */ 
    protected void getEaseMobMappedID() {
        Map<String, Object> map = new HashMap<String, Object>();
        // The numeric user id is turned into a string by concatenation, e.g. 1234 becomes "1234".
        String user_id = LoginUser.getInstance(RegisterSuccessActivity.this).getUserid() + "";
        
        map.put("userid", user_id);

        // Task id 200 is what handler's switch matches when the reply arrives.
        Task task = new Task(200, map);
        HttpApi httpApi = new HttpApi(this, handler, task);
        httpApi.start();
    }
    
    /**
     * Copies the login response into the LoginUser singleton and SaveLogin, stores the head
     * picture, starts Service_Message, and then picks the next screen. With a city set and a local
     * record, it opens HomeActivity and updates the login time. With a city set and no record, it
     * saves the record and opens PhoneBookMacthActivity. Without a city, it saves the record if
     * needed and opens SetCityActivity. It always ends by setting result 10 and finishing.
     */
    private void regeistSUCC(RespUserLogin respLogin) {
        // 执行注册后的操作
        Config.alreadyLogined = true;
        userLoginSuccess(respLogin);

        LoginUser.getInstance(RegisterSuccessActivity.this).setConverpicurl(respLogin.getSpacecoverUrl());
        LoginUser.getInstance(RegisterSuccessActivity.this).setUserid(respLogin.getUserid());
        LoginUser.getInstance(RegisterSuccessActivity.this).setUsername(respLogin.getUsername());
        LoginUser.getInstance(RegisterSuccessActivity.this).setNickname(respLogin.getNickname());
        LoginUser.getInstance(RegisterSuccessActivity.this).setHeadpicurl(respLogin.getHeadpicurl());
        LoginUser.getInstance(RegisterSuccessActivity.this).setBirthday(respLogin.getBirthday());
        LoginUser.getInstance(RegisterSuccessActivity.this).setCity(respLogin.getCity());
        LoginUser.getInstance(RegisterSuccessActivity.this).setEmail(respLogin.getEmail());
        LoginUser.getInstance(RegisterSuccessActivity.this).setGender(respLogin.getGender());
        LoginUser.getInstance(RegisterSuccessActivity.this).setHeight(String.valueOf(respLogin.getHeight()));
        LoginUser.getInstance(RegisterSuccessActivity.this).setMobile(respLogin.getMobile());
        LoginUser.getInstance(RegisterSuccessActivity.this).setRealname(respLogin.getRealname());
        LoginUser.getInstance(RegisterSuccessActivity.this).setRegtype(respLogin.getRegtype());
        LoginUser.getInstance(RegisterSuccessActivity.this).setUsertype(respLogin.getUsertype());
        LoginUser.getInstance(RegisterSuccessActivity.this).setWeight(String.valueOf(respLogin.getWeight()));
        LoginUser.getInstance(RegisterSuccessActivity.this).setRedirectflag(respLogin.getRedirectflag());

        SaveLogin.saveLoginUser(RegisterSuccessActivity.this, respLogin.getUserid(), respLogin.getNickname(),
                respLogin.getRealname(), respLogin.getMobile(), String.valueOf(respLogin.getHeight()),
                String.valueOf(respLogin.getWeight()), respLogin.getGender(), respLogin.getCity());

        // 保存头像

        String path = Environment.getDataDirectory().getPath() + File.separator + "data" + File.separator
                + "com.lorrero.jianbuzou" + File.separator + "headpic" + File.separator;

        // The path is the headpic folder under the app's data directory; mkdir creates only that
        // last level.
        File f = new File(path);
        if (!f.exists()) {
            System.out.println(f.mkdir());
        }
        if (!"".equals(respLogin.getHeadpicurl()) && respLogin.getHeadpicurl() != null) {

            Bitmap bitmap = ImgUtil.readImgFile(respLogin.getHeadpicurl(), -1);

            if (bitmap != null) {

                try {
                    // The file name is the user id plus "_big.jpg", e.g. user 1234 gives
                    // 1234_big.jpg. A write failure is only printed.
                    saveImage(bitmap, path, respLogin.getUserid() + "_big.jpg");
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

        }

        // Removes this screen from MainService's list so it is no longer tracked there.
        if (MainService.appActivities.contains(this)) {
            MainService.appActivities.remove(this);
        }
        
        Intent it3 = new Intent(this, Service_Message.class);
        startService(it3);

        // 判断是否已经本地保存过个人资料
        boolean bb = login.queryUserid(respLogin.getUserid());
        city = LoginUser.getInstance(this).getCity();
        // Dividing milliseconds by 1000 gives seconds; for example 1234567 ms becomes 1234, and
        // the cast truncates to int.
        time = (int) (new Date().getTime() / 1000);
        // A non-empty city means the basic profile was completed earlier, which decides between
        // going on to the app or first asking for a city.
        if (city != null && !city.equals("")) {// 基础资料已经补录完成
            if (bb) {
                // 数据库已保存
                Intent aIntent = new Intent(Config.bindJqxIntent);
                aIntent.setClass(context, HomeActivity.class);
                startActivity(aIntent);

                login.updateLogintime(time, respLogin.getUserid());
                finish();
            } else {// 数据库未保存
                Config.isDataSucc = true;
                login.saveLoginUser(respLogin, password, time);
                // 跳转到登录后的页面
                Intent it = new Intent(RegisterSuccessActivity.this,PhoneBookMacthActivity.class);
                it.putExtra("fromActivity", "RegisterSuccessActivity");
                startActivity(it);
            }
        } else {
            if (!bb) {
                login.saveLoginUser(respLogin, password, time);
            }
            Intent i = new Intent(RegisterSuccessActivity.this, SetCityActivity.class);
            // bb tells SetCityActivity whether a local login record already existed.
            i.putExtra("bb", bb);
            i.putExtra("fromActivity", "RegisterSuccessActivity");
            startActivity(i);
        }

        ab = null;
        // Result 10 tells the caller that registration finished and login succeeded.
        setResult(10);
        if (Config.errorCode != 0) {
            Runnable run = new Runnable() {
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
    
    private AlertDialog.Builder ab;
    
    /**
     * Writes bitmap as a JPEG at path plus fileName, creating the last directory level if needed.
     * An empty path throws StringIndexOutOfBoundsException at charAt(0).
     */
    public static void saveImage(Bitmap bitmap, String path, String fileName) throws IOException {
        // A relative path gets a leading slash, e.g. "data/x/" becomes "/data/x/".
        if (!"/".equals(String.valueOf(path.charAt(0)))) {
            path = "/" + path;
        }
        if (!"".equals(String.valueOf(path.charAt(path.length() - 1)))) {
            path = path + "/";
        }
        File dirFile = new File(path);

        // 目录不存在创建目录
        if (!dirFile.exists()) {
            dirFile.mkdir();
        }

        File myCaptureFile = new File(path + fileName);

        // FileOutputStream replaces any existing file with the same name.
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
        try {
            // JPEG quality 100; a compress exception is swallowed, and the stream is still flushed
            // and closed.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        } catch (Exception e) {
        }
        // 把流关闭
        bos.flush();
        bos.close();

    }
    
    /**
     * Each call builds a new MyCustomDialog; buttonflag is passed through, and the positive button
     * only cancels the dialog.
     */
    private void show(int _id_title, int _id_message,int buttonflag){
    	mydialog = new MyCustomDialog(this, R.style.loginDialog,buttonflag);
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
    
    @Override
    protected void onDestroy() {
        // Releases the background bitmap, hides any loading HUD left open, and removes this screen
        // from MainService's list.
        super.onDestroy();
        Log.i("AA", "---RegisterSuccessActivity-------onDestroy----------" + bitmapBG.isRecycled());
        if (bitmapBG != null) {
            if (!bitmapBG.isRecycled()) {
            	bitmapBG.recycle();
            	bitmapBG = null;
            }
        }
        
        SimpleHUD.dismiss();
        if (MainService.appActivities.contains(this)) {
            MainService.appActivities.remove(this);
        }
    }
    
}
