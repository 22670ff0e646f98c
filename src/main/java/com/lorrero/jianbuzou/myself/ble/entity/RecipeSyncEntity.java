/*
 * Request body for the prescription sync. Every field is a string: client version, device serial
 * and type, a request sequence id, the service type, the command and the prescription number.
 * There are only getters and setters, and no field has a default, so any field left unset stays
 * null.
 */
package com.lorrero.jianbuzou.myself.ble.entity;

/**
 * 处方同步请求（RecipeSync）
 */
public class RecipeSyncEntity {

	private String clientvison;// 客户端版本
	private String deviceserial;// 设备序列号
	private String deviceType;// 设备类型
	private String sequenceID;// 请求序列号
	private String reqservicetype;// 请求服务类型
	/**
	 * Field names keep their spelling (clientvison, commond); if the object is serialised by field
	 * or accessor name, renaming them changes the keys that are sent.
	 */
	private String commond;// 操作命令
	private String recipenumber;// 处方编号

	public RecipeSyncEntity() {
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

	public String getReqservicetype() {
		return reqservicetype;
	}

	public void setReqservicetype(String reqservicetype) {
		this.reqservicetype = reqservicetype;
	}

	public String getCommond() {
		return commond;
	}

	public void setCommond(String commond) {
		this.commond = commond;
	}

	public String getRecipenumber() {
		return recipenumber;
	}

	public void setRecipenumber(String recipenumber) {
		this.recipenumber = recipenumber;
	}
}
