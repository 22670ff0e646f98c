/*
 * Plain bean of one day's pedometer totals together with the weight, step length and goal behind
 * them. Each accessor only stores or returns its value.
 */
package com.lorrero.jianbuzou.myself.otg.entity;

/**
 * 计步器一天的汇总数据
 */
public class DayData {

	private String walkdate;// 日期 yyyyMMdd
	private Integer weight;// 体重 kg
	private Integer stepWidth;// 步距 cm
	private Integer goalStepNum;// 目标步数
	/**
	 * stepNumber and walkTime are primitives that default to 0, but the boxed fields stay null
	 * until set, so they must be null-checked before unboxing.
	 */
	private int stepNumber;// 总步数
	/**
	 * Distance is in centimetres, so 150000 here is 1.5 km.
	 */
	private Integer walkDistance;// 行走距离 cm
	/**
	 * In minutes, so 90 means an hour and a half.
	 */
	private long walkTime;// 行走时间 分钟
	private Double calorieConsumed;// 卡路里 kcal
	private Double fatConsumed;// 燃脂 g
	private Double exerciseAmount;// 运动量

	/**
	 * Leaves walkdate and every boxed field null.
	 */
	public DayData() {
	}

	public String getWalkdate() {
		return walkdate;
	}

	public void setWalkdate(String walkdate) {
		this.walkdate = walkdate;
	}

	public Integer getWeight() {
		return weight;
	}

	/**
	 * This Integer weight takes whole kilograms only.
	 */
	public void setWeight(Integer weight) {
		this.weight = weight;
	}

	public Integer getStepWidth() {
		return stepWidth;
	}

	public void setStepWidth(Integer stepWidth) {
		this.stepWidth = stepWidth;
	}

	public Integer getGoalStepNum() {
		return goalStepNum;
	}

	public void setGoalStepNum(Integer goalStepNum) {
		this.goalStepNum = goalStepNum;
	}

	public int getStepNumber() {
		return stepNumber;
	}

	public void setStepNumber(int stepNumber) {
		this.stepNumber = stepNumber;
	}

	public Integer getWalkDistance() {
		return walkDistance;
	}

	public void setWalkDistance(Integer walkDistance) {
		this.walkDistance = walkDistance;
	}

	public long getWalkTime() {
		return walkTime;
	}

	public void setWalkTime(long walkTime) {
		this.walkTime = walkTime;
	}

	public Double getCalorieConsumed() {
		return calorieConsumed;
	}

	public void setCalorieConsumed(Double calorieConsumed) {
		this.calorieConsumed = calorieConsumed;
	}

	public Double getFatConsumed() {
		return fatConsumed;
	}

	public void setFatConsumed(Double fatConsumed) {
		this.fatConsumed = fatConsumed;
	}

	public Double getExerciseAmount() {
		return exerciseAmount;
	}

	public void setExerciseAmount(Double exerciseAmount) {
		this.exerciseAmount = exerciseAmount;
	}
}
