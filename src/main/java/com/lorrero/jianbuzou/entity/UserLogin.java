/*
 * Login request body that bundles the credentials with app and device details: app name and
 * version, push identifiers, device serial, phone model and brand. Two fields are primitive ints
 * and read 0 when left unset. The others are Strings and stay null until set.
 */
package com.lorrero.jianbuzou.entity;

/**
 * 登录请求体（Getuserlogin2 命令），字段与 Task 1 的参数一一对应。
 */
public class UserLogin {

	private String username;// 用户名
	private String password;// 密码
	private String appname;// 应用名
	private String appcode;// 版本名
	/**
	 * type is held as a String even though its noted value is numeric, unlike devicetype and
	 * systemtype, which are ints.
	 */
	private String type;// "1"
	private int devicetype;// 3
	/**
	 * devicetoken and deviceuserid carry two separate identifiers from the push service, so keep
	 * them apart when filling this body.
	 */
	private String devicetoken;// 推送 channelid
	private String deviceuserid;// 推送 userid
	private String deviceserial;// IMEI
	private String phonemodel;// 手机型号
	private int systemtype;// 1 android
	private String phonebrand;// 手机品牌

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getAppname() {
		return appname;
	}

	public void setAppname(String appname) {
		this.appname = appname;
	}

	public String getAppcode() {
		return appcode;
	}

	public void setAppcode(String appcode) {
		this.appcode = appcode;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getDevicetype() {
		return devicetype;
	}

	public void setDevicetype(int devicetype) {
		this.devicetype = devicetype;
	}

	public String getDevicetoken() {
		return devicetoken;
	}

	public void setDevicetoken(String devicetoken) {
		this.devicetoken = devicetoken;
	}

	public String getDeviceuserid() {
		return deviceuserid;
	}

	public void setDeviceuserid(String deviceuserid) {
		this.deviceuserid = deviceuserid;
	}

	public String getDeviceserial() {
		return deviceserial;
	}

	public void setDeviceserial(String deviceserial) {
		this.deviceserial = deviceserial;
	}

	public String getPhonemodel() {
		return phonemodel;
	}

	public void setPhonemodel(String phonemodel) {
		this.phonemodel = phonemodel;
	}

	public int getSystemtype() {
		return systemtype;
	}

	public void setSystemtype(int systemtype) {
		this.systemtype = systemtype;
	}

	public String getPhonebrand() {
		return phonebrand;
	}

	public void setPhonebrand(String phonebrand) {
		this.phonebrand = phonebrand;
	}

}
