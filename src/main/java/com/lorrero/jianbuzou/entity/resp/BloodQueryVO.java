package com.lorrero.jianbuzou.entity.resp;

/**
 * 血压计绑定的用户
 */
public class BloodQueryVO {

	private String usernum;// 血压计上的用户编号
	private String nickname;// 昵称（Base64，GB2312）
	private String userid;// 用户id
	private String timezone;// 时区
	private String servertime;// 服务器时间

	public BloodQueryVO() {
	}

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
