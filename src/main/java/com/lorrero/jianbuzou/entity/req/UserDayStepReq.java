/*
 * Request for one user's daily step details over a start and end date.
 */
package com.lorrero.jianbuzou.entity.req;

/**
 * 天步数详情请求体（GetDayStepData 命令）。
 */
public class UserDayStepReq {

	/**
	 * A boxed Integer, so an unset user id is null rather than 0. The date strings are not checked
	 * against their format here.
	 */
	private Integer userid;// 用户id
	private String startdate;// 开始日期 yyyy-mm-dd
	private String enddate;// 结束日期 yyyy-mm-dd

	public Integer getUserid() {
		return userid;
	}

	public void setUserid(Integer userid) {
		this.userid = userid;
	}

	public String getStartdate() {
		return startdate;
	}

	public void setStartdate(String startdate) {
		this.startdate = startdate;
	}

	public String getEnddate() {
		return enddate;
	}

	public void setEnddate(String enddate) {
		this.enddate = enddate;
	}

}
