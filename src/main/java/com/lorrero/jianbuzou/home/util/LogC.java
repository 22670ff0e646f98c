/*
 * Thin wrappers over android.util.Log that print only while the public static isDebug flag is
 * true.
 */
package com.lorrero.jianbuzou.home.util;

import android.util.Log;

/**
 * 日志开关: isDebug 为false时不输出
 */
public class LogC {

	/**
	 * The flag is mutable and process-wide; setting it to false silences every later call at once.
	 */
	public static boolean isDebug = true;

	public static void v(String tag, String msg) {
		if (isDebug) {
			// String.valueOf turns a null message into "null", because Log throws on a null
			// message.
			Log.v(tag, String.valueOf(msg));
		}
	}

	public static void d(String tag, String msg) {
		if (isDebug) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg) {
		if (isDebug) {
			Log.e(tag, String.valueOf(msg));
		}
	}
}
