/*
 * Request that links a push client id to a user, together with a push type and an app icon badge
 * count.
 */
package com.lorrero.jianbuzou.entity.req;

/**
 * 绑定推送 clientid 请求（Task 71）。
 */
public class ClientIdTaskReq {

	private String clientid;// 个推 clientid
	private int userid;// 用户id
	private int pushtype;// 推送类型
	/**
	 * A primitive int, so an unset badge count stays 0.
	 */
	private int iconbadge;// 角标数

	public String getClientid() {
		return clientid;
	}

	public void setClientid(String clientid) {
		this.clientid = clientid;
	}

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public int getPushtype() {
		return pushtype;
	}

	public void setPushtype(int pushtype) {
		this.pushtype = pushtype;
	}

	public int getIconbadge() {
		return iconbadge;
	}

	public void setIconbadge(int iconbadge) {
		this.iconbadge = iconbadge;
	}

}
