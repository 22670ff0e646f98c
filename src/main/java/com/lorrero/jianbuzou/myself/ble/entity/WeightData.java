/*
 * One weigh-in from a scale, all as strings. BLEPedoUtil.parseWeightDatas builds it: usernum from
 * the requested slot and weight from tenths of a kilogram (685 becomes "68.5").
 */
package com.lorrero.jianbuzou.myself.ble.entity;

/**
 * 体重秤上一条称重记录
 */
public class WeightData {

	private String usernum;// 秤上的用户编号
	private String weight;// 体重 kg，一位小数
	private String recordtime;// 记录时间 yyyyMMdd HH:mm:00

	public WeightData() {
	}

	public String getUsernum() {
		return usernum;
	}

	public void setUsernum(String usernum) {
		this.usernum = usernum;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getRecordtime() {
		return recordtime;
	}

	public void setRecordtime(String recordtime) {
		this.recordtime = recordtime;
	}
}
