/*
 * Computes and holds one day's step summary from a step count, reading the user's weight, step
 * width and goal from ConfigS when the object is built. All derived values come from the count in
 * one pass. Setters overwrite one field at a time without recomputing the others, so changing
 * stepNumber later leaves distance, calories and the rest stale.
 */
package com.lorrero.jianbuzou.home.step.model;

import com.lorrero.jianbuzou.home.step.common.ConfigS;

public class DayData {
	
	// 用户计步初始日期
	private String walkdate;
	// 用户体重
	private Integer	weight;
	// 用户步宽
	private  Integer stepWidth ;
	// 用户目标步数
	private Integer goalStepNum;
	// 用户计步数
	private int  stepNumber;
	// 用户行走距离
	private Integer walkDistance ;
	// 用户行走时间
	private long walkTime;
	// 用户每天消耗的卡路里
	private Double calorieConsumed;
	// 用户每天的燃脂
	private Double fatConsumed;
	// 用户每天的运动指数
	private Double exerciseAmount;

	// 补步规则
	public String zmrule;
	// 补步状态
	public String zmstatus;



	/**
	 * Leaves every boxed field null and the primitives at 0, to be filled through setters.
	 */
	public DayData(){

	}

	/**
	 * 处理原始文件 List<StepData> 方法的调用
	 * @param stepnum
	 * @param date 封装日期
	 */
	public DayData(int stepnum, String date){
		// weight and stepWidth are assigned first because the distance and calorie lines below
		// read them back from these fields.
		this.weight = ConfigS.Weight;
		this.stepWidth = ConfigS.StepWidth;
		this.goalStepNum = ConfigS.GoalStepNum;
		// walkTime uses integer division, so 10000 steps gives 83 and any count under 120 gives 0.
		// Below, exerciseAmount truncates stepnum*0.000556 (10000 gives 5.0), and fatConsumed
		// truncates calories/7 (352 gives 50.0).
		this.walkTime = stepnum/120;
		// exerciseAmount 运动指数
		this.exerciseAmount = (double) (int)(stepnum*0.000556);
		// stepNumber 总步数
		this.stepNumber = stepnum;
		// walkDistance 行走距离
		this.walkDistance = stepnum * stepWidth;
		// 卡路里消耗
		this.calorieConsumed = (1.05*weight*(ConfigS.KCAL_IF*stepnum*0.5 / 3600));
		// 燃脂
		this.fatConsumed = (double) (int)(calorieConsumed/7);
		// 日期
		this.walkdate = date;
	}


	public Integer getWeight() {
		return weight;
	}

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

	public Double getFatConsumed() {
		return fatConsumed;
	}

	public void setFatConsumed(Double fatConsumed) {
		this.fatConsumed = fatConsumed;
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

	public Double getExerciseAmount() {
		return exerciseAmount;
	}

	public void setExerciseAmount(Double exerciseAmount) {
		this.exerciseAmount = exerciseAmount;
	}

	public String getWalkdate() {
		return walkdate;
	}

	public void setWalkdate(String walkdate) {
		this.walkdate = walkdate;
	}
}
