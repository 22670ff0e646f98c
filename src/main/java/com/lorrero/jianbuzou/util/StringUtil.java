/*
 * Converts server timestamps from Beijing time into a given whole-hour zone; when parsing fails it
 * falls back to the current time or the raw input.
 */
package com.lorrero.jianbuzou.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 字符串处理
 */
public class StringUtil {

	/** 服务器时间所在的时区(北京时间) */
	private static final String SERVER_ZONE = "GMT+8";
	private static final String PATTERN = "yyyyMMddHHmmss";

	/**
	 * 把服务器时间(北京时间, yyyyMMddHHmmss)换算成设备所在时区的时间, 格式不变.
	 * timezone 为整点时区偏移, 如 "8"、"-5"; 无法解析时原样返回服务器时间.
	 * 服务器时间为空或格式不对时用当前时间.
	 */
	public static String formatTime(String servertime, String timezone) {
		SimpleDateFormat serverFormat = new SimpleDateFormat(PATTERN, Locale.CHINA);
		serverFormat.setTimeZone(TimeZone.getTimeZone(SERVER_ZONE));
		Date date;
		try {
			if (servertime == null || servertime.trim().length() < 12) {
				throw new ParseException(String.valueOf(servertime), 0);
			}
			String t = servertime.trim();
			// A 12-digit, minute-precision time gets "00" seconds; longer input is cut to 14
			// digits.
			if (t.length() == 12) {
				t = t + "00";
			}
			date = serverFormat.parse(t.substring(0, 14));
		} catch (ParseException e) {
			date = new Date();
		}
		int offset;
		try {
			offset = Integer.parseInt(timezone.trim());
		} catch (Exception e) {
			// A null or non-numeric timezone returns the untrimmed input when it was long enough,
			// and otherwise the current time as Beijing time.
			return servertime != null && servertime.trim().length() >= 12 ? servertime : serverFormat.format(date);
		}
		SimpleDateFormat localFormat = new SimpleDateFormat(PATTERN, Locale.CHINA);
		// Example: 20150101120000 in Beijing time with timezone "-5" is formatted in GMT-5 as
		// 20141231230000.
		localFormat.setTimeZone(TimeZone.getTimeZone(offset >= 0 ? "GMT+" + offset : "GMT" + offset));
		return localFormat.format(date);
	}
}
