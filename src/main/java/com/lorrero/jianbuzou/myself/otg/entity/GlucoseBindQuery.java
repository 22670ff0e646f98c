package com.lorrero.jianbuzou.myself.otg.entity;

/**
 * 血糖仪绑定查询的请求体
 */
public class GlucoseBindQuery {

	private String commond;
	private String clientvison;
	private String clientlanguage;
	private String deviceserial;
	private String deviceType;
	private String sequenceID;
	private int reqservicetype;

	public String getCommond() {
		return commond;
	}

	public void setCommond(String commond) {
		this.commond = commond;
	}

	public String getClientvison() {
		return clientvison;
	}

	public void setClientvison(String clientvison) {
		this.clientvison = clientvison;
	}

	public String getClientlanguage() {
		return clientlanguage;
	}

	public void setClientlanguage(String clientlanguage) {
		this.clientlanguage = clientlanguage;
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

	public int getReqservicetype() {
		return reqservicetype;
	}

	public void setReqservicetype(int reqservicetype) {
		this.reqservicetype = reqservicetype;
	}
}
