/*
 * Converts dates to and from the colon-separated device sync text, and formats them in the
 * digits-only server form, using the default locale and time zone.
 */
package com.lorrero.jianbuzou.myself.ble.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 蓝牙设备同步使用的时间格式转换，格式为 yyyy:MM:dd:HH:mm:ss。
 * 解析是宽松的，小时写为 24 时会顺延到次日 0 时。
 */
public class DateSyncUtil {

	private static final String SYNC_PATTERN = "yyyy:MM:dd:HH:mm:ss";
	private static final String SERVER_PATTERN = "yyyyMMddHHmmss";

	/**
	 * 把 yyyy:MM:dd:HH:mm:ss 字符串解析为时间
	 */
	public static Date parse(String time) throws ParseException {
		// A new formatter per call avoids sharing a SimpleDateFormat, which is not thread-safe,
		// across callers.
		SimpleDateFormat format = new SimpleDateFormat(SYNC_PATTERN);
		format.setLenient(true);
		return format.parse(time);
	}

	/**
	 * 把时间格式化为 yyyy:MM:dd:HH:mm:ss
	 */
	public static String formatDate(Date date) throws ParseException {
		return new SimpleDateFormat(SYNC_PATTERN).format(date);
	}

	/**
	 * 把时间格式化为服务器格式 yyyyMMddHHmmss
	 */
	public static String formatDate2(Date date) throws ParseException {
		return new SimpleDateFormat(SERVER_PATTERN).format(date);
	}
}
