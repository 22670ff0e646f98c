/*
 * Plain holder for one hour of step data from the Bluetooth pedometer, with a getter and setter
 * per field and no checks on the values.
 */
package com.lorrero.jianbuzou.myself.ble.entity;

/**
 * 从蓝牙计步器读到的一包小时步数数据
 */
public class BlePedoData {

	private String walkdate;// 日期 yyyyMMdd
	private int hour;// 小时 0~23
	private int totalStep;// 总步数
	private int perfectStep;// 完美步
	private int effectStep;// 有效步
	private String hourPedoid;// 小时数据包号
	private int recipenumber;// 处方编号，0 为无处方
	private int taskstate;// 处方任务完成位
	private boolean lastest;// 是否为设备当前小时的实时数据

	/**
	 * The empty constructor leaves strings null and numbers 0, so recipenumber starts at the
	 * no-prescription value and lastest at false.
	 */
	public BlePedoData() {
	}

	public String getWalkdate() {
		return walkdate;
	}

	public void setWalkdate(String walkdate) {
		this.walkdate = walkdate;
	}

	public int getHour() {
		return hour;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public int getTotalStep() {
		return totalStep;
	}

	public void setTotalStep(int totalStep) {
		this.totalStep = totalStep;
	}

	public int getPerfectStep() {
		return perfectStep;
	}

	public void setPerfectStep(int perfectStep) {
		this.perfectStep = perfectStep;
	}

	public int getEffectStep() {
		return effectStep;
	}

	public void setEffectStep(int effectStep) {
		this.effectStep = effectStep;
	}

	public String getHourPedoid() {
		return hourPedoid;
	}

	public void setHourPedoid(String hourPedoid) {
		this.hourPedoid = hourPedoid;
	}

	public int getRecipenumber() {
		return recipenumber;
	}

	public void setRecipenumber(int recipenumber) {
		this.recipenumber = recipenumber;
	}

	public int getTaskstate() {
		return taskstate;
	}

	public void setTaskstate(int taskstate) {
		this.taskstate = taskstate;
	}

	public boolean isLastest() {
		return lastest;
	}

	public void setLastest(boolean lastest) {
		this.lastest = lastest;
	}
}
