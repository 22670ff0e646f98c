/*
 * Stand-in for the Getui push SDK's PushManager (the SDK is not available to this build): only the
 * members the app calls, plus deliver(), by which the replacement server's push service hands a
 * message to this device. initialize() gives the app a client id, and deliver() a message, by the
 * broadcast the SDK sends ("com.igexin.sdk.action.<package>", extras action 10002 clientid /
 * 10001 payload, taskid, messageid); feedback is kept as the SDK would report it.
 */
package com.igexin.sdk;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import android.content.Context;
import android.content.Intent;

public class PushManager {

	private static final PushManager instance = new PushManager();

	private Context context;
	private String clientid;
	private final List<String> feedback = new ArrayList<String>();

	private PushManager() {
	}

	public static PushManager getInstance() {
		return instance;
	}

	/** 初始化：首次生成本机的 clientid，并以广播交给应用 */
	public synchronized void initialize(Context context) {
		this.context = context.getApplicationContext();
		// A new clientid each process here; Getui keeps one per install.
		if (clientid == null) {
			clientid = UUID.randomUUID().toString().replace("-", "");
		}
		Intent intent = action();
		intent.putExtra("action", 10002);
		intent.putExtra("clientid", clientid);
		this.context.sendBroadcast(intent);
	}

	public synchronized String getClientid(Context context) {
		return clientid;
	}

	/** 推送服务投递一条透传消息；不是本机的 clientid 或未初始化时返回 false */
	public synchronized boolean deliver(String clientid, String taskid, String messageid, byte[] payload) {
		if (context == null || !clientid.equals(this.clientid)) {
			return false;
		}
		Intent intent = action();
		intent.putExtra("action", 10001);
		intent.putExtra("taskid", taskid);
		intent.putExtra("messageid", messageid);
		intent.putExtra("payload", payload);
		context.sendBroadcast(intent);
		return true;
	}

	/** 回执：记录 taskid/messageid/actionid */
	public synchronized boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
		if (taskid == null || messageid == null) {
			return false;
		}
		// Getui reports this to its server; here it is only listed.
		feedback.add(taskid + "/" + messageid + "/" + actionid);
		return true;
	}

	private Intent action() {
		Intent intent = new Intent("com.igexin.sdk.action." + context.getPackageName());
		intent.setPackage(context.getPackageName());
		return intent;
	}
}
