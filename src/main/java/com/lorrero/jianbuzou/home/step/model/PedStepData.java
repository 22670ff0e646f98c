/*
 * One day of the GetPedStepData response, on top of UserDayStepData. It adds the morning/evening
 * rule, its completion status and 26 hourly values, all as text. There are no setters or
 * constructor, so these fields stay null unless something fills them by reflection during parsing.
 * The 26 hour values line up with the 26 buckets SportFragment keeps for each local day.
 */
package com.lorrero.jianbuzou.home.step.model;

/**
 * 服务器返回的一天步数(GetPedStepData)：日数据加26个小时段、朝三暮四规则与完成状态，按日期排序
 */
public class PedStepData extends UserDayStepData {

	// 朝三暮四规则 如"6,7,8#3000;18,19,20#4000"
	private String zmrule;
	// 朝三暮四完成状态 如"1,0"
	private String zmstatus;
	/**
	 * Hour values are kept as strings, so callers must parse each one before adding them up.
	 */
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
	/**
	 * hour24 and hour25 are the two buckets after hour23. On the device they hold 0:00 to 1:59
	 * steps counted to the previous day.
	 */
	private String hour24;
	private String hour25;

	public String getZmrule() {
		return zmrule;
	}

	/**
	 * The status holds one flag per rule part, so "1,0" pairs with a two-part zmrule.
	 */
	public String getZmstatus() {
		return zmstatus;
	}

	public String getHour0() {
		return hour0;
	}

	public String getHour1() {
		return hour1;
	}

	public String getHour2() {
		return hour2;
	}

	public String getHour3() {
		return hour3;
	}

	public String getHour4() {
		return hour4;
	}

	public String getHour5() {
		return hour5;
	}

	public String getHour6() {
		return hour6;
	}

	public String getHour7() {
		return hour7;
	}

	public String getHour8() {
		return hour8;
	}

	public String getHour9() {
		return hour9;
	}

	public String getHour10() {
		return hour10;
	}

	public String getHour11() {
		return hour11;
	}

	public String getHour12() {
		return hour12;
	}

	public String getHour13() {
		return hour13;
	}

	public String getHour14() {
		return hour14;
	}

	public String getHour15() {
		return hour15;
	}

	public String getHour16() {
		return hour16;
	}

	public String getHour17() {
		return hour17;
	}

	public String getHour18() {
		return hour18;
	}

	public String getHour19() {
		return hour19;
	}

	public String getHour20() {
		return hour20;
	}

	public String getHour21() {
		return hour21;
	}

	public String getHour22() {
		return hour22;
	}

	public String getHour23() {
		return hour23;
	}

	public String getHour24() {
		return hour24;
	}

	public String getHour25() {
		return hour25;
	}
}
