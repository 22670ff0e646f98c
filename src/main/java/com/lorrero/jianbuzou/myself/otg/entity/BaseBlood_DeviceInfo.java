package com.lorrero.jianbuzou.myself.otg.entity;

/**
 * 血压计绑定查询请求（BloodQuery）
 */
public class BaseBlood_DeviceInfo {

	private String clientlanguage;// 客户端语言
	private String clientvison;// 客户端版本
	private String deviceserial;// 设备序列号
	private String deviceType;// 设备类型
	private String sequenceID;// 请求序列号
	private Integer reqservicetype;// 请求服务类型
	private String commond;// 操作命令

	public BaseBlood_DeviceInfo() {
	}

	public String getClientlanguage() {
		return clientlanguage;
	}

	public void setClientlanguage(String clientlanguage) {
		this.clientlanguage = clientlanguage;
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
}
