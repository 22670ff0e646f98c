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
import com.lorrero.jianbuzou.entity.UserLogin;
import com.lorrero.jianbuzou.entity.UserRegister;
import com.lorrero.jianbuzou.entity.resp.BindPWReq;
import com.lorrero.jianbuzou.entity.resp.PW_BindQuer;
import com.lorrero.jianbuzou.entity.resp.RespUserLogin;
import com.lorrero.jianbuzou.logic.MainService;
import com.lorrero.jianbuzou.logic.Task;
import com.lorrero.jianbuzou.myself.otg.entity.R_BindQuer;
import com.lorrero.jianbuzou.myself.otg.entity.R_GlucoseBind;
import com.lorrero.jianbuzou.myself.otg.entity.R_GlucoseBindQuery;
import com.lorrero.jianbuzou.myself.otg.entity.R_GlucoseUploadData;
import com.lorrero.jianbuzou.myself.otg.entity.R_TimeSet;
import com.lorrero.jianbuzou.myself.otg.entity.R_UploadBloodData;
import com.lorrero.jianbuzou.myself.otg.entity.TimeSet;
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
		case 1101: // 计步器绑定查询
			return device(LorreroApi.jbqNetWork(context, params.get("bindquery"), "BindQuery"), R_BindQuer.class);
		case 1102: // 计步器数据上传
			return device(LorreroApi.jbqNetWork(context, params.get("UploadData"), "UploadData"), R_BindQuer.class);
		case 1103: // 计步器绑定
			return device(LorreroApi.jbqNetWork(context, params.get("BindDing"), "BindDing"), R_BindQuer.class);
		case 1104: // 血压数据上传
			return device(LorreroApi.bloodNetWork(context, params.get("BloodUploadData"), "BloodUploadData"), R_UploadBloodData.class);
		case 1105: // 血糖数据上传
			return device(LorreroApi.glucoseNetWork(context, params.get("uploadGlucoseDataS"), "GlucoseUploadData"), R_GlucoseUploadData.class);
		case 1111: // 血压计绑定查询
			return device(LorreroApi.bloodNetWork(context, params.get("bindquery"), "BloodQuery"), PW_BindQuer.class);
		case 1113: // 血糖仪绑定查询
			return device(LorreroApi.glucoseNetWork(context, params.get("GlucoseBindQuery"), "GlucoseBindQuery"), R_GlucoseBindQuery.class);
		case 1115: // 血压计绑定
			return device(LorreroApi.bloodNetWork(context, params.get("BindPW"), "BloodBind"), BindPWReq.class);
		case 1116: // 血糖仪绑定
			return device(LorreroApi.glucoseNetWork(context, params.get("GlucoseBind"), "GlucoseBindDing"), R_GlucoseBind.class);
		case 1117: // 设备校时，按设备类型发往计步器、血压计或血糖仪的接口
			TimeSet timeSet = (TimeSet) params.get("TimeSet");
			String answer;
			if ("sphy".equals(timeSet.getMachinetype())) {
				answer = LorreroApi.bloodNetWork(context, timeSet, "timeSet");
			} else if ("gluc".equals(timeSet.getMachinetype())) {
				answer = LorreroApi.glucoseNetWork(context, timeSet, "timeSet");
			} else {
				answer = LorreroApi.jbqNetWork(context, timeSet, "timeSet");
			}
			return device(answer, R_TimeSet.class);
		default:
			CASE = -1;
			return null;
		}
	}

	/** 设备接口的应答（JSON）转为结果实体：CASE 为 1，无应答或无法解析时为 -1 */
	private static <T> T device(String answer, Class<T> cls) {
		T result = null;
		try {
			result = answer == null ? null : new Gson().fromJson(answer, cls);
		} catch (RuntimeException e) {
			result = null;
		}
		CASE = result != null ? 1 : -1;
		return result;
	}
}
