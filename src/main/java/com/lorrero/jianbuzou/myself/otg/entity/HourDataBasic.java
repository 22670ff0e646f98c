/*
 * Holds one hourly packet as read from the pedometer in public mutable fields, and builds the
 * "date time" key, such as "yyyyMMdd HH:00:00", that lets two reads of one hour be merged.
 */
package com.lorrero.jianbuzou.myself.otg.entity;

/**
 * 从计步器读到的一个小时包：包号、日期（yyyyMMdd）、时间（HH:00:00）与该小时的数据串
 */
public class HourDataBasic {

	public int dataNumber;
	public String strDate;
	public String strTime;
	public String hourdata;

	public HourDataBasic(int dataNumber, String strDate, String strTime, String hourdata) {
		this.dataNumber = dataNumber;
		this.strDate = strDate;
		this.strTime = strTime;
		this.hourdata = hourdata;
	}

	/** 这一小时的键：日期加时间，同一小时读到两次时据此合并 */
	public String getWalkdate() {
		return strDate + " " + strTime;
	}
}
