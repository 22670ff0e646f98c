/*
 * Plain holder for one chat contact. UserDao writes its three getters into three table columns,
 * and any of them may be null.
 */
package com.lorrero.jianbuzou.easemob.chatuidemo.domain;

/**
 * 环信联系人
 */
public class User {

	private String username;// 环信 id
	private String nick;// 昵称
	private String header;// 排序用的首字母

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}
}
