/*
 * Small profile holder for the city, gender and nickname of a user, using the same field names and
 * types as RespUserLogin.
 */
package com.lorrero.jianbuzou.entity.resp;

/**
 * 用户信息响应（GetUserInfo 命令）。
 */
public class UserInfoResp {

	private String city;// 城市
	/**
	 * Values other than 1 and 2, including the default 0, are stored unchanged.
	 */
	private int gender;// 1 男 2 女
	private String nickname;// 昵称

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

}
