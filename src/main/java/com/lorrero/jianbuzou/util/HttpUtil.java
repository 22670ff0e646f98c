/*
 * Two thin wrappers that both defer to HttpApi.isNetworkAvailable; checkNet adds nothing beyond
 * the same check.
 */
package com.lorrero.jianbuzou.util;

import android.content.Context;

import com.lorrero.jianbuzou.wanbuapi.HttpApi;

/**
 * 网络是否可用的判断
 */
public class HttpUtil {

	/**
	 * 当前是否有已连接的网络
	 */
	public static boolean isNetworkAvailable(Context context) {
		return HttpApi.isNetworkAvailable(context);
	}

	/**
	 * 同 isNetworkAvailable，发起请求前检查网络
	 */
	public static boolean checkNet(Context context) {
		return isNetworkAvailable(context);
	}
}
