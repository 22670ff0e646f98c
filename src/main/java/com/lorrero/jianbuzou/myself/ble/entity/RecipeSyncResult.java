/*
 * Reply to the prescription sync, holding only the result code; "0000" is success, and no other
 * code is given a meaning here.
 */
package com.lorrero.jianbuzou.myself.ble.entity;

/**
 * 处方同步（RecipeSync）返回
 */
public class RecipeSyncResult {

	private String resultCode;// 0000 成功

	public RecipeSyncResult() {
	}

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}
}
