package com.lorrero.jianbuzou.home.util;

import android.content.Context;

import com.lorrero.jianbuzou.wanbuapi.HttpApi;

/**
 * 网络状态
 */
public class NetUtils {

	/** 有可用网络时为true */
	public static boolean checkNetWorkStatu(Context context) {
		return HttpApi.isNetworkAvailable(context);
	}
}
