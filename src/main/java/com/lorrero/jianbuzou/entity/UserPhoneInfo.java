/*
 * Address book matching request: the user id plus a map from phone number to contact name. Map
 * keys are unique, so each number appears at most once.
 */
package com.lorrero.jianbuzou.entity;

import java.util.Map;

/**
 * 通讯录匹配请求体（GetAddressBookMapping 命令）。
 */
public class UserPhoneInfo {

	private int userid;// 用户id
	private Map<String, String> mappinginfo;// 手机号 -> 联系人姓名

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public Map<String, String> getMappinginfo() {
		return mappinginfo;
	}

	/**
	 * The map is stored by reference, not copied.
	 */
	public void setMappinginfo(Map<String, String> mappinginfo) {
		this.mappinginfo = mappinginfo;
	}

}
