/*
 * Two string helpers: a device identifier that falls back from IMEI to ANDROID_ID and then to an
 * empty string, and an hour range formatted as "HH:00-HH:00".
 */
package com.lorrero.jianbuzou.home.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.List;

/**
 * 字符串工具
 */
public class StringUtils {

	/**
	 * 手机IMEI, 作为本机序列号; 没有权限或取不到时用 ANDROID_ID; 都没有返回""
	 */
	public static String getImeiFromPhone(Context context) {
		String imei = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				// getDeviceId throws SecurityException without phone-state permission, and for
				// ordinary apps on newer platforms, so the catch moves on to the fallback.
				imei = tm.getDeviceId();
			}
		} catch (Exception e) {
			// 无 READ_PHONE_STATE 权限或系统不再提供IMEI
			imei = null;
		}
		// A blank id counts as missing, so "  " falls through to ANDROID_ID.
		if (imei == null || imei.trim().length() == 0) {
			try {
				imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			} catch (Exception e) {
				imei = null;
			}
		}
		// Callers get "" rather than null, always trimmed.
		return imei == null ? "" : imei.trim();
	}

	/**
	 * 起止整点 [开始, 结束] 格式化为 "HH:00-HH:00", 如 [6, 8] -> "06:00-08:00".
	 * 设置界面按固定位置(0-2, 6-8)读回小时, 格式不能改.
	 */
	public static String formatTime(List<Integer> hours) {
		// Fewer than two entries, or a null bound, returns "".
		if (hours == null || hours.size() < 2 || hours.get(0) == null || hours.get(1) == null) {
			return "";
		}
		return twoDigits(hours.get(0)) + ":00-" + twoDigits(hours.get(1)) + ":00";
	}

	private static String twoDigits(int n) {
		// Only 0 to 9 get a leading zero, so 6 gives "06"; 10 and above, and negatives such as -1,
		// print as they are.
		return n < 10 && n >= 0 ? "0" + n : String.valueOf(n);
	}
}
