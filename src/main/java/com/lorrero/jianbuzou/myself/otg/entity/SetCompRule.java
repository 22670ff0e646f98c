/*
 * Request body for setting a competition rule: the common client, device and sequence fields plus
 * one rule string.
 */
package com.lorrero.jianbuzou.myself.otg.entity;

/**
 * 比赛规则（朝三暮四）设置请求（SetCompetionRule）
 */
public class SetCompRule {

	private String clientvison;// 客户端版本
	private String deviceserial;// 设备序列号
	private String deviceType;// 设备类型
	private String sequenceID;// 请求序列号
	/**
	 * Boxed Integer, so it stays null rather than 0 until set.
	 */
	private Integer reqservicetype;// 请求服务类型
	private String commond;// 操作命令
	/**
	 * In the example, ';' separates groups and each group is a comma list before '#' and one
	 * number after it; the class stores the string as given and checks none of this.
	 */
	private String rule;// 如 6,7,8#3000;18,19,20#4000

	public SetCompRule() {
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

	public String getRule() {
		return rule;
	}

	public void setRule(String rule) {
		this.rule = rule;
	}
}
