package com.lorrero.jianbuzou.home.util;

import android.content.Context;

/**
 * 网络请求（修改密码等所用）；这里只有网络是否可用的判断
 */
public class HttpApi {

	public static boolean isNetworkAvailable(Context context) {
		return com.lorrero.jianbuzou.wanbuapi.HttpApi.isNetworkAvailable(context);
	}
}
