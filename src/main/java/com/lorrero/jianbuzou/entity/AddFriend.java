/*
 * Request body for answering a friend or close-friend request. msgid ties the answer to the
 * request it replies to.
 */
package com.lorrero.jianbuzou.entity;

/**
 * 同意好友/密友请求（AddFriend 命令，旧消息头）。
 * reply 1 = 同意；friendtype 0 = 好友，1 = 密友。
 */
public class AddFriend {

	/**
	 * Every field is a primitive int, so a field that is never set stays 0 rather than null.
	 */
	private int userid;// 当前用户id
	private int friendid;// 对方用户id
	private int msgid;// 请求消息的pmid
	private int reply;// 1 同意
	private int friendtype;// 0 好友 1 密友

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

	public int getMsgid() {
		return msgid;
	}

	public void setMsgid(int msgid) {
		this.msgid = msgid;
	}

	public int getReply() {
		return reply;
	}

	public void setReply(int reply) {
		this.reply = reply;
	}

	public int getFriendtype() {
		return friendtype;
	}

	public void setFriendtype(int friendtype) {
		this.friendtype = friendtype;
	}

}
