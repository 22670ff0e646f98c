/*
 * Null-safe connectivity check: a null context gives false without calling HttpApi.
 */
package com.lorrero.jianbuzou.util;

import android.content.Context;

import com.lorrero.jianbuzou.wanbuapi.HttpApi;

/**
 * 网络状态
 */
public class NetworkUtil {

	/**
	 * 当前是否有已连接的网络
	 */
	public static boolean isConnectingToInternet(Context context) {
		return context != null && HttpApi.isNetworkAvailable(context);
	}
}
