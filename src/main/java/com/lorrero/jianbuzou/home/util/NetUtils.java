/*
 * A single pass-through that answers network availability with the check in the wanbuapi HttpApi
 * class.
 */
package com.lorrero.jianbuzou.home.util;

import android.content.Context;

import com.lorrero.jianbuzou.wanbuapi.HttpApi;

/**
 * 网络状态
 */
public class NetUtils {

	/** 当前是否有可用网络 */
	public static boolean checkNetWorkStatu(Context context) {
		return HttpApi.isNetworkAvailable(context);
	}
}
