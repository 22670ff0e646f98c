/*
 * Reply to a scale bind query. The result code tells whether the scale is bound ("0000") or not
 * ("2001"), and weightQueryList holds each bound user as an RBindQuery. The list has no default,
 * so it stays null until set.
 */
package com.lorrero.jianbuzou.myself.ble.entity;

import java.util.List;

/**
 * 体重秤绑定查询（WeightQuery）返回
 */
public class R_WeightBindQuery {

	private String resultCode;// 0000 已绑定，2001 未绑定
	private List<RBindQuery> weightQueryList;// 绑定用户列表

	public R_WeightBindQuery() {
	}

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public List<RBindQuery> getWeightQueryList() {
		return weightQueryList;
	}

	public void setWeightQueryList(List<RBindQuery> weightQueryList) {
		this.weightQueryList = weightQueryList;
	}
}
