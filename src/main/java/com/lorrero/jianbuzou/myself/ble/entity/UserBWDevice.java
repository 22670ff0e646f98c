/*
 * Collects what one sync reads from a Bluetooth scale: its serial, model, clock and time zone,
 * plus a progress flag. BLEPedoUtil produces the strings: parseDeviceSerial gives the hex serial,
 * parseBWDeviceType gives the model, and parseBWDeviceTime gives the comma-joined time and date.
 */
package com.lorrero.jianbuzou.myself.ble.entity;

/**
 * 蓝牙体重秤（BW）在一次同步中读到的设备信息
 */
public class UserBWDevice {

	private String deviceSerial;// 设备序列号
	private String deviceType;// 设备型号
	private String deviceTime;// 设备时间 时,分,秒,时区
	private String deviceDate;// 设备日期 年,月,日
	private String timezone;// 时区
	/**
	 * An int field starts at 0, so a new object begins at the bind-query step.
	 */
	private int flagUserSetTime;// 0 查询绑定；1 读取用户数据；-1 已读取

	public UserBWDevice() {
	}

	public String getDeviceSerial() {
		return deviceSerial;
	}

	public void setDeviceSerial(String deviceSerial) {
		this.deviceSerial = deviceSerial;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public String getDeviceTime() {
		return deviceTime;
	}

	public void setDeviceTime(String deviceTime) {
		this.deviceTime = deviceTime;
	}

	public String getDeviceDate() {
		return deviceDate;
	}

	public void setDeviceDate(String deviceDate) {
		this.deviceDate = deviceDate;
	}

	public String getTimezone() {
		return timezone;
	}

	public void setTimezone(String timezone) {
		this.timezone = timezone;
	}

	public int getFlagUserSetTime() {
		return flagUserSetTime;
	}

	public void setFlagUserSetTime(int flagUserSetTime) {
		this.flagUserSetTime = flagUserSetTime;
	}
}
