/*
 * Carries one blood pressure reading: systolic and diastolic values, pulse rate, measurement time,
 * interpretation texts for pressure and pulse, and the user id, date, pulse result and type. Every
 * value is a String, so a reading must be parsed before any numeric comparison or range check.
 * toString lists all ten fields in name=value form.
 */
package com.lorrero.jianbuzou.entity;

/**
 * No constructor is declared, so every field starts null until its setter runs.
 */
public class BloodPressure {
	private String highblood;// 收缩压
	private String lowblood;// 舒张压
	private String recordtime;// 测量时间
	private String pulserate;// 脉搏
	private String bloodresultcontent;// 血压解读
	private String pulseresultcontent;// 脉搏解读
	/**
	 * DataBaseColumns declares a blood table whose column names mirror several of these fields,
	 * such as userid, pulserate, recordtime and pulseresult.
	 */
	private String userid;
	/**
	 * Kept apart from recordtime; the class never derives one from the other, so both must be set.
	 */
	private String date;
	private String pulseresult;
	private String type;
	
	
	
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPulseresult() {
		return pulseresult;
	}

	public void setPulseresult(String pulseresult) {
		this.pulseresult = pulseresult;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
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

	public String getRecordtime() {
		return recordtime;
	}

	public void setRecordtime(String recordtime) {
		this.recordtime = recordtime;
	}

	public String getPulserate() {
		return pulserate;
	}

	public void setPulserate(String pulserate) {
		this.pulserate = pulserate;
	}

	public String getBloodresultcontent() {
		return bloodresultcontent;
	}

	public void setBloodresultcontent(String bloodresultcontent) {
		this.bloodresultcontent = bloodresultcontent;
	}

	public String getPulseresultcontent() {
		return pulseresultcontent;
	}

	public void setPulseresultcontent(String pulseresultcontent) {
		this.pulseresultcontent = pulseresultcontent;
	}

	/**
	 * String concatenation turns an unset field into the text null, so a partly filled reading
	 * still prints without throwing.
	 */
	@Override
	public String toString() {
		return "BloodPressure [highblood=" + highblood + ", lowblood="
				+ lowblood + ", recordtime=" + recordtime + ", pulserate="
				+ pulserate + ", bloodresultcontent=" + bloodresultcontent
				+ ", pulseresultcontent=" + pulseresultcontent + ", userid="
				+ userid + ", date=" + date + ", pulseresult=" + pulseresult
				+ ", type=" + type + "]";
	}
	
	
}
