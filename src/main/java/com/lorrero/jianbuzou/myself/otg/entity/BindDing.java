/*
 * Plain bean of the fields sent to bind a pedometer to an account. Each getter and setter only
 * stores or returns its value, with no validation, so the formats described on the fields are up
 * to whoever fills them in.
 */
package com.lorrero.jianbuzou.myself.otg.entity;

/**
 * 计步器绑定请求体（BindDing 命令，Task 1103）。
 */
public class BindDing {

	private String clientvison;// 客户端版本号
	private String deviceserial;// 设备序列号
	private String deviceType;// 设备型号
	private String sequenceID;// 时间戳
	/**
	 * Boxed, so it stays null until set, unlike the int used in BaseBlood_DeviceInfo.
	 */
	private Integer reqservicetype;// 业务类型
	private String commond;// 命令
	private String username;// 用户名，GB2312 字节的 Base64
	private String password;// 手机号
	private String initdate;// 计步初始日期
	private String timezone;// 时区，"8"
	private String bindFlag;// "" 或 "overlap"（覆盖原绑定）
	private String bindtype;// "1" 普通，"3" 儿童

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

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		// No encoding is done here, so the caller must pass the Base64 text already made.
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getInitdate() {
		return initdate;
	}

	public void setInitdate(String initdate) {
		this.initdate = initdate;
	}

	public String getTimezone() {
		return timezone;
	}

	public void setTimezone(String timezone) {
		this.timezone = timezone;
	}

	public String getBindFlag() {
		return bindFlag;
	}

	public void setBindFlag(String bindFlag) {
		// Any string is accepted, and nothing limits it to the two values named on the field.
		this.bindFlag = bindFlag;
	}

	public String getBindtype() {
		return bindtype;
	}

	public void setBindtype(String bindtype) {
		// Like bindFlag, this is stored without checking it against the listed values.
		this.bindtype = bindtype;
	}

}
