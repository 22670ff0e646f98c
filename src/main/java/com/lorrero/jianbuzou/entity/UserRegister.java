/*
 * One body shared by registration, requesting an SMS code and password recovery. Which fields are
 * filled depends on the step.
 */
package com.lorrero.jianbuzou.entity;

/**
 * 注册 / 获取验证码 / 找回密码请求体（Reguser、FindPassword 命令）。
 */
public class UserRegister {

	private String username;// 用户名
	private String mobile;// 手机号
	private String authCode;// 短信验证码，取验证码时为空
	private String password;// 密码，取验证码时为空
	/**
	 * clientCode and regtype hold digit codes as Strings, so compare them with equals against "1",
	 * "2" or "3", never as numbers.
	 */
	private String clientCode;// "1" / "2"
	private String regtype;// "1" 普通，"3" 儿童

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getAuthCode() {
		return authCode;
	}

	public void setAuthCode(String authCode) {
		this.authCode = authCode;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getClientCode() {
		return clientCode;
	}

	public void setClientCode(String clientCode) {
		this.clientCode = clientCode;
	}

	public String getRegtype() {
		return regtype;
	}

	public void setRegtype(String regtype) {
		this.regtype = regtype;
	}

}
