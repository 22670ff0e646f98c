/*
 * Paged request for a user's daily points within an activity. The ids are Strings, unlike the int
 * ids in most other requests.
 */
package com.lorrero.jianbuzou.entity.req;

/**
 * 每天积分详情请求（PHP CompetitionInfoShow/GetUserDisAndCreInfoList）。
 */
public class UserMileRecordReq {

	private String userid;// 用户id
	private String activeid;// 活动id
	/**
	 * Both bounds stay 0 if never set.
	 */
	private int startnum;// 起始条数
	private int endnum;// 结束条数

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getActiveid() {
		return activeid;
	}

	public void setActiveid(String activeid) {
		this.activeid = activeid;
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
