/*
 * Carries the server's reply to the morning and evening (朝三暮四) parameter sync: a result code plus
 * two hour windows and step targets, all kept as strings. BLEPedoUtil.getSNYCPedoConfigCmd copies
 * each non-null field onto a UserTWDevice, and it stores both end times one higher than received,
 * so these fields keep the server's value, not the device's.
 */
package com.lorrero.jianbuzou.myself.ble.entity;

/**
 * 朝三暮四参数同步（PebDataSync）返回
 */
public class R_PedDataSync {

	private String resultCode;// 0000 成功
	private String morningBegin;// 朝三开始时间
	private String morningEnd;// 朝三结束时间
	/**
	 * Read through parseIntSafe when the config command is built, so "3000.0" becomes 3000 and a
	 * non-numeric value becomes 0.
	 */
	private String morningStepNum;// 朝三目标步数
	private String eveningBegin;// 暮四开始时间
	private String eveningEnd;// 暮四结束时间
	private String eveningStepNum;// 暮四目标步数

	public R_PedDataSync() {
	}

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public String getMorningBegin() {
		return morningBegin;
	}

	public void setMorningBegin(String morningBegin) {
		this.morningBegin = morningBegin;
	}

	public String getMorningEnd() {
		return morningEnd;
	}

	public void setMorningEnd(String morningEnd) {
		this.morningEnd = morningEnd;
	}

	public String getMorningStepNum() {
		return morningStepNum;
	}

	public void setMorningStepNum(String morningStepNum) {
		this.morningStepNum = morningStepNum;
	}

	public String getEveningBegin() {
		return eveningBegin;
	}

	public void setEveningBegin(String eveningBegin) {
		this.eveningBegin = eveningBegin;
	}

	public String getEveningEnd() {
		return eveningEnd;
	}

	public void setEveningEnd(String eveningEnd) {
		this.eveningEnd = eveningEnd;
	}

	public String getEveningStepNum() {
		return eveningStepNum;
	}

	public void setEveningStepNum(String eveningStepNum) {
		this.eveningStepNum = eveningStepNum;
	}
}
