/*
 * Keeps the daily data date range in static fields, so one range is shared across the whole
 * process.
 */
package com.lorrero.jianbuzou.entity;

/**
 * 个人空间的日数据查询范围（开始、结束日期）
 */
public class UserSpace {

	private static String dayStartDate = "";
	private static String dayEndDate = "";

	/**
	 * Only setters exist here, so the fields are never read inside this class.
	 */
	public static void setDayStartDate(String date) {
		dayStartDate = date;
	}

	public static void setDayEndDate(String date) {
		dayEndDate = date;
	}
}
