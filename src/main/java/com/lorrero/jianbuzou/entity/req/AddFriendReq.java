/*
 * Request body inviting another user to become a friend or close friend, with a verification
 * message.
 */
package com.lorrero.jianbuzou.entity.req;

/**
 * 邀请加好友请求体（RequestAddFriend 命令）。
 */
public class AddFriendReq {

	private int userid;// 当前用户id
	private int friendid;// 对方用户id
	/**
	 * This uses 1 and 3 for the two kinds, while AddFriend.friendtype uses 0 and 1 for them. Do
	 * not copy values between the two.
	 */
	private int reqtype;// 1 好友 3 密友
	private String reqmsg;// 验证信息

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public int getFriendid() {
		return friendid;
	}

	public void setFriendid(int friendid) {
		this.friendid = friendid;
	}

	public int getReqtype() {
		return reqtype;
	}

	public void setReqtype(int reqtype) {
		this.reqtype = reqtype;
	}

	public String getReqmsg() {
		return reqmsg;
	}

	public void setReqmsg(String reqmsg) {
		this.reqmsg = reqmsg;
	}

}
