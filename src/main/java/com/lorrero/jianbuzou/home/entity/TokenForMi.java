/*
 * Plain holder of the values for an OAuth token request, set and read through accessors with no
 * checks.
 */
package com.lorrero.jianbuzou.home.entity;

/**
 * 小魅 OAuth 获取 / 刷新 token 的参数。
 */
public class TokenForMi {

	/**
	 * client_id is a long while every other value is a String, so anything serialising these
	 * fields sends a number here.
	 */
	private long client_id;
	private String client_secret;
	private String redirect_uri;
	/**
	 * grant_type tells the token endpoint which of the code and refresh_token fields applies to
	 * this request.
	 */
	private String grant_type;
	private String code;// 授权码，获取 token 时用
	private String refresh_token;// 刷新 token 时用

	public long getClient_id() {
		return client_id;
	}

	public void setClient_id(long client_id) {
		this.client_id = client_id;
	}

	public String getClient_secret() {
		return client_secret;
	}

	public void setClient_secret(String client_secret) {
		this.client_secret = client_secret;
	}

	public String getRedirect_uri() {
		return redirect_uri;
	}

	public void setRedirect_uri(String redirect_uri) {
		this.redirect_uri = redirect_uri;
	}

	public String getGrant_type() {
		return grant_type;
	}

	public void setGrant_type(String grant_type) {
		this.grant_type = grant_type;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getRefresh_token() {
		return refresh_token;
	}

	public void setRefresh_token(String refresh_token) {
		this.refresh_token = refresh_token;
	}

}
