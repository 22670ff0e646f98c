/*
 * One match result that pairs a phone book number and name with the account found for it,
 * including that account's nickname and avatar URL.
 */
package com.lorrero.jianbuzou.entity;

/**
 * 通讯录匹配结果（GetAddressBookMapping 应答数组的一项）。
 * userid 为该手机号对应的万步帐号，0 表示未注册。
 */
public class UserPhoneMatch {

	private String mobile;// 通讯录中的手机号
	private String name;// 通讯录中的联系人姓名
	/**
	 * Test userid against 0 to tell registered numbers from unregistered ones. It is a primitive,
	 * so it is never null.
	 */
	private int userid;// 手机号对应的帐号id，未注册为0
	private String nickname;// 帐号昵称
	private String headpicurl;// 帐号头像地址

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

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

	public String getHeadpicurl() {
		return headpicurl;
	}

	public void setHeadpicurl(String headpicurl) {
		this.headpicurl = headpicurl;
	}

}
