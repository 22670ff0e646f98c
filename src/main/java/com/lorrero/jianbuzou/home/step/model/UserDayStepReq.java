/*
 * Request body for a user's steps between two dates; the fields are set once and have no getters.
 */
package com.lorrero.jianbuzou.home.step.model;

/**
 * 获取用户指定日期段步数的请求体
 */
public class UserDayStepReq {

	private int userid;
	private String startdate;
	private String enddate;

	public UserDayStepReq(int userid, String startdate, String enddate) {
		this.userid = userid;
		this.startdate = startdate;
		this.enddate = enddate;
	}
}
