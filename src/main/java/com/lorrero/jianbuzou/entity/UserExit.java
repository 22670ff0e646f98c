/*
 * Logout request body that names both the account and the device's push channel.
 */
package com.lorrero.jianbuzou.entity;

/**
 * 注销登录请求体（UserExit 命令）。
 */
public class UserExit {

	private String devicetoken;// 推送通道id
	/**
	 * A primitive int, so it reads 0 if never set.
	 */
	private int userid;// 用户id

	public String getDevicetoken() {
		return devicetoken;
	}

	public void setDevicetoken(String devicetoken) {
		this.devicetoken = devicetoken;
	}

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

}
