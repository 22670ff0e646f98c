/*
 * One user slot on a blood pressure monitor, with the server's time zone and clock alongside.
 * Every value is a String.
 */
package com.lorrero.jianbuzou.entity.resp;

/**
 * 血压计上绑定的一个用户：用户号、昵称（GB2312 的 Base64）、userid
 */
public class BloodQueryVO {

	private String usernum;
	private String nickname;
	private String timezone;// 时区
	/**
	 * The pattern yyyyMMddHHmmss gives exactly 14 digits, so parse it with SimpleDateFormat and
	 * that same pattern.
	 */
	private String servertime;// 服务器时间 yyyyMMddHHmmss
	private String userid;

	public String getUsernum() {
		return usernum;
	}

	public void setUsernum(String usernum) {
		this.usernum = usernum;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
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
