/*
 * Request body reporting whether the prescription function on the device is switched on, with the
 * common client, device and sequence fields.
 */
package com.lorrero.jianbuzou.myself.otg.entity;

/**
 * 处方功能开关状态上传（setRecipeFunStatus）
 */
public class SetRecipeDate {

	/**
	 * Same first six fields with the same types as SetCompRule, UploadData and UserInfo.
	 */
	private String clientvison;// 客户端版本
	private String deviceserial;// 设备序列号
	private String deviceType;// 设备类型
	private String sequenceID;// 请求序列号
	/**
	 * Boxed Integer: stays null until set, unlike the int in UploadBloodDataM that defaults to 0.
	 */
	private Integer reqservicetype;// 请求服务类型
	private String commond;// 操作命令
	/**
	 * Text rather than boolean, so callers must send exactly "1" or "0"; the setter accepts any
	 * string.
	 */
	private String recipefunstatus;// 1 开启，0 关闭

	public SetRecipeDate() {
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

	public String getRecipefunstatus() {
		return recipefunstatus;
	}

	public void setRecipefunstatus(String recipefunstatus) {
		this.recipefunstatus = recipefunstatus;
	}
}
