/*
 * Reply to the user parameter setting, reduced to its result code; no other reply field is kept.
 */
package com.lorrero.jianbuzou.myself.ble.entity;

/**
 * 用户参数设置（UserInfo）返回
 */
public class R_UserInfo {

	private String resultCode;// 0000 成功

	public R_UserInfo() {
	}

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}
}
