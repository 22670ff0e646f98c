/*
 * The fields are private with no getters or setters, so the constructor is the only way to set
 * them.
 */
package com.lorrero.jianbuzou.entity.req;

/**
 * 修改好友备注请求体（UpdateModRemark 命令）：用户、好友和新备注名
 */
public class UpdateRemarkReq {

	private int userid;
	private int friendid;
	private String remark;

	public UpdateRemarkReq(int userid, int friendid, String remark) {
		this.userid = userid;
		this.friendid = friendid;
		this.remark = remark;
	}
}
