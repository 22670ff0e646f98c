/*
 * Plain bean of one blood pressure record: bloodPackage, device serial, user number, high and low
 * pressure, pulse rate and record time. All values are strings, and each accessor only stores or
 * returns its value.
 */
package com.lorrero.jianbuzou.myself.otg.entity;

/**
 * 血压计的一条测量记录
 */
public class BloodData {

	private String bloodPackage;
	private String deviceserial;
	private String usernum;
	/**
	 * The readings are text, so comparing or averaging them needs parsing first, and an unset
	 * reading is null, not 0.
	 */
	private String highblood;
	private String lowblood;
	private String pulserate;
	private String recordtime;

	public String getBloodPackage() {
		return bloodPackage;
	}

	public void setBloodPackage(String bloodPackage) {
		this.bloodPackage = bloodPackage;
	}

	public String getDeviceserial() {
		return deviceserial;
	}

	public void setDeviceserial(String deviceserial) {
		this.deviceserial = deviceserial;
	}

	public String getUsernum() {
		return usernum;
	}

	public void setUsernum(String usernum) {
		this.usernum = usernum;
	}

	public String getHighblood() {
		return highblood;
	}

	public void setHighblood(String highblood) {
		this.highblood = highblood;
	}

	public String getLowblood() {
		return lowblood;
	}

	public void setLowblood(String lowblood) {
		this.lowblood = lowblood;
	}

	public String getPulserate() {
		return pulserate;
	}

	public void setPulserate(String pulserate) {
		this.pulserate = pulserate;
	}

	public String getRecordtime() {
		return recordtime;
	}

	public void setRecordtime(String recordtime) {
		this.recordtime = recordtime;
	}
}
