/*
 * Holds one user bound to a weighing scale, as one entry of a bind query reply. There are only
 * getters and setters; the nickname stays Base64 text and is not decoded here, and a missing
 * userid reads as 0.
 */
package com.lorrero.jianbuzou.myself.ble.entity;

/**
 * 体重秤绑定查询返回的单个绑定用户
 */
public class RBindQuery {

	private String usernum;// 秤上的用户编号
	private String nickname;// 昵称（Base64，GB2312）
	private int userid;// 用户id

	public RBindQuery() {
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

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}
}
