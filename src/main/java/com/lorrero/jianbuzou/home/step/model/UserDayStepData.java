/*
 * Holds one day's stored step summary and also acts as a Comparator that orders such objects by
 * walkdate. Any instance can be passed to a sort as the comparator, since compare reads only its
 * two arguments and never the instance's own fields. Numeric fields are primitives and start at 0
 * until set.
 */
package com.lorrero.jianbuzou.home.step.model;

import java.util.Comparator;

/**
 * 获取用户指定日期段的全部的用户步数
 * 
 * 
 */

public class UserDayStepData implements Comparator {
	// 用户计步日期
	private String walkdate;
	// 上传时间戳
	private String timestamp;
	// 用户步宽
	private int  stepwidth;
	// 用户体重
	private int  weight;
	// 用户目标步数
	private int  goalstepnum;
	// 用户计步数
	private int  stepnumber;
	// 用户行走距离
	private int walkdistance ;
	// 用户行走时间
	private int walktime;
	// 用户每天消耗的卡路里
	private double calorieconsumed;
	// 用户每天消耗的体脂
	private double fatconsumed;
	// 用户每天的运动指数
	private double exerciseamount;

	
	public String getWalkdate() {
		return walkdate;
	}
	public void setWalkdate(String walkdate) {
		this.walkdate = walkdate;
	}
	public String getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
	public int getStepwidth() {
		return stepwidth;
	}
	public void setStepwidth(int stepwidth) {
		this.stepwidth = stepwidth;
	}
	public int getWeight() {
		return weight;
	}
	public void setWeight(int weight) {
		this.weight = weight;
	}
	public int getGoalstepnum() {
		return goalstepnum;
	}
	public void setGoalstepnum(int goalstepnum) {
		this.goalstepnum = goalstepnum;
	}
	public int getStepnumber() {
		return stepnumber;
	}
	public void setStepnumber(int stepnumber) {
		this.stepnumber = stepnumber;
	}
	public int getWalkdistance() {
		return walkdistance;
	}
	public void setWalkdistance(int walkdistance) {
		this.walkdistance = walkdistance;
	}
	public int getWalktime() {
		return walktime;
	}
	public void setWalktime(int walktime) {
		this.walktime = walktime;
	}
	public double getCalorieconsumed() {
		return calorieconsumed;
	}
	public void setCalorieconsumed(double calorieconsumed) {
		this.calorieconsumed = calorieconsumed;
	}
	public double getFatconsumed() {
		return fatconsumed;
	}
	public void setFatconsumed(double fatconsumed) {
		this.fatconsumed = fatconsumed;
	}
	public double getExerciseamount() {
		return exerciseamount;
	}
	public void setExerciseamount(double exerciseamount) {
		this.exerciseamount = exerciseamount;
	}
	@Override
	public int compare(Object str1, Object str2) {  
		// compare takes Object because the raw Comparator type is implemented; an argument of any
		// other type throws ClassCastException at these casts.
		UserDayStepData s1=(UserDayStepData) str1;
		UserDayStepData s2=(UserDayStepData) str2; 
		// If either argument is null, the result is -1 whatever the order.
		int result = -1;
		if(s1!=null && s2!=null){
        // This is a plain String comparison, so dates sort in time order only when every walkdate
        // uses one fixed-width format; a null walkdate throws NullPointerException.
        result =s1.getWalkdate().compareTo(s2.getWalkdate());  
		}
        return result;  
    } 
}
