/*
 * One day of step data for one user. Both the date and the step count are kept as Strings, so
 * callers parse them.
 */
package com.lorrero.jianbuzou.entity;

/**
 * 一天的步数(本地表 lorrero_date_step 的一行)
 */
public class LorreroDayStep {

	private int userid;

	private String stepDate;

	private String step;

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public String getStepDate() {
		return stepDate;
	}

	public void setStepDate(String stepDate) {
		this.stepDate = stepDate;
	}

	public String getStep() {
		return step;
	}

	public void setStep(String step) {
		this.step = step;
	}
}
