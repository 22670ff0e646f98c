/*
 * Plain holder for one group member's ids, names and logo, set and read through accessors with no
 * checks.
 */
package com.lorrero.jianbuzou.home.entity;

/**
 * 群组中的一个成员
 */
public class GroupInfo {

	private String userid;
	private String nickname;
	private String username;
	/**
	 * This id is a String kept separately from userid; nothing in this class links the two values.
	 */
	private String hx_id;
	private String logo;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getHx_id() {
		return hx_id;
	}

	public void setHx_id(String hx_id) {
		this.hx_id = hx_id;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}
}
