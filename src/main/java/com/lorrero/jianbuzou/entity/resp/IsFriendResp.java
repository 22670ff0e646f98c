/*
 * Carries the server's friend check as an int flag with a getter and setter.
 */
package com.lorrero.jianbuzou.entity.resp;

/**
 * 是否好友响应体。
 */
public class IsFriendResp {

	private int isfriend;// 1 是好友，0 不是

	public int getIsfriend() {
		return isfriend;
	}

	public void setIsfriend(int isfriend) {
		this.isfriend = isfriend;
	}

}
