package com.lorrero.jianbuzou.home.util;

import android.content.Context;

/**
 * 新接口的请求线程（这里只用到网络检查）
 */
public class HttpApi {

	public static boolean isNetworkAvailable(Context context) {
		return com.lorrero.jianbuzou.wanbuapi.HttpApi.isNetworkAvailable(context);
	}
}
