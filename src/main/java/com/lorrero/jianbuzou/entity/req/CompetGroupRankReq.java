/*
 * Paged request for an activity's group ranking under a parent group, optionally filtered by group
 * name.
 */
package com.lorrero.jianbuzou.entity.req;

/**
 * 团体排名请求（PHP CompetitionInfoShow/GetGroupCompetitionRank）。
 * startnum、endnum 都为 0 时会带上 groupname。
 */
public class CompetGroupRankReq {

	private int activeid;// 活动id
	private int userid;// 用户id
	private int groupid;// 上级群组id，作 pgroupid 发送
	private String groupname;// 群组名
	/**
	 * startnum and endnum are ints, so leaving both unset gives 0 and 0. That is the case in which
	 * groupname is also sent.
	 */
	private int startnum;// 起始条数
	private int endnum;// 结束条数

	public int getActiveid() {
		return activeid;
	}

	public void setActiveid(int activeid) {
		this.activeid = activeid;
	}

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public int getGroupid() {
		return groupid;
	}

	public void setGroupid(int groupid) {
		this.groupid = groupid;
	}

	public String getGroupname() {
		return groupname;
	}

	public void setGroupname(String groupname) {
		this.groupname = groupname;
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
