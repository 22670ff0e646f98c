/*
 * Plain bean of one glucose record, holding value and time as strings, with accessors that only
 * store or return them.
 */
package com.lorrero.jianbuzou.myself.otg.entity;

/**
 * 血糖仪的一条测量记录：血糖值（mmol/L）与测量时间
 */
public class GlucoseData {

	/**
	 * Stored as text, so parse it before comparing values.
	 */
	private String glucoseData;
	private String recordTime;

	public String getGlucoseData() {
		return glucoseData;
	}

	public void setGlucoseData(String glucoseData) {
		this.glucoseData = glucoseData;
	}

	public String getRecordTime() {
		return recordTime;
	}

	public void setRecordTime(String recordTime) {
		this.recordTime = recordTime;
	}
}
