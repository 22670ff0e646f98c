/*
 * Shifts a compact date string by a number of days and keeps its format.
 */
package com.lorrero.jianbuzou.home.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtils {

	/**
	 * 计步日期 date 加减 days 天, 格式不变. 本地计步表的日期是 yyMMdd(如 "150312"),
	 * 也接受 yyyyMMdd; 无法解析时原样返回.
	 */
	public static String getStartDate2(String date, int days) {
		if (date == null) {
			return null;
		}
		// Only a length of 8 selects yyyyMMdd; any other length, such as "150312", uses yyMMdd.
		String pattern = date.length() == 8 ? "yyyyMMdd" : "yyMMdd";
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
		// Strict parsing rejects an impossible date such as "150230", so it comes back unchanged
		// instead of rolling into March.
		format.setLenient(false);
		try {
			Calendar c = Calendar.getInstance();
			c.setTime(format.parse(date));
			// Adding days crosses month and year ends, so "151231" plus 1 gives "160101".
			c.add(Calendar.DAY_OF_MONTH, days);
			return format.format(c.getTime());
		} catch (ParseException e) {
			return date;
		}
	}
}
