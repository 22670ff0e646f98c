/*
 * Receives Getui push SDK broadcasts and dispatches on the "action" extra. For 10001, the payload
 * is acknowledged and parsed by JSONAnalysis into the type, subject and title fields and the
 * per-type counters. Then, depending on the type and on the SystemUtils checks, it posts a
 * notification whose tap reaches NotificationReceiver, deletes a friend locally, or requests the
 * friend list. For 10002, the client id is saved in "userstate.pre" and sent to the server with
 * task 71 when userState is "1". HttpApi results come back on mHander, and the static counters are
 * shared with NotificationReceiver, which resets them on tap.
 */
package com.lorrero.jianbuzou.home.getui.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.easemob.chat.EMChatManager;
import com.igexin.sdk.PushManager;
import com.lorrero.jianbuzou.R;
import com.lorrero.jianbuzou.db.FriendDB;
import com.lorrero.jianbuzou.db.Messagedb;
import com.lorrero.jianbuzou.easemob.chatuidemo.db.InviteMessgeDao;
import com.lorrero.jianbuzou.entity.LoginUser;
import com.lorrero.jianbuzou.entity.req.ClientIdTaskReq;
import com.lorrero.jianbuzou.entity.req.MyFriendListReq;
import com.lorrero.jianbuzou.home.getui.activity.GetuiSdkDemoActivity;
import com.lorrero.jianbuzou.home.getui.util.SystemUtils;
import com.lorrero.jianbuzou.logic.Task;
import com.lorrero.jianbuzou.wanbuapi.HttpApi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Demo的广播接收器 接受信息并且进行相应的处理
 * StringBuilder        payloadData         传过来的信息字符串
 */
public class PushDemoReceiver extends BroadcastReceiver {
	/**
	 * Server reply for task 71, compared with clientid in mHander.
	 */
	private String resp;
	private String clientid;
	private SharedPreferences sharedPreferencesUser;
	private FriendDB friendDB;
	private Messagedb mdb;
	private int userId;
	private Context context;
	/**
	 * Counters are static so they outlive a single broadcast while the process lives; instance
	 * fields do not.
	 */
	public static int upload_remindNum = 0;
	
	/**
	 * type, subject and title are set by JSONAnalysis and then read by onReceive for the
	 * notification text and branching.
	 */
	String title;//标题
	String subject;
	String type;//消息类型
	int iconbadge;//图标上的标记
	/**
	 * Each counter is incremented by JSONAnalysis for its own type and reset by
	 * NotificationReceiver, so it counts messages of that type since the last notification tap.
	 */
	public static int jzzsNum = 0;//记录收到同一类型消息的数目
	public static int jskbNum = 0;
	public static int removefriendNum = 0;
	public static int validateNum = 0;
	public static int validate_chumNum = 0;
	public static int befriendNum = 0;
	public static int befriendChumNum = 0;
	/**
	 * Count for the type of the last parsed message, shown as "[n条]"; for example, after two jzzs
	 * messages and then one jskb message it is 1.
	 */
	public static int newestMessTypeNum = 0;
	
	/**
	 * Every received payload is appended with a trailing newline; nothing in this class clears it.
	 */
	public static StringBuilder payloadData = new StringBuilder();
	public static boolean fromGeTuiPush = false;//是否是从个推过来的推送消息进来的，如果是为true，如果否则为false

