/*
 * Sends one error report to the server on a background thread. run builds a parameter table from
 * the logged-in user id, the given type and message, the phone model and the app version. It posts
 * the table through LorreroApi.uploadErrorMsg and logs the reply.
 */
package com.lorrero.jianbuzou.util;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.lorrero.jianbuzou.entity.LoginUser;
import com.lorrero.jianbuzou.wanbuapi.LorreroApi;

import java.util.Hashtable;

/**
 * 后台上报错误信息(绑定/上传失败等), type 为错误类别, 如 "4"
 */
public class UploadErrorThread extends Thread {

	private static final String TAG = "UploadErrorThread";

	private Context context;
	private String msg;
	private String type;

	public UploadErrorThread(Context context, String msg, String type) {
		this.context = context;
		this.msg = msg;
		this.type = type;
	}

	@Override
	public void run() {
		try {
			// Hashtable rejects null values, so each field that may be null is replaced by an
			// empty string before put.
			Hashtable<String, String> param = new Hashtable<String, String>();
			param.put("userid", String.valueOf(LoginUser.getInstance(context).getUserid()));
			param.put("type", type == null ? "" : type);
			param.put("content", msg == null ? "" : msg);
			param.put("phonemodel", Build.MODEL == null ? "" : Build.MODEL);
			param.put("appversion", Config.getVerName(context));
			String resp = LorreroApi.uploadErrorMsg(context, param);
			Log.i(TAG, "uploadErrorMsg resp:" + resp);
		} catch (Exception e) {
			// Any failure is only printed, and the report is dropped without a retry. A null
			// version name would make put throw and end up here too.
			e.printStackTrace();
		}
	}
}
