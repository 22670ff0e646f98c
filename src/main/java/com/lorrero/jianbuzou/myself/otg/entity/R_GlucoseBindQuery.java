package com.lorrero.jianbuzou.myself.otg.entity;

/**
 * 血糖仪绑定查询返回
 */
public class R_GlucoseBindQuery {

	private String resultCode;// 0000 已绑定，4001 未绑定
	private String nickname;// 昵称（Base64，GB2312）
	private String timezone;// 时区
	private String servertime;// 服务器时间 yyyyMMddHHmmss

	public R_GlucoseBindQuery() {
	}

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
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
