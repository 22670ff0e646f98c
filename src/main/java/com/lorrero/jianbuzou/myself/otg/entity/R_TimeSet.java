/*
 * Holds the time-sync reply: result code, server time as a string of seconds, allowed error and
 * time zone.
 */
package com.lorrero.jianbuzou.myself.otg.entity;

/**
 * 时间同步（timeSet）返回
 */
public class R_TimeSet {

	private String resultCode;// 0000 成功
	/**
	 * Kept as text; a caller needs Long.parseLong, then a multiply by 1000, to get the
	 * milliseconds java.util.Date works in.
	 */
	private String nowdate;// 服务器时间（秒）
	private int splitMills;// 允许的时间误差（秒）
	/**
	 * An int, while the TimeSet request sends a float, so a fractional zone such as 5.5 cannot be
	 * held here.
	 */
	private int timezone;// 时区

	public R_TimeSet() {
	}

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public String getNowdate() {
		return nowdate;
	}

	public void setNowdate(String nowdate) {
		this.nowdate = nowdate;
	}

	public int getSplitMills() {
		return splitMills;
	}

	public void setSplitMills(int splitMills) {
		this.splitMills = splitMills;
	}

	public int getTimezone() {
		return timezone;
	}

	public void setTimezone(int timezone) {
		this.timezone = timezone;
	}
}
