/*
 * Formats a chat message time, using a shorter pattern the closer the date is to now.
 */
package com.lorrero.jianbuzou.easemob.chatuidemo.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 聊天列表的时间显示
 */
public class DateUtils {

	/** 今天的显示时分，今年的显示月日时分，更早的显示年月日 */
	public static String getTimestampString(Date date) {
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		String pattern;
		// The year is compared first because DAY_OF_YEAR alone would match the same day in another
		// year. A time from earlier today falls through to "HH:mm", for example "09:30".
		if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
			pattern = "yyyy-MM-dd";
		} else if (now.get(Calendar.DAY_OF_YEAR) != then.get(Calendar.DAY_OF_YEAR)) {
			pattern = "MM-dd HH:mm";
		} else {
			pattern = "HH:mm";
		}
		// A new SimpleDateFormat is built on each call, so the non-thread-safe class is never
		// shared.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}
}
