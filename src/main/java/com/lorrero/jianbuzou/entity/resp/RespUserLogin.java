/*
 * Mutable holder for the logged-in user's profile and pedometer settings, with a getter and setter
 * for each field. No setter checks its input, so any value the server sends or a caller sets is
 * kept as it is. The numeric fields are 0 and the text fields null until they are filled.
 */
package com.lorrero.jianbuzou.entity.resp;

/**
 * 登录响应体（Getuserlogin2 命令）。
 */
public class RespUserLogin {

	/**
	 * 0 until set, which no real user id is assumed to use here.
	 */
	private int userid;// 用户id
	private String username;// 用户名
	private String nickname;// 昵称
	private String headpicurl;// 头像地址
	private String spacecoverUrl;// 封面图地址
	/**
	 * Kept as an int; nothing in this class turns it into a date.
	 */
	private int birthday;// 生日
	private String city;// 城市
	private String email;// 邮箱
	/**
	 * Values other than 1 and 2, including the default 0, are stored without complaint.
	 */
	private int gender;// 1 男 2 女
	/**
	 * No range check is made on height or weight, so 0 or negative values pass through.
	 */
	private int height;// 身高 cm
	private int weight;// 体重 kg
	private String mobile;// 手机号
	private String realname;// 真实姓名
	private int regtype;// 注册方式
	/**
	 * Only 23 has a meaning given here; other values are stored unchanged.
	 */
	private int usertype;// 用户类型，23 儿童
	/**
	 * Any value other than 1 is kept without effect in this class.
	 */
	private int redirectflag;// 1 跳转收款页面
	/**
	 * A double, while the other pedometer settings are ints.
	 */
	private double sensitivity;// 计步灵敏度
	/**
	 * A plain int with no lower bound enforced, so 0 is allowed.
	 */
	private int stepgoal;// 步行目标
	private int stepwidth;// 步距 cm
	private int pedstatus;// 计步状态

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getHeadpicurl() {
		return headpicurl;
	}

	public void setHeadpicurl(String headpicurl) {
		this.headpicurl = headpicurl;
	}

	public String getSpacecoverUrl() {
		return spacecoverUrl;
	}

	public void setSpacecoverUrl(String spacecoverUrl) {
		this.spacecoverUrl = spacecoverUrl;
	}

	public int getBirthday() {
		return birthday;
	}

	public void setBirthday(int birthday) {
		this.birthday = birthday;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public int getRegtype() {
		return regtype;
	}

	public void setRegtype(int regtype) {
		this.regtype = regtype;
	}

	public int getUsertype() {
		return usertype;
	}

	public void setUsertype(int usertype) {
		this.usertype = usertype;
	}

	public int getRedirectflag() {
		return redirectflag;
	}

	public void setRedirectflag(int redirectflag) {
		this.redirectflag = redirectflag;
	}

	public double getSensitivity() {
		return sensitivity;
	}

	public void setSensitivity(double sensitivity) {
		this.sensitivity = sensitivity;
	}

	public int getStepgoal() {
		return stepgoal;
	}

	public void setStepgoal(int stepgoal) {
		this.stepgoal = stepgoal;
	}

	public int getStepwidth() {
		return stepwidth;
	}

	public void setStepwidth(int stepwidth) {
		this.stepwidth = stepwidth;
	}

	public int getPedstatus() {
		return pedstatus;
	}

	public void setPedstatus(int pedstatus) {
		this.pedstatus = pedstatus;
	}

}
