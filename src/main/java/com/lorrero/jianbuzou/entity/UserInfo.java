/*
 * Profile update request body carrying only the user id and the new nickname. An unset nickname
 * stays null.
 */
package com.lorrero.jianbuzou.entity;

/**
 * 上传个人信息请求体（UpdatePersonInfo 命令）：修改昵称时由RemarkNicknameActivty填写。
 */
public class UserInfo {

	private int userid;
	private String nickname;

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
}
