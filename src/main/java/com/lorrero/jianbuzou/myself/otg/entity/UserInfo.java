/*
 * Request body for sending the pedometer user's step goal, stride and weight, with the common
 * client, device and sequence fields.
 */
package com.lorrero.jianbuzou.myself.otg.entity;

/**
 * 计步器用户参数上传（UserInfo）
 */
public class UserInfo {

	private String clientvison;// 客户端版本
	private String deviceserial;// 设备序列号
	private String deviceType;// 设备类型
	private String sequenceID;// 请求序列号
	/**
	 * Boxed Integer, null until set; the three settings below are primitives and default to 0.
	 */
	private Integer reqservicetype;// 请求服务类型
	private String commond;// 操作命令
	/**
	 * No range check; any int is stored as given.
	 */
	private int goalStepNum;// 目标步数
	private int stepwith;// 步距 cm
	/**
	 * Whole kilograms only, while R_BindQuer returns weight as a double, so a value taken from
	 * there must be cast and loses its fraction.
	 */
	private int weight;// 体重 kg

	public UserInfo() {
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

	public int getGoalStepNum() {
		return goalStepNum;
	}

	public void setGoalStepNum(int goalStepNum) {
		this.goalStepNum = goalStepNum;
	}

	public int getStepwith() {
		return stepwith;
	}

	public void setStepwith(int stepwith) {
		this.stepwith = stepwith;
	}

	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}
}
