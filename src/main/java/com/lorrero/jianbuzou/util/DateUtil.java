/*
 * Formats timestamps that may be in seconds or milliseconds, choosing the unit by size, and turns
 * all-digit strings into date text.
 */
package com.lorrero.jianbuzou.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化
 */
public class DateUtil {

	/** 小于这个数的时间戳按秒算, 否则按毫秒算 */
	private static final long SECONDS_LIMIT = 100000000000L;

	/**
	 * 时间戳(秒或毫秒)按 pattern 格式化, 如 formatData("yyyy.MM.dd", 1420041600)
	 */
	public static String formatData(String pattern, long timestamp) {
		// 1420041600 is below the limit, so it becomes 1420041600000 ms; a millisecond stamp below
		// the limit would be before 1973 and is read as seconds.
		long millis = timestamp < SECONDS_LIMIT ? timestamp * 1000 : timestamp;
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
	}

	/**
	 * 时间戳(秒或毫秒)转 yyyy-MM-dd HH:mm:ss
	 */
	public static String getDate(long timestamp) {
		return formatData("yyyy-MM-dd HH:mm:ss", timestamp);
	}

	/**
	 * 数字串按时间戳转成 yyyy-MM-dd HH:mm:ss; 已是日期文本(或空)时原样返回
	 */
	public static String getDate(String time) {
		if (time == null) {
			return null;
		}
		String t = time.trim();
		if (t.length() == 0 || !t.matches("\\d+")) {
			return time;
		}
		try {
			return getDate(Long.parseLong(t));
		} catch (NumberFormatException e) {
			return time;
		}
	}
}
