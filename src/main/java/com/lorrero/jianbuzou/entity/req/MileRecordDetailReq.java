/*
 * Paged request for an activity's daily mileage details within one group.
 */
package com.lorrero.jianbuzou.entity.req;

/**
 * 活动每天里程详情请求（PHP CompetitionInfoShow/GetGroupDisAndCreInfoList）。
 */
public class MileRecordDetailReq {

	/**
	 * The ids are Strings here, while CompetGroupRankReq holds activeid and groupid as ints.
	 */
	private String activeid;// 活动id
	private String groupid;// 群组id
	/**
	 * Unset paging bounds stay 0.
	 */
	private int startnum;// 起始条数
	private int endnum;// 结束条数

	public String getActiveid() {
		return activeid;
	}

	public void setActiveid(String activeid) {
		this.activeid = activeid;
	}

	public String getGroupid() {
		return groupid;
	}

	public void setGroupid(String groupid) {
		this.groupid = groupid;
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
