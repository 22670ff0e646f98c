/*
 * Blood pressure monitor binding request. It carries the same common header fields as
 * RecipeDataUpload (client version, device serial and type, sequence id, service type, command),
 * followed by the language, bind type, monitor user number, bind date, user name and phone number.
 */
package com.lorrero.jianbuzou.entity.req;

/**
 * 血压计绑定请求体（BloodBind 命令，Task 1115）。
 */
public class BindPW {

	private String clientvison;// 客户端版本号
	private String deviceserial;// 设备序列号
	private String deviceType;// 设备型号
	/**
	 * The timestamp is held as a String, so callers format it before setting it.
	 */
	private String sequenceID;// 时间戳
	/**
	 * A boxed Integer that stays null when unset, not 0.
	 */
	private Integer reqservicetype;// 业务类型
	private String commond;// 命令
	private String clientlanguage;// "China"
	/**
	 * Uses the same "1" and "3" codes as UserRegister.regtype.
	 */
	private String bindtype;// "1" 普通，"3" 儿童
	private String bloodusernum;// 血压计用户号
	private String initdate;// 绑定日期
	/**
	 * The setter stores the value as given and does no encoding. The caller must encode the name
	 * as GB2312 bytes and Base64 them before setting it.
	 */
	private String username;// 用户名，GB2312 字节的 Base64
	/**
	 * Set this from the phone number, not from a login password, even though the field is named
	 * password.
	 */
	private String password;// 手机号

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

	public String getClientlanguage() {
		return clientlanguage;
	}

	public void setClientlanguage(String clientlanguage) {
		this.clientlanguage = clientlanguage;
	}

	public String getBindtype() {
		return bindtype;
	}

	public void setBindtype(String bindtype) {
		this.bindtype = bindtype;
	}

	public String getBloodusernum() {
		return bloodusernum;
	}

	public void setBloodusernum(String bloodusernum) {
		this.bloodusernum = bloodusernum;
	}

	public String getInitdate() {
		return initdate;
	}

	public void setInitdate(String initdate) {
		this.initdate = initdate;
	}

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

}
