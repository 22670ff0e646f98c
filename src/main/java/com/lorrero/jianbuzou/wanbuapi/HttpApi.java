package com.lorrero.jianbuzou.wanbuapi;

import java.util.Hashtable;
import java.util.Map;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

import com.dtbl.json.JsonUtil;
import com.google.gson.Gson;
import com.lorrero.jianbuzou.R;
import com.lorrero.jianbuzou.entity.RespPhoneService;
import com.lorrero.jianbuzou.entity.UserLogin;
import com.lorrero.jianbuzou.entity.UserRegister;
import com.lorrero.jianbuzou.entity.resp.RespUserLogin;
import com.lorrero.jianbuzou.logic.MainService;
import com.lorrero.jianbuzou.logic.Task;
import com.lorrero.jianbuzou.util.MsgUtil;
import com.lorrero.jianbuzou.util.BOM.PHPPostURl;

/**
 * 在线程中执行一个任务，结果以Message发回：what为任务号，arg1为1成功、-1失败、-100无网络，obj为结果。
 * doTask是任务号与LorreroApi接口的对照表，MainService、DayDataService与HttpRunnable共用。
 */
public class HttpApi extends Thread {

	/** 最近一次请求的状态：1成功，-1服务器错误，-2数据错误，101连接失败，-100无网络，或服务器返回码 */
	public static int CASE;

	private Context context;
	private Handler handler;
	private Task task;

	public HttpApi(Context context, Handler handler, Task task) {
		this.context = context;
		this.handler = handler;
		this.task = task;
	}

	@Override
	public void run() {
		handler.sendMessage(answer(context, handler, task));
	}

	/** 执行任务，返回要发给handler的结果Message */
	public static Message answer(Context context, Handler handler, Task task) {
		Message msg = handler.obtainMessage(task.getTaskID());
		if (!isNetworkAvailable(context)) {
			CASE = -100;
			msg.arg1 = -100;
		} else {
			msg.obj = doTask(context, task);
			msg.arg1 = msg.obj != null ? 1 : -1;
		}
		return msg;
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** 参数表转为同名字段的请求实体 */
	static <T> T toBean(Map<String, Object> params, Class<T> cls) {
		Gson gson = new Gson();
		return gson.fromJson(gson.toJsonTree(params), cls);
	}

	/** 按任务号调用接口，返回调用方所需的结果；失败时返回null，CASE为失败原因 */
	public static Object doTask(Context context, Task task) {
		Map<String, Object> params = task.getTaskParam();
		switch (task.getTaskID()) {
		case 1: // 登录
			CASE = 101;
			String result = LorreroApi.loginRequest(toBean(params, UserLogin.class), context);
			if (result == null) {
				return null;
			}
			String rcode = MsgUtil.getRcode(result);
			if (rcode == null) {
				CASE = -2;
				return null;
			}
			if (!"0000".equals(rcode)) {
				CASE = Integer.parseInt(rcode);
				return null;
			}
			RespUserLogin user = JsonUtil.deserialize(MsgUtil.checkRespHead(result), RespUserLogin.class, null);
			CASE = user != null ? 1 : -2;
			return user;
		case 3: // 客服电话
			String tel = LorreroApi.getPhoneService(context);
			CASE = tel != null ? 1 : 101;
			return tel == null ? null : JsonUtil.deserialize(tel, RespPhoneService.class, null);
		case 6: // 注册：获取验证码
			CASE = 101;
			return LorreroApi.registerAccount(context, (UserRegister) params.get("userRegister"));
		case 7: // 注册
			CASE = 101;
			return LorreroApi.registerAccount2(context, (UserRegister) params.get("userRegister"));
		case 8: // 找回密码，接口把状态写在MainService.CASE
			boolean found = LorreroApi.forgetPassword(context, (UserRegister) params.get("userRegister"));
			CASE = MainService.CASE;
			return found;
		case 200: // 环信账号映射：{wb_userid, wb_username, hx_id, hx_password}
			Hashtable<String, String> who = new Hashtable<String, String>();
			who.put("userid", String.valueOf(params.get("userid")));
			String mapping = PHPPostURl.sendPost(context.getString(R.string.lorrero_php) + "Member/hxUser/", who);
			CASE = mapping != null ? 1 : 101;
			return mapping;
		default:
			CASE = -1;
			return null;
		}
	}
}
