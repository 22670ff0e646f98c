/*
 * Runs one numbered request off the main thread and returns the outcome to a Handler as a Message.
 * start() runs answer on the new thread; answer checks connectivity, calls doTask, and sets arg1
 * from whether obj is null, with adjustments for tasks 57 and 71. doTask switches on the task id,
 * calls the matching LorreroApi, LorreroNewApi or PHP form endpoint, and decodes the reply, using
 * php, competeTask, parseList and device for the repeated shapes. Every branch reports its status
 * through the static CASE field, which all threads share, so its value describes whichever request
 * set it last.
 */
package com.lorrero.jianbuzou.wanbuapi;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

import com.dtbl.json.JsonUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorrero.jianbuzou.db.FriendDB;
import com.lorrero.jianbuzou.db.Messagedb;
import com.lorrero.jianbuzou.entity.req.ClientIdTaskReq;
import com.lorrero.jianbuzou.entity.req.MyFriendListReq;
import com.lorrero.jianbuzou.entity.resp.MessageResp;
import com.lorrero.jianbuzou.R;
import com.lorrero.jianbuzou.entity.AddFriend;
import com.lorrero.jianbuzou.entity.RespPhoneService;
import com.lorrero.jianbuzou.entity.req.AddFriendReq;
import com.lorrero.jianbuzou.entity.req.SendMsgReq;
import com.lorrero.jianbuzou.entity.resp.BaseDevice;
import com.lorrero.jianbuzou.entity.resp.BindPWReq;
import com.lorrero.jianbuzou.entity.resp.UserInfoResp;
import com.lorrero.jianbuzou.entity.UserExit;
import com.lorrero.jianbuzou.entity.UserInfo;
import com.lorrero.jianbuzou.entity.CompetCard;
import com.lorrero.jianbuzou.entity.UserLogin;
import com.lorrero.jianbuzou.entity.UserRegister;
import com.lorrero.jianbuzou.entity.req.MyActiveReq;
import com.lorrero.jianbuzou.entity.resp.CompeteTaskListBaikeResp;
import com.lorrero.jianbuzou.entity.resp.CompeteTaskListResp;
import com.lorrero.jianbuzou.entity.resp.MyActivesListResp;
import com.lorrero.jianbuzou.entity.resp.NearbyRoadListResp;
import com.lorrero.jianbuzou.entity.resp.BindPWReq;
import com.lorrero.jianbuzou.entity.resp.PW_BindQuer;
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
import com.lorrero.jianbuzou.myself.otg.entity.R_GlucoseBind;
import com.lorrero.jianbuzou.myself.otg.entity.R_GlucoseBindQuery;
import com.lorrero.jianbuzou.myself.otg.entity.R_GlucoseUploadData;
import com.lorrero.jianbuzou.myself.otg.entity.R_UploadBloodData;
import com.lorrero.jianbuzou.util.MsgUtil;
import com.lorrero.jianbuzou.util.BOM.PHPPostURl;
import com.lorrero.jianbuzou.view.prefecture.pojo.Active;
import com.lorrero.jianbuzou.home.fragment.BloodFragment;
import com.lorrero.jianbuzou.home.fragment.GlucoseFragment;
import com.lorrero.jianbuzou.home.fragment.RecipeFragment;
import com.lorrero.jianbuzou.home.fragment.WeightFragment;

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
		// The Message goes to the handler's own looper, so handleMessage runs on that thread, not
		// on this worker.
		handler.sendMessage(answer(context, handler, task));
	}

	/** 执行任务，返回要发给handler的结果Message */
	public static Message answer(Context context, Handler handler, Task task) {
		// obtainMessage sets what to the task id, which lets one handler tell apart the replies to
		// several tasks.
		Message msg = handler.obtainMessage(task.getTaskID());
		if (!isNetworkAvailable(context)) {
			// When offline, doTask is skipped and obj stays null.
			CASE = -100;
			msg.arg1 = -100;
		} else {
			// Example for task 57: a failed post leaves CASE at 101 and obj null, so arg1 is -1. A
			// body that Gson reads as null leaves CASE at 1 from php, so arg1 is 1 even though obj
			// is null.
			msg.obj = doTask(context, task);
			// 附近没有线路时，成功的应答为null
			msg.arg1 = msg.obj != null || (task.getTaskID() == 57 && CASE == 1) ? 1 : -1;
			// The scaling only happens on the network branch, so an offline task 71 still reports
			// -100.
			if (task.getTaskID() == 71) { // 绑定clientid：110成功，-110失败
				msg.arg1 = 110 * msg.arg1;
			}
		}
		return msg;
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service and a network that is not connected both count as
		// offline.
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** 参数表转为同名字段的请求实体 */
	static <T> T toBean(Map<String, Object> params, Class<T> cls) {
		// Round-trips through a JSON tree: map keys become fields of the same name, keys with no
		// matching field are dropped, and fields with no key keep their defaults.
		Gson gson = new Gson();
		return gson.fromJson(gson.toJsonTree(params), cls);
	}

	/** 按任务号调用接口，返回调用方所需的结果；失败时返回null，CASE为失败原因 */
	public static Object doTask(Context context, Task task) {
		Map<String, Object> params = task.getTaskParam();
		switch (task.getTaskID()) {
		case 1: // 登录
			// Starts at 101 so that a null reply reads as a connection failure. Each later exit
			// overwrites it; for example, an rcode of "1002" leaves CASE at 1002 and obj null.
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
			// The body is decoded only after the head check passes, and a body that cannot be
			// decoded gives CASE -2.
			RespUserLogin user = JsonUtil.deserialize(MsgUtil.checkRespHead(result), RespUserLogin.class, null);
			CASE = user != null ? 1 : -2;
			return user;
		case 3: // 客服电话
			String tel = LorreroApi.getPhoneService(context);
			CASE = tel != null ? 1 : 101;
			return tel == null ? null : JsonUtil.deserialize(tel, RespPhoneService.class, null);
		case 13: // 加好友/密友请求
			// Here and in the next few simple branches, CASE stays at 101 even when a value comes
			// back, so answer judges success from obj alone.
			CASE = 101;
			return LorreroApi.addFriend(context, (AddFriendReq) params.get("addFriend"));
		case 30: // 发招呼消息（邀请）
			CASE = 101;
			return LorreroApi.sendhfMsg(context, (SendMsgReq) params.get("sendMsg"));
		case 31: // 同意加为好友
			CASE = 101;
			return LorreroApi.sendFriendRequest(context, (AddFriend) params.get("acceptfriend"));
		case 3345: // 同意加为密友
			CASE = 101;
			return LorreroApi.sendAcceptChumRequest(context, (AddFriend) params.get("acceptChum"));
		case 38: // 用户资料：{"userid":n} -> UserInfoResp
			// If checkRespHead yields null, the request counts as a connection failure (101) and
			// nothing is decoded.
			String info = MsgUtil.checkRespHead(LorreroApi.getUserInfo(context, (Integer) params.get("userid")));
			CASE = info != null ? 1 : 101;
			return info == null ? null : JsonUtil.deserialize(info, UserInfoResp.class, null);
		case 6: // 注册：获取验证码
			CASE = 101;
			return LorreroApi.registerAccount(context, (UserRegister) params.get("userRegister"));
		case 7: // 注册
			CASE = 101;
			return LorreroApi.registerAccount2(context, (UserRegister) params.get("userRegister"));
		case 8: // 找回密码，接口把状态写在MainService.CASE
			boolean found = LorreroApi.forgetPassword(context, (UserRegister) params.get("userRegister"));
			CASE = MainService.CASE;
			// found is boxed to a non-null Boolean, so answer reports arg1 1 even when it is
			// false; callers must read obj.
			return found;
		case 10: // 上传头像：返回"200"或"-1"
			// CASE is set to 1 before the upload, so only the returned text tells whether it
			// worked.
			CASE = 1;
			return LorreroApi.upLoadUserHeadPic(context, (String) params.get("picpath"), (Integer) params.get("userid"));
		case 45: // 退出登录
			CASE = 101;
			return LorreroApi.loginExit(toBean(params, UserExit.class), context);
		case 54: // 修改昵称：返回码
			CASE = 101;
			String nickCode = LorreroApi.modifyPersonalInfo(context, toBean(params, UserInfo.class));
			// An empty code becomes null, so arg1 is -1. Any other code, success or not, is
			// non-null and gives arg1 1, which is why callers compare obj with "0000".
			return "".equals(nickCode) ? null : nickCode;
		case 55: // 修改性别、身高、体重、城市：返回码，成功为"0000"
			CASE = 101;
			@SuppressWarnings("unchecked")
			Hashtable<String, String> request = (Hashtable<String, String>) params.get("request");
			String infoCode = LorreroApi.setGetMyseldInfo(context, request);
			// Trimming turns a reply such as "0000\n" into "0000" for callers that compare codes.
			return infoCode == null || "".equals(infoCode) ? null : infoCode.trim();
		case 200: // 环信账号映射：{wb_userid, wb_username, hx_id, hx_password}
			Hashtable<String, String> who = new Hashtable<String, String>();
			// String.valueOf turns a missing userid into the text "null" rather than failing.
			who.put("userid", String.valueOf(params.get("userid")));
			String mapping = PHPPostURl.sendPost(context.getString(R.string.lorrero_php) + "Member/hxUser/", who);
			CASE = mapping != null ? 1 : 101;
			return mapping;
		// 0x45 is 69, a different task from 45 (logout).
		case 0x45: // 发现页封面：{namepre, userid}，应答为JSON数组文本
			return php(context, "Cover/getCover/", params);
		case 57: // 附近线路：{userid, lat, lng, page, version}，附近没有线路时应答为null
			String roads = php(context, "Map/getNearbyRoute/", params);
			if (roads == null) {
				return null;
			}
			// The anonymous TypeToken keeps the element type, so Gson builds NearbyRoadListResp
			// objects instead of maps.
			return new Gson().fromJson(roads, new TypeToken<ArrayList<NearbyRoadListResp>>() {
			}.getType());
		case 58: // 一条线路：{routeid}
			return php(context, "Map/getRoute/", params);
		case 9527: // 投票活动列表：{url}
			String actives = LorreroApi.GetActive(context, (String) params.get("url"));
			// An empty body is treated the same as no reply.
			if (actives == null || "".equals(actives)) {
				CASE = 101;
				return null;
			}
			CASE = 1;
			return new Gson().fromJson(actives, new TypeToken<ArrayList<Active>>() {
			}.getType());
		case 4402: // 投稿：{userid, vid}，应答为{type, status, message, messageid}
			return php(context, "Vote/contribute/", params);
		// These labels come from constants in the fragments. Each must be a compile-time constant
		// that differs from every other case value, or the switch does not compile.
		case BloodFragment.TASK_BLOOD: // 首页血压页：当前用户的血压记录
			CASE = 101;
			// For these four home-page queries the whole parameter map is the request, while most
			// device branches below pass one object taken from the map.
			return LorreroApi.PWNetWork(context, params, "BloodQueryData");
		case GlucoseFragment.TASK_GLUCOSE: // 首页血糖页
			CASE = 101;
			return LorreroApi.SWNetWork(context, params, "GlucoseQueryData");
		case WeightFragment.TASK_WEIGHT: // 首页体重页
			CASE = 101;
			return LorreroApi.weightNetWork(context, params, "WeightQueryData");
		case RecipeFragment.TASK_RECIPE: // 首页处方页
			CASE = 101;
			return LorreroApi.jbqNetWork(context, params, "RecipeQueryData");
		case 12: // 好友列表：保存到好友表
			CASE = 101;
			MyFriendListReq friendReq = (MyFriendListReq) params.get("friendListReq");
			String friends = LorreroApi.getMyFriendList(context, friendReq);
			if (friends == null || friends.length() == 0) {
				return null;
			}
			List<Map<String, Object>> friendList = new Gson().fromJson(friends,
					new TypeToken<List<Map<String, Object>>>() {
					}.getType());
			// The list is saved to the friend table before returning, so it is stored even if the
			// handler later ignores the reply.
			new FriendDB(context).saveFriendList(friendReq.getUserid(), friendList);
			return friendList;
		case 71: // 绑定推送clientid，成功时返回clientid
			ClientIdTaskReq clientIdReq = (ClientIdTaskReq) params.get("clientIdTaskReq");
			String bound = LorreroNewApi.AddBindClientIdTask(context, clientIdReq.getUserid(),
					clientIdReq.getClientid(), clientIdReq.getPushtype(), clientIdReq.getIconbadge());
			// AddBindClientIdTask returns "" on failure, which maps to CASE 101 and a null obj.
			// Any non-empty clientid counts as bound.
			CASE = bound.length() > 0 ? 1 : 101;
			return bound.length() > 0 ? bound : null;
		case 1300: // 消息同步：取新消息存入消息表，返回新消息数
			CASE = 101;
			Messagedb mdb = new Messagedb(context);
			// The largest stored message id is sent, so only newer messages come back and get
			// saved.
			String news = LorreroNewApi.getMessageList(context, (Integer) params.get("userid"), mdb.queryMaxid());
			if (news == null) {
				return null;
			}
			List<MessageResp> messages = new Gson().fromJson(news, new TypeToken<List<MessageResp>>() {
			}.getType());
			for (MessageResp m : messages) {
				mdb.save(m, "IN", 0);
			}
			CASE = 1;
			// The count is a boxed Integer, so zero new messages still gives a non-null obj and
			// arg1 1.
			return messages.size();
		case 4401: // 群成员 {userlist:[{userid, nickname, username, hx_id, logo}]}
			String members = LorreroApi.getCardMemberNumber(context, String.valueOf(params.get("groupid")),
					String.valueOf(params.get("type")), String.valueOf(params.get("page")));
			CASE = members != null && members.length() > 0 ? 1 : 101;
			return CASE == 1 ? members : null;
		case 2601: // 赛事名片 {activename, description, starttime, endtime, membercount, ...}
			String card = LorreroApi.getCompetCard(context, String.valueOf(params.get("activeid")));
			try {
				// CASE is set to 1 before parsing, and an empty or missing card returns null with
				// that value. Only a parse exception changes it to -2; Gson's JsonSyntaxException
				// is a RuntimeException, so it is caught here.
				CASE = 1;
				return card == null || card.length() == 0 ? null : new Gson().fromJson(card, CompetCard.class);
			} catch (RuntimeException e) {
				CASE = -2;
				return null;
			}
		case 26: // 我的赛事列表（一页）
			// parseList returns null for a blank reply and sets CASE to -2 for malformed JSON.
			// Otherwise CASE is left as it was before parsing.
			return parseList(LorreroApi.getMyAcitveList(context, (MyActiveReq) params.get("request")),
					new TypeToken<ArrayList<MyActivesListResp>>() {}.getType());
		case 110: // 竞赛任务列表
			return parseList(competeTask(context, "taskList", params),
					new TypeToken<ArrayList<CompeteTaskListResp>>() {}.getType());
		case 111: // 领取百科任务，返回答题时限（秒，1000为不限时）
			// These competition tasks return the raw reply text. competeTask sets CASE to 1 for
			// any reply and to 101 for none.
			return competeTask(context, "takeExam", params);
		case 112: // 百科任务的题目
			return parseList(competeTask(context, "examList", params),
					new TypeToken<ArrayList<CompeteTaskListBaikeResp>>() {}.getType());
		case 113: // 提交百科答案："1"奖励，"2"失败，"0"未完成，"3"已完成过，"4"已失败过
			return competeTask(context, "examAnswer", params);
		case 116: // 分享任务完成，"1"得到奖励
			return competeTask(context, "shareDone", params);
		case 117: // 问卷题目 {jilijuli, question:[...]}
			return competeTask(context, "questionnaire", params);
		case 118: // 领取问卷任务
			return competeTask(context, "takeQuestionnaire", params);
		case 119: // 提交问卷答案："yes"/"no"
			return competeTask(context, "questionnaireAnswer", params);
		case 1101: // 计步器绑定查询
			// Device branches pass the request object stored under each key to the server method,
			// along with its command name. device then decodes the reply into the result class and
			// sets CASE.
			return device(LorreroApi.jbqNetWork(context, params.get("bindquery"), "BindQuery"), R_BindQuer.class);
		case 1103: // 绑定计步设备（手机计步为DS101）
			return device(LorreroApi.jbqNetWork(context, params.get("BindDing"), "BindDing"), R_BindQuer.class);
		case 1155: // 解除设备绑定（血压计服务器的BloodRemoveDevice，按differentiationflag区分设备种类）
			return device(LorreroApi.PWNetWork(context, params.get("unbind"), "BloodRemoveDevice"), BindPWReq.class);
		case 3333: // 用户绑定的设备：按种类分组的列表
			Hashtable<String, String> owner = new Hashtable<String, String>();
			owner.put("userid", String.valueOf(params.get("userid")));
			String devices = PHPPostURl.sendPost(context.getString(R.string.lorrero_php) + "Device/deviceList/", owner);
			// Example: a "" reply sets CASE to 1, then parseList returns null without changing it,
			// so arg1 is -1 while CASE still reads 1.
			CASE = devices != null ? 1 : 101;
			return parseList(devices, new TypeToken<ArrayList<BaseDevice>>() {}.getType());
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
			// "weight", "sphy" and "gluc" go to weightNetWork, PWNetWork and SWNetWork. Any other
			// type, null included, goes to jbqNetWork.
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
		default:
			// An unknown task id returns null with CASE -1, so answer reports arg1 -1.
			CASE = -1;
			return null;
		}
	}

	/** 以参数表为表单请求PHP接口，返回应答文本；CASE为1成功、101连接失败 */
	private static String php(Context context, String path, Map<String, Object> params) {
		Hashtable<String, String> form = new Hashtable<String, String>();
		for (Map.Entry<String, Object> e : params.entrySet()) {
			// Hashtable rejects null values, so null parameters are left out of the form. Other
			// values become text; for example, a Double 30.5 becomes "30.5".
			if (e.getValue() != null) {
				form.put(e.getKey(), String.valueOf(e.getValue()));
			}
		}
		// The base address comes from the lorrero_php string resource with the path appended, e.g.
		// "Map/getRoute/".
		String resp = PHPPostURl.sendPost(context.getString(R.string.lorrero_php) + path, form);
		CASE = resp != null ? 1 : 101;
		return resp;
	}

	/** 竞赛任务接口：参数以表单提交到 lorrero_php 的 CompetitionTask/<action>/，非数字、字符串的参数以JSON提交 */
	private static String competeTask(Context context, String action, Map<String, Object> params) {
		Hashtable<String, String> form = new Hashtable<String, String>();
		for (Map.Entry<String, Object> e : params.entrySet()) {
			Object v = e.getValue();
			if (v != null) {
				// Strings and numbers are sent as plain text and anything else as JSON; for
				// example, Integer 3 becomes "3" and a list of 1 and 2 becomes "[1,2]".
				form.put(e.getKey(), v instanceof String || v instanceof Number ? String.valueOf(v) : new Gson().toJson(v));
			}
		}
		String resp = PHPPostURl.sendPost(context.getString(R.string.lorrero_php) + "CompetitionTask/" + action + "/", form);
		CASE = resp != null ? 1 : 101;
		return resp;
	}

	/** JSON数组转成列表；空或无法解析时返回null */
	private static <T> List<T> parseList(String json, Type type) {
		try {
			// A null or blank reply returns null without touching CASE, so the request's own
			// status stays.
			return json == null || json.trim().length() == 0 ? null : new Gson().<List<T>>fromJson(json, type);
		} catch (RuntimeException e) {
			// Malformed JSON overrides the request's CASE with -2.
			CASE = -2;
			return null;
		}
	}

	/** 设备服务器的应答为结果实体的JSON */
	private static <T> T device(String result, Class<T> cls) {
		T answer = JsonUtil.deserialize(result, cls, null);
		// A decoded reply gives 1, no reply gives 101, and a reply that cannot be decoded gives
		// -2.
		CASE = answer != null ? 1 : result == null ? 101 : -2;
		return answer;
	}
}
