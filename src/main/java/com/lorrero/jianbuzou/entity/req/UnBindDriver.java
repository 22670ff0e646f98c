/*
 * Device unbinding request. Every field, including the ids and the device class flag, is a String,
 * and the class has setters only, no getters.
 */
package com.lorrero.jianbuzou.entity.req;

/**
 * 解除设备绑定请求体（BloodRemoveDevice 命令）；differentiationflag：1 计步器/手机，2 血压计，3 血糖仪，4 体重秤
 */
public class UnBindDriver {

	private String commond;
	private String clientlanguage;
	private String clientvison;
	private String reqservicetype;
	/**
	 * Held as a String, so set "2" rather than 2 to unbind a blood pressure monitor.
	 */
	private String differentiationflag;
	private String deviceserial;
	private String sequenceID;
	private String deviceType;
	/**
	 * userid is a String here, unlike the int userid in most other request bodies.
	 */
	private String userid;
	private String usernum;

	public void setCommond(String commond) {
		this.commond = commond;
	}

	public void setClientlanguage(String clientlanguage) {
		this.clientlanguage = clientlanguage;
	}

	public void setClientvison(String clientvison) {
		this.clientvison = clientvison;
	}

	public void setReqservicetype(String reqservicetype) {
		this.reqservicetype = reqservicetype;
	}

	public void setDifferentiationflag(String differentiationflag) {
		this.differentiationflag = differentiationflag;
	}

	public void setDeviceserial(String deviceserial) {
		this.deviceserial = deviceserial;
	}

	public void setSequenceID(String sequenceID) {
		this.sequenceID = sequenceID;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setUsernum(String usernum) {
		this.usernum = usernum;
	}
}
