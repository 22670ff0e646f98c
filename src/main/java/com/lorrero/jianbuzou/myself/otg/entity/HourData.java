/*
 * Holds one day of hourly pedometer values in 26 comma-separated string slots. The constructor
 * fills every slot with a zero string whose field count depends on the device type, so a slot that
 * is never set still has the count its model uses. The setters then replace single hours, and
 * walkdate is the only value with a getter.
 */
package com.lorrero.jianbuzou.myself.otg.entity;

/**
 * 计步器一天的小时数据，hour0~hour23 为当天各小时，hour24、hour25 为次日 0 时、1 时。
 * 每小时的值为逗号分隔的字符串：TW766 等型号为 "总步数,总距离,快走步数,快走距离,有效步数,有效距离"，
 * 其他型号为 "步数1,距离1,步数2,距离2"。
 */
public class HourData {

	private String walkdate;// 日期 yyyyMMdd
	private String hour0;
	private String hour1;
	private String hour2;
	private String hour3;
	private String hour4;
	private String hour5;
	private String hour6;
	private String hour7;
	private String hour8;
	private String hour9;
	private String hour10;
	private String hour11;
	private String hour12;
	private String hour13;
	private String hour14;
	private String hour15;
	private String hour16;
	private String hour17;
	private String hour18;
	private String hour19;
	private String hour20;
	private String hour21;
	private String hour22;
	private String hour23;
	private String hour24;
	private String hour25;

	/**
	 * 按设备型号把每小时的值初始化为全 0
	 */
	public HourData(String deviceType) {
		// TW766 gives "0,0,0,0,0,0" (six fields); any model not in the list, or a null type, gives
		// "0,0,0,0" (four fields).
		String empty = isSixFieldType(deviceType) ? "0,0,0,0,0,0" : "0,0,0,0";
		// All 26 slots share one String instance, which is fine because strings are immutable.
		hour0 = empty;
		hour1 = empty;
		hour2 = empty;
		hour3 = empty;
		hour4 = empty;
		hour5 = empty;
		hour6 = empty;
		hour7 = empty;
		hour8 = empty;
		hour9 = empty;
		hour10 = empty;
		hour11 = empty;
		hour12 = empty;
		hour13 = empty;
		hour14 = empty;
		hour15 = empty;
		hour16 = empty;
		hour17 = empty;
		hour18 = empty;
		hour19 = empty;
		hour20 = empty;
		hour21 = empty;
		hour22 = empty;
		hour23 = empty;
		hour24 = empty;
		hour25 = empty;
	}

	/**
	 * 小时值为六项（含快走、有效步）的型号
	 */
	private static boolean isSixFieldType(String deviceType) {
		// Matches are exact and case-sensitive, so "tw766" or "TW766A" get the four-field default.
		return "TW766".equals(deviceType) || "TW613".equals(deviceType)
				|| "TW836".equals(deviceType) || "TW737".equals(deviceType)
				|| "TW736".equals(deviceType) || "TW726".equals(deviceType)
				|| "TW513EX".equals(deviceType);
	}

	public String getWalkdate() {
		return walkdate;
	}

	/**
	 * walkdate has no default and stays null until set, unlike the hour slots.
	 */
	public void setWalkdate(String walkdate) {
		this.walkdate = walkdate;
	}

	/**
	 * Each setter stores the string as given; nothing checks that it has the field count chosen in
	 * the constructor.
	 */
	public void setHour0(String hour0) {
		this.hour0 = hour0;
	}

	public void setHour1(String hour1) {
		this.hour1 = hour1;
	}

	public void setHour2(String hour2) {
		this.hour2 = hour2;
	}

	public void setHour3(String hour3) {
		this.hour3 = hour3;
	}

	public void setHour4(String hour4) {
		this.hour4 = hour4;
	}

	public void setHour5(String hour5) {
		this.hour5 = hour5;
	}

	public void setHour6(String hour6) {
		this.hour6 = hour6;
	}

	public void setHour7(String hour7) {
		this.hour7 = hour7;
	}

	public void setHour8(String hour8) {
		this.hour8 = hour8;
	}

	public void setHour9(String hour9) {
		this.hour9 = hour9;
	}

	public void setHour10(String hour10) {
		this.hour10 = hour10;
	}

	public void setHour11(String hour11) {
		this.hour11 = hour11;
	}

	public void setHour12(String hour12) {
		this.hour12 = hour12;
	}

	public void setHour13(String hour13) {
		this.hour13 = hour13;
	}

	public void setHour14(String hour14) {
		this.hour14 = hour14;
	}

	public void setHour15(String hour15) {
		this.hour15 = hour15;
	}

	public void setHour16(String hour16) {
		this.hour16 = hour16;
	}

	public void setHour17(String hour17) {
		this.hour17 = hour17;
	}

	public void setHour18(String hour18) {
		this.hour18 = hour18;
	}

	public void setHour19(String hour19) {
		this.hour19 = hour19;
	}

	public void setHour20(String hour20) {
		this.hour20 = hour20;
	}

	public void setHour21(String hour21) {
		this.hour21 = hour21;
	}

	public void setHour22(String hour22) {
		this.hour22 = hour22;
	}

	public void setHour23(String hour23) {
		this.hour23 = hour23;
	}

	/**
	 * hour24 and hour25 are separate slots from hour0 and hour1, so setting one never changes the
	 * other.
	 */
	public void setHour24(String hour24) {
		this.hour24 = hour24;
	}

	public void setHour25(String hour25) {
		this.hour25 = hour25;
	}
}
