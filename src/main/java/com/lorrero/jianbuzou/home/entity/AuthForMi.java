/*
 * Plain holder for the AuthInfo authorization items, set and read through one getter and setter
 * per field with no checks or conversion.
 */
package com.lorrero.jianbuzou.home.entity;

/**
 * 小魅授权信息（AuthInfo 命令）。
 * 字段与本地 miuser 偏好中保存的授权项一致。
 */
public class AuthForMi {

	private String appid;
	private String access_token;
	/**
	 * The lifetime is kept as text, so a caller must parse it before doing any arithmetic with it.
	 */
	private String expires_in;
	private String mac_key;
	private String mac_algorithm;
	/**
	 * TokenForMi carries a field of the same name, which is what a refresh request sends.
	 */
	private String refresh_token;
	private String phone;
	/**
	 * Contact fields sit next to the token fields but play no part in any token value.
	 */
	private String email;

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public String getExpires_in() {
		return expires_in;
	}

	public void setExpires_in(String expires_in) {
		this.expires_in = expires_in;
	}

	public String getMac_key() {
		return mac_key;
	}

	public void setMac_key(String mac_key) {
		this.mac_key = mac_key;
	}

	public String getMac_algorithm() {
		return mac_algorithm;
	}

	public void setMac_algorithm(String mac_algorithm) {
		this.mac_algorithm = mac_algorithm;
	}

	public String getRefresh_token() {
		return refresh_token;
	}

	public void setRefresh_token(String refresh_token) {
		this.refresh_token = refresh_token;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

}
