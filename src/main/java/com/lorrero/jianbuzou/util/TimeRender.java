/*
 * Returns the current device time as yyyy-MM-dd HH:mm:ss, with a new formatter on each call so no
 * instance is shared between threads.
 */
package com.lorrero.jianbuzou.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 当前时间的字符串
 */
public class TimeRender {

	/**
	 * 当前时间, 格式 yyyy-MM-dd HH:mm:ss
	 */
	public static String getDate1() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		return format.format(new Date());
	}
}
