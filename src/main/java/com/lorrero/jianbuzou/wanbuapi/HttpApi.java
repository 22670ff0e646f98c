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
import com.lorrero.jianbuzou.entity.resp.RespUserLogin;
import com.lorrero.jianbuzou.logic.MainService;
import com.lorrero.jianbuzou.logic.Task;
import com.lorrero.jianbuzou.myself.ble.entity.R_PedDataSync;
import com.lorrero.jianbuzou.myself.ble.entity.R_SetCompRule;
import com.lorrero.jianbuzou.myself.ble.entity.R_UserInfo;
import com.lorrero.jianbuzou.myself.ble.entity.R_WeightBindQuery;
import com.lorrero.jianbuzou.myself.ble.entity.R_WeightUploadData;
import com.lorrero.jianbuzou.myself.ble.entity.RecipeLOEntity;
import com.lorrero.jianbuzou.myself.ble.entity.RecipeSyncResult;
import com.lorrero.jianbuzou.myself.otg.entity.R_BindQuer;
import com.lorrero.jianbuzou.myself.otg.entity.R_TimeSet;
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
		case 1106: // 处方下载
			return device(LorreroApi.jbqNetWork(context, params.get("recipeDownLoad"), "recipeDownLoad"), RecipeLOEntity.class);
		case 1107: // 处方同步
			return device(LorreroApi.jbqNetWork(context, params.get("RecipeSync"), "RecipeSync"), RecipeSyncResult.class);
		case 1108: // 朝三暮四参数同步
			return device(LorreroApi.jbqNetWork(context, params.get("pebDataSync"), "PebDataSync"), R_PedDataSync.class);
		case 1109: // 体重秤绑定查询
			return device(LorreroApi.weightNetWork(context, params.get("bindquery"), "WeightQuery"), R_WeightBindQuery.class);
		case 1114: // 体重数据上传
			return device(LorreroApi.weightNetWork(context, params.get("WeightUploadData"), "WeightUploadData"), R_WeightUploadData.class);
		case 1117: // 服务器时间与时区，按设备种类发往各自的服务器
			TimeSet timeSet = (TimeSet) params.get("TimeSet");
			String machine = timeSet.getMachinetype();
			String time = "weight".equals(machine) ? LorreroApi.weightNetWork(context, timeSet, "timeSet")
					: "sphy".equals(machine) ? LorreroApi.PWNetWork(context, timeSet, "timeSet")
					: "gluc".equals(machine) ? LorreroApi.SWNetWork(context, timeSet, "timeSet")
					: LorreroApi.jbqNetWork(context, timeSet, "timeSet");
			return device(time, R_TimeSet.class);
		case 1118: // 用户参数（目标步数、步幅、体重）设置
			return device(LorreroApi.jbqNetWork(context, params.get("Info"), "UserInfo"), R_UserInfo.class);
		case 1119: // 比赛规则（朝三暮四）设置
			return device(LorreroApi.jbqNetWork(context, params.get("SetCompetionRule"), "SetCompetionRule"), R_SetCompRule.class);
		case 1156: // 处方完成情况上传
			return device(LorreroApi.jbqNetWork(context, params.get("recipedata"), "recipeDataUpload"), R_BindQuer.class);
		case 1157: // 处方开关状态上传
			return device(LorreroApi.jbqNetWork(context, params.get("recipedata"), "setRecipeFunStatus"), R_BindQuer.class);
		default:
			CASE = -1;
			return null;
		}
	}

	/** 设备服务器的应答为结果实体的JSON */
	private static <T> T device(String result, Class<T> cls) {
		T answer = JsonUtil.deserialize(result, cls, null);
		CASE = answer != null ? 1 : result == null ? 101 : -2;
		return answer;
	}
}
