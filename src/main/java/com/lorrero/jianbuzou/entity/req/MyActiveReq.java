/*
 * Paged query for a user's activity list. The userid fills the path segment of the GET URL.
 */
package com.lorrero.jianbuzou.entity.req;

/**
 * 我的活动列表请求（GET em_url/groupList/owerUser/{userid}）。
 */
public class MyActiveReq {

	private int userid;// 用户id
	/**
	 * Both bounds stay 0 when unset.
	 */
	private int startnum;// 起始条数
	private int endnum;// 结束条数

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
