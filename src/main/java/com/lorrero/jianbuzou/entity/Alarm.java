/*
 * Holds one alarm entry for a user as plain text properties with getters and setters. Every field,
 * including the alarm time, repeat setting and open flag, is a String that the class neither
 * parses nor validates, so the format of each value is set by whoever fills it.
 */
package com.lorrero.jianbuzou.entity;

/**
 * No constructor is declared, so a new instance has every field null until its setter is called.
 */
public class Alarm {
	
	private String userid;
	
	private String alarmid;
	
	private String repeat;
	
	private String alarmtime;
	
	private String isopen;
	
	private String alarmname;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getAlarmid() {
		return alarmid;
	}

	public void setAlarmid(String alarmid) {
		this.alarmid = alarmid;
	}

	public String getRepeat() {
		return repeat;
	}

	public void setRepeat(String repeat) {
		this.repeat = repeat;
	}

	public String getAlarmtime() {
		return alarmtime;
	}

	public void setAlarmtime(String alarmtime) {
		this.alarmtime = alarmtime;
	}

	public String getIsopen() {
		return isopen;
	}

	public void setIsopen(String isopen) {
		this.isopen = isopen;
	}

	public String getAlarmname() {
		return alarmname;
	}

	public void setAlarmname(String alarmname) {
		this.alarmname = alarmname;
	}
	
	
}
