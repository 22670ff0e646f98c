/*
 * One prescription task: an hour window and a step target, all kept as strings.
 * compileRecipeIntoCmd trims each value and parses it with Integer.parseInt, so one null or
 * non-integer value makes the whole recipe command come back empty.
 */
package com.lorrero.jianbuzou.myself.ble.entity;

/**
 * 处方中的一个任务：时段及目标步数
 */
public class RecipeL2Entity {

	private String tasknumber;// 任务序号 1~8
	private String starttime;// 开始时间（小时）
	private String endtime;// 结束时间（小时）
	/**
	 * Written to the device as 3 bytes, so values above 16777215 lose their high bits.
	 */
	private String stepnum;// 目标步数

	public RecipeL2Entity() {
	}

	public String getTasknumber() {
		return tasknumber;
	}

	public void setTasknumber(String tasknumber) {
		this.tasknumber = tasknumber;
	}

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getStepnum() {
		return stepnum;
	}

	public void setStepnum(String stepnum) {
		this.stepnum = stepnum;
	}
}
