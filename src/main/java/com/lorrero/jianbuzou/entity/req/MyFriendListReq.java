/*
 * Paged friend list query, optionally narrowed to one friend group. The userid fills the URL path.
 */
package com.lorrero.jianbuzou.entity.req;

/**
 * 好友列表请求（GET em_url/users/{userid}/friendList）。
 */
public class MyFriendListReq {

	/**
	 * An unset int is 0, not -1, so set -1 explicitly to ask for all groups.
	 */
	private int fgid;// 好友分组id，-1 全部
	private int userid;// 用户id
	private int startnum;// 起始条数
	private int endnum;// 结束条数

	public int getFgid() {
		return fgid;
	}

	public void setFgid(int fgid) {
		this.fgid = fgid;
	}

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public int getStartnum() {
		return startnum;
	}

	public void setStartnum(int startnum) {
		this.startnum = startnum;
	}

	public int getEndnum() {
		return endnum;
	}

	public void setEndnum(int endnum) {
		this.endnum = endnum;
	}

}
