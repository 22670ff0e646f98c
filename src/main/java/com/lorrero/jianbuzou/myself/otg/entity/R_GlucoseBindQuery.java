/*
 * Holds the glucose meter bind query reply as raw strings: result code, message, Base64 nickname,
 * time zone and server time.
 */
package com.lorrero.jianbuzou.myself.otg.entity;

/**
 * 血糖仪绑定查询的返回：nickname 为绑定用户昵称（GB2312 的 Base64）
 */
public class R_GlucoseBindQuery {

	private String resultCode;
	private String respMsg;
	private String nickname;
	/**
	 * Text here, while R_TimeSet carries its time zone as an int.
	 */
	private String timezone;// 时区
	/**
	 * Same layout that DataUtil.getHourDiff takes as its serverTime argument.
	 */
	private String servertime;// 服务器时间 yyyyMMddHHmmss

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public String getRespMsg() {
		return respMsg;
	}

	public void setRespMsg(String respMsg) {
		this.respMsg = respMsg;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getTimezone() {
		return timezone;
	}

	public void setTimezone(String timezone) {
		this.timezone = timezone;
	}

	public String getServertime() {
		return servertime;
	}

	public void setServertime(String servertime) {
		this.servertime = servertime;
	}
}
