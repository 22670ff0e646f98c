/*
 * Parses a date string with a fresh SimpleDateFormat on each call, in the default locale and time
 * zone, and returns null on ParseException.
 */
package com.lorrero.jianbuzou.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期字符串与 Date 的转换
 */
public class DateConvers {

	/** 按格式解析日期，无法解析时返回 null */
	public static Date stringToDate(String date, String format) {
		try {
			return new SimpleDateFormat(format).parse(date);
		} catch (ParseException e) {
			return null;
		}
	}
}