	@Override
	public void onReceive(final Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		
		Log.d("GetuiSdkDemo", "onReceive() action=" + bundle.getInt("action"));
		this.context = context;
		// Database helpers and the user id are refreshed on each broadcast; the removefriend
		// branches and getFriendList use them.
		friendDB = new FriendDB(context);
		mdb = new Messagedb(context);
		userId = LoginUser.getInstance(context).getUserid();
		switch (bundle.getInt("action")) {

		case 10001:
			// 获取透传消息
			byte[] payload = bundle.getByteArray("payload");
			String taskid = bundle.getString("taskid");
			String messageid = bundle.getString("messageid");
			
			// Sends a receipt for this task and message id back to the push SDK; the result is
			// only printed.
			boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
			System.out.println("第三方回执接口调用" + (result ? "成功" : "失败"));
			if (payload != null) {
				// new String(byte[]) decodes with the platform default charset.
				String data = new String(payload);
				// Must run before the notification is built, since the text, the counters and the
				// type branches below read the fields it sets.
				JSONAnalysis(data);

				
				Log.d("GetuiSdkDemo", "receiver payload : " + data);
				
				// 更新payloadData
				payloadData.append(data);
				payloadData.append("\n");
				
				//获取通知栏管理器管理
				Intent intent2=new Intent(context, NotificationReceiver.class);
				// Request code 0 with FLAG_UPDATE_CURRENT means every notification shares one
				// PendingIntent to NotificationReceiver.
				PendingIntent pendingIntent=PendingIntent.getBroadcast(context, 0, intent2, PendingIntent.FLAG_UPDATE_CURRENT);
				NotificationCompat.Builder builder=new NotificationCompat.Builder(context);
				// For example, the third jzzs message with subject "S" shows "[3条]S" and the
				// ticker "您收到[3条]" followed by the title and "消息".
				builder.setContentTitle(title).setContentText("["+newestMessTypeNum+"条]"+subject)
				.setTicker("您收到["+newestMessTypeNum+"条]"+title+"消息").setAutoCancel(true)
				.setContentIntent(pendingIntent).setSmallIcon(R.drawable.icon).setDefaults(Notification.DEFAULT_SOUND);
				NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				//判断程序是否在运行状态
				if (SystemUtils.isAppAlive(context, context.getPackageName())) {
					if (SystemUtils.isAPPisBackground(context, context.getPackageName())) {
						// Each type has a fixed notification id (0, 1, 3–7), so a new message
						// replaces the earlier entry of its type with the updated count;
						// removefriend posts none.
						if (type.equals("jzzs")) {
							notificationManager.notify(0, builder.getNotification());
						}else if (type.equals("jskb")) {
							notificationManager.notify(1, builder.getNotification());
						}else if (type.equals("removefriend")) {//删除好友
							// subject carries the removed friend's id as a decimal string;
							// Integer.valueOf throws NumberFormatException on anything else.
							Map<String, Object> friendInfoMap = friendDB.queryFriendInfoByfriendid(Integer.valueOf(subject));
							String friend_hx_id = (String) friendInfoMap.get("friend_hx_id");
							mdb.updateSyncStatus(Integer.valueOf(subject), "zhaohu_agree", userId);
							// friend_hx_id is read before deleteFriend because the row is gone
							// afterwards.
							friendDB.deleteFriend(Integer.valueOf(subject));
							// Chat history and invite records are removed only when the friend had
							// a non-empty hx id.
							if(friend_hx_id!=null&&!friend_hx_id.equals("")){
						    	//同时删除好友的环信聊天记录
						    	EMChatManager.getInstance().deleteConversation(friend_hx_id, false, true);
						    	//删除环信的添加他人申请记录表中的记录
						    	InviteMessgeDao dao = new InviteMessgeDao(context);								
						        dao.deleteMessage(friend_hx_id);
						    }
						}else if (type.equals("validate")) {
							notificationManager.notify(3, builder.getNotification());
						}else if (type.equals("validate_chum")) {
							notificationManager.notify(4, builder.getNotification());
						}else if (type.equals("friend")) {
							notificationManager.notify(5, builder.getNotification());
							// A friend message also refreshes the friend list from the server; the
							// result is handled in mHander case 12.
							getFriendList();
						}else if (type.equals("friend_chum")) {
							notificationManager.notify(6, builder.getNotification());
						}else if (type.equals("upload_remind")) {
							notificationManager.notify(7, builder.getNotification());
						}
					}else{//不进行通知栏提醒
						// In the foreground no notification is shown, but friend removal and the
						// list refresh still run.
						if (type.equals("removefriend")) {
							Map<String, Object> friendInfoMap = friendDB.queryFriendInfoByfriendid(Integer.valueOf(subject));
							String friend_hx_id = (String) friendInfoMap.get("friend_hx_id");
							mdb.updateSyncStatus(Integer.valueOf(subject), "zhaohu_agree", userId);
							friendDB.deleteFriend(Integer.valueOf(subject));
							if(friend_hx_id!=null&&!friend_hx_id.equals("")){
						    	//同时删除好友的环信聊天记录
						    	EMChatManager.getInstance().deleteConversation(friend_hx_id, false, true);
						    	//删除环信的添加他人申请记录表中的记录
						    	InviteMessgeDao dao = new InviteMessgeDao(context);									
						        dao.deleteMessage(friend_hx_id);
						    }

						}else if (type.equals("friend")) {
							getFriendList();
						}
					}					
				}else{
					// Same handling as the background branch, used when the app process is not
					// alive.
					if (type.equals("jzzs")) {
						notificationManager.notify(0, builder.getNotification());
					}else if (type.equals("jskb")) {
						notificationManager.notify(1, builder.getNotification());
					}else if (type.equals("removefriend")) {
						Map<String, Object> friendInfoMap = friendDB.queryFriendInfoByfriendid(Integer.valueOf(subject));
						String friend_hx_id = (String) friendInfoMap.get("friend_hx_id");
						mdb.updateSyncStatus(Integer.valueOf(subject), "zhaohu_agree", userId);
						friendDB.deleteFriend(Integer.valueOf(subject));
						if(friend_hx_id!=null&&!friend_hx_id.equals("")){
					    	//同时删除好友的环信聊天记录
					    	EMChatManager.getInstance().deleteConversation(friend_hx_id, false, true);
					    	//删除环信的添加他人申请记录表中的记录
					    	InviteMessgeDao dao = new InviteMessgeDao(context);									
					        dao.deleteMessage(friend_hx_id);
					    }

					}else if (type.equals("validate")) {
						notificationManager.notify(3, builder.getNotification());
					}else if (type.equals("validate_chum")) {
						notificationManager.notify(4, builder.getNotification());
					}else if (type.equals("friend")) {
						notificationManager.notify(5, builder.getNotification());
						getFriendList();
					}else if (type.equals("friend_chum")) {
						notificationManager.notify(6, builder.getNotification());
					}else if (type.equals("upload_remind")) {
						notificationManager.notify(7, builder.getNotification());
					}
				}
				
				// 显示payloadData
				if(GetuiSdkDemoActivity.tLogView != null){
					GetuiSdkDemoActivity.tLogView.append(data + "\n");
				}	
				
			}
			break;

		case 10002:
			// 获取ClientID(CID)
			// 第三方应用需要将CID上传到第三方服务器，并且将当前用户帐号和CID进行关联，以便日后通过用户帐号查找CID进行消息推送
			clientid = bundle.getString("clientid");
			
			sharedPreferencesUser = context.getSharedPreferences(
					"userstate.pre", Context.MODE_PRIVATE);
			// Stores the id even when no server request follows, so it is available later.
			sharedPreferencesUser.edit().putString("clientid", clientid)
					.commit();
			
			//当登陆后进行推送类型的更新
			int userId = LoginUser.getInstance(context).getUserid();
			// userState defaults to "0", which skips the request; a non-numeric value makes
			// Integer.valueOf throw.
			int pushtype = Integer.valueOf(sharedPreferencesUser.getString(
					"userState", "0"));
			// The id is uploaded only when userState is 1 and the client id is non-empty.
			if (pushtype == 1 && clientid != null && !clientid.equals("")) {

				ClientIdTaskReq clientIdTaskReq = new ClientIdTaskReq();
				clientIdTaskReq.setClientid(clientid);
				clientIdTaskReq.setUserid(userId);
				clientIdTaskReq.setPushtype(pushtype);
				clientIdTaskReq.setIconbadge(0);				
				HashMap<String, Object> clientIdTaskMap = new HashMap<String, Object>();
				clientIdTaskMap.put("clientIdTaskReq", clientIdTaskReq);
				// Task id 71 routes the HttpApi result to case 71 in mHander.
				Task clientIdTaskTask = new Task(71,
						clientIdTaskMap);
				HttpApi clientIdTaskHttpApi = new HttpApi(context,mHander,clientIdTaskTask);
				clientIdTaskHttpApi.start();
			}

			
			if(GetuiSdkDemoActivity.tView != null){				
				GetuiSdkDemoActivity.tView.setText(clientid);
			}		
			break;

		default:
			break;
		}
	}
	//获取好友列表
	private void getFriendList() {
		MyFriendListReq friendReq = new MyFriendListReq();

	    // fgid -1 with start 0 and end 100 requests at most the first hundred entries of the list.
	    friendReq.setFgid(-1);
		friendReq.setUserid(userId);// 当前用户id
		friendReq.setStartnum(0);// 查询的起始数
		// 查询的结束数
		friendReq.setEndnum(100);
		HashMap<String, Object> reqParamMap = new HashMap<String, Object>();
		reqParamMap.put("friendListReq", friendReq);
		// Task id 12 matches case 12 in mHander.
		Task friendListTask = new Task(12,
				reqParamMap);
		HttpApi friendListHttpApi = new HttpApi(context,mHander,friendListTask);
		friendListHttpApi.start();
	
	}
	//解析消息，获取消息的标题，消息类型
	protected void JSONAnalysis(String data) {
		JSONObject object;
		try {
			// optString returns "" for missing keys, so a parsed message without "type" matches no
			// branch, increments no counter and leaves newestMessTypeNum unchanged.
			object = new JSONObject(data);
			type = object.optString("type");
			subject = object.optString("subject");
			title = object.optString("title");
			iconbadge = object.optInt("iconbadge");
			if (type.equals("jzzs")) {
				jzzsNum ++;
				newestMessTypeNum = jzzsNum;
			}else if (type.equals("jskb")) {
				jskbNum ++;
				newestMessTypeNum = jskbNum;
			}else if (type.equals("removefriend")) {
				removefriendNum ++;
				newestMessTypeNum = removefriendNum;
			}else if (type.equals("validate")) {
				validateNum ++;
				newestMessTypeNum = validateNum;
			}else if (type.equals("validate_chum")) {
				validate_chumNum ++;
				newestMessTypeNum = validate_chumNum;
			}else if (type.equals("friend")) {
				befriendNum ++;
				newestMessTypeNum = befriendNum;
			}else if (type.equals("friend_chum")) {
				befriendChumNum ++;
				newestMessTypeNum = befriendChumNum;
			}else if (type.equals("upload_remind")) {
				upload_remindNum ++;
				newestMessTypeNum = upload_remindNum;
				Log.d("yao", "PushDemoReceiver==upload_remindNum:"+upload_remindNum+"  PushDemoReceiver==newestMessTypeNum:"+newestMessTypeNum);
			}
			
		} catch (JSONException e) {
			// On a parse failure the fields keep the values from any earlier message on this
			// instance.
			e.printStackTrace();
		}
		
	}
	
	// 网络事件处理Handler
	private Handler mHander = new Handler() {

		// msg.what carries the HttpApi task id and arg1 a status; -100 is skipped in both cases.
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			// 更改推送状态
			case 71:
				if (msg.arg1 != -100) {
					// Status 110 carries the server's string reply in obj; it counts as success
					// only when it equals the client id sent.
					if (msg.arg1 == 110) {
						resp = (String) msg.obj;
						if(resp.equals(clientid)){
							Log.e("yao","登陆时返回给server clientid成功");
						}else{
							Log.e("yao","登陆时返回给server clientid失败");
						}

					}
					if (msg.arg1 == -110) {

					}
				}
				break;
			// 好友列表
			case 12:
				if (msg.arg1 != -100) {
					// Status 1 carries the friend list in obj; it is only logged here.
					if (msg.arg1 == 1) {
						List<Map<String, Object>> list = (List<Map<String, Object>>) msg.obj;
						if (list != null && !list.equals("")) {
							Log.d("yao", "好友列表有数据");
						}
						
					}
					if (msg.arg1 == -1) {

					}
				}
			break;
			default:
				break;
			}

		}

	};
}
