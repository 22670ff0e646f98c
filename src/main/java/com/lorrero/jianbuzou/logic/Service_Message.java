/*
 * Declares a service with no binding whose only added behaviour is the static exitApp, which stops
 * it through the given context.
 */
package com.lorrero.jianbuzou.logic;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * 登录后启动的消息服务；退出登录或切换账号时由exitApp停止
 */
public class Service_Message extends Service {

	public static void exitApp(Context context) {
		context.stopService(new Intent(context, Service_Message.class));
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
