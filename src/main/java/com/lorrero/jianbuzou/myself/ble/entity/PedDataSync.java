/*
 * Request body for syncing the morning and evening walking periods. It carries the same six header
 * fields as DownloadRecipe, plus a begin time, end time and target step count for each period. All
 * of these period values are held as strings.
 */
package com.lorrero.jianbuzou.myself.ble.entity;

/**
 * 朝三暮四参数同步请求（PebDataSync）
 */
public class PedDataSync {

	private String clientvison;// 客户端版本
	private String deviceserial;// 设备序列号
	private String deviceType;// 设备类型
	private String sequenceID;// 请求序列号
	/**
	 * This Integer starts as null and stays null until set, unlike an int field, which would read
	 * 0.
	 */
	private Integer reqservicetype;// 请求服务类型
	private String commond;// 操作命令
	/**
	 * The six period fields are Strings, so nothing here checks that times are valid or that step
	 * targets are numbers.
	 */
	private String morningBegin;// 朝三开始时间
	private String morningEnd;// 朝三结束时间
	private String morningStepNum;// 朝三目标步数
	private String eveningBegin;// 暮四开始时间
	private String eveningEnd;// 暮四结束时间
	private String eveningStepNum;// 暮四目标步数

	/**
	 * The empty constructor leaves every field null; each value comes in through its setter.
	 */
	public PedDataSync() {
	}

	public String getClientvison() {
		return clientvison;
	}

	public void setClientvison(String clientvison) {
		this.clientvison = clientvison;
	}

	public String getDeviceserial() {
		return deviceserial;
	}

	public void setDeviceserial(String deviceserial) {
		this.deviceserial = deviceserial;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public String getSequenceID() {
		return sequenceID;
	}

	public void setSequenceID(String sequenceID) {
		this.sequenceID = sequenceID;
	}

	public Integer getReqservicetype() {
		return reqservicetype;
	}

	public void setReqservicetype(Integer reqservicetype) {
		this.reqservicetype = reqservicetype;
	}

	public String getCommond() {
		return commond;
	}

	public void setCommond(String commond) {
		this.commond = commond;
	}

	public String getMorningBegin() {
		return morningBegin;
	}

	public void setMorningBegin(String morningBegin) {
		this.morningBegin = morningBegin;
	}

	public String getMorningEnd() {
		return morningEnd;
	}

	public void setMorningEnd(String morningEnd) {
		this.morningEnd = morningEnd;
	}

	public String getMorningStepNum() {
		return morningStepNum;
	}

	public void setMorningStepNum(String morningStepNum) {
		this.morningStepNum = morningStepNum;
	}

	public String getEveningBegin() {
		return eveningBegin;
	}

	public void setEveningBegin(String eveningBegin) {
		this.eveningBegin = eveningBegin;
	}

	public String getEveningEnd() {
		return eveningEnd;
	}

	public void setEveningEnd(String eveningEnd) {
		this.eveningEnd = eveningEnd;
	}

	public String getEveningStepNum() {
		return eveningStepNum;
	}

	public void setEveningStepNum(String eveningStepNum) {
		this.eveningStepNum = eveningStepNum;
	}
}
