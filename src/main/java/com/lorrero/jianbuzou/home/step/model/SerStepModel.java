/*
 * A read-only view of a server day's hourly data. It adds getters for walkdate and hour0 through
 * hour25, which it reads straight from HourData's fields. There are no fields or setters of its
 * own, so whatever fills the HourData fields is what these getters return.
 */
package com.lorrero.jianbuzou.home.step.model;

/**
 * 服务器上的一天小时数据，字段同HourData
 */
public class SerStepModel extends HourData {

	public String getWalkdate() {
		return walkdate;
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

	/**
	 * hour24 and hour25 are the two buckets past hour23, giving 26 in total, like the local hour
	 * array in SportFragment.
	 */
	public String getHour24() {
		return hour24;
	}

	public String getHour25() {
		return hour25;
	}
}
