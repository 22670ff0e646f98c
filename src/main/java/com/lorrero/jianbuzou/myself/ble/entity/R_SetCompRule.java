/*
 * Holds only the result code returned after setting the competition rule; "0000" is success, and
 * no other code is given a meaning here.
 */
package com.lorrero.jianbuzou.myself.ble.entity;

/**
 * 比赛规则（朝三暮四）设置（SetCompetionRule）返回
 */
public class R_SetCompRule {

	private String resultCode;// 0000 成功

	public R_SetCompRule() {
	}

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}
}
