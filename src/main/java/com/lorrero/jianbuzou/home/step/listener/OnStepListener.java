/*
 * Step callbacks: one bare notification and two that each carry an int count.
 */
package com.lorrero.jianbuzou.home.step.listener;

/**
 * 记步数的变化监听
 */

public interface OnStepListener {

	public void onStep();
	
	public void onStepNum(int stepNum);
	
	public void onStepNum2(int stepNum2);

}
