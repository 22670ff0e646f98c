/*
 * Request for one user's statistics. The boxed Integer id is null until set.
 */
package com.lorrero.jianbuzou.entity.req;

/**
 * 个人详情数据请求体（GetPersonStat 命令）。
 */
public class UserStatDataReq {

	private Integer userid;// 用户id

	public Integer getUserid() {
		return userid;
	}

	public void setUserid(Integer userid) {
		this.userid = userid;
	}

}
