/*
 * Worker thread that runs one Task and reports to a Handler. It sends a message whose what is the
 * task id and whose arg1 holds the server's integer reply, or -1. The message is sent once per
 * run. doTask picks the request by task id: only id 200 posts a form, and any other id yields
 * null, which becomes -1. The network check is delegated to the other HttpApi class.
 */
package com.lorrero.jianbuzou.home.util;

import java.util.Hashtable;
import java.util.Map;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lorrero.jianbuzou.R;
import com.lorrero.jianbuzou.home.entity.Task;
import com.lorrero.jianbuzou.util.BOM.PHPPostURl;

/**
 * 新接口的请求线程：结果以Message发回，what为任务号，arg1为服务器返回码（0成功），-1为网络异常
 */
public class HttpApi extends Thread {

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
		// obtainMessage sets what to the task id, so the handler can tell tasks apart.
		Message msg = handler.obtainMessage(task.getTaskID());
		// Presetting -1 makes no network, a null reply and a non-numeric reply all report the same
		// code.
		msg.arg1 = -1;
		if (isNetworkAvailable(context)) {
			String result = doTask(context, task);
			try {
				// A null result throws on trim and is caught below; a reply such as " 0\n" parses
				// to 0.
				msg.arg1 = Integer.parseInt(result.trim());
			} catch (Exception e) {
				msg.arg1 = -1;
			}
		}
		// The message is handled on the handler's thread, not on this worker thread.
		handler.sendMessage(msg);
	}

	public static boolean isNetworkAvailable(Context context) {
		// The name is fully qualified because this class has the same simple name.
		return com.lorrero.jianbuzou.wanbuapi.HttpApi.isNetworkAvailable(context);
	}

	/** 按任务号请求，返回服务器的应答文本，失败为null */
	private static String doTask(Context context, Task task) {
		Map<String, Object> params = task.getTaskParam();
		switch (task.getTaskID()) {
		case 200: // 修改密码：{userid, oldpassword(MD5), newpassword(MD5)}，应答为返回码
			Hashtable<String, String> form = new Hashtable<String, String>();
			// The form takes strings only, so every value goes through String.valueOf, and a null
			// value becomes "null".
			for (Map.Entry<String, Object> e : params.entrySet()) {
				form.put(e.getKey(), String.valueOf(e.getValue()));
			}
			// The endpoint is the base address from string resources followed by a fixed path.
			return PHPPostURl.sendPost(context.getString(R.string.lorrero_php) + "Member/changePassword/", form);
		default:
			return null;
		}
	}
}
