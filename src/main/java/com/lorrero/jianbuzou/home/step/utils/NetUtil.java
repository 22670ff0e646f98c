/*
 * Two stateless checks on system services. The first reports the active network's kind as 0 none,
 * 1 Wi-Fi or 2 mobile. The second tells whether a service with a given class name is among the
 * running services. Both give the negative answer, 0 or false, when the system service is
 * unavailable.
 */
package com.lorrero.jianbuzou.home.step.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;

/**
 * 网络状态及服务运行状态判断
 */
public class NetUtil {

	/** 无网络 */
	private static final int NETWORN_NONE = 0;
	/** WIFI */
	private static final int NETWORN_WIFI = 1;
	/** 移动网络 */
	private static final int NETWORN_MOBILE = 2;

	/**
	 * 当前网络状态：0 无网络，1 WIFI，2 移动网络
	 */
	public static int getNetworkState(Context context) {
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connManager == null) {
			return NETWORN_NONE;
		}
		NetworkInfo info = connManager.getActiveNetworkInfo();
		// A network that is present but not connected counts as none, so a network that is still
		// connecting returns 0.
		if (info == null || !info.isConnected()) {
			return NETWORN_NONE;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return NETWORN_WIFI;
		}
		// Every connected type other than Wi-Fi, such as ethernet or Bluetooth, is reported as
		// mobile.
		return NETWORN_MOBILE;
	}

	/**
	 * 指定类名的服务是否在运行
	 *
	 * @param className 服务的完整类名
	 */
	public static boolean isServiceRunning(Context context, String className) {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		if (activityManager == null) {
			return false;
		}
		// Integer.MAX_VALUE asks for an uncapped list; on newer platforms the list holds only the
		// caller's own services.
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager
				.getRunningServices(Integer.MAX_VALUE);
		if (serviceList == null) {
			return false;
		}
		for (ActivityManager.RunningServiceInfo info : serviceList) {
			// Comparison is exact on the full class name, so a simple name never matches.
			if (info.service.getClassName().equals(className)) {
				return true;
			}
		}
		return false;
	}
}
