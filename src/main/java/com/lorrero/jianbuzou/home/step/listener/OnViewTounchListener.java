package com.lorrero.jianbuzou.home.step.listener;

/**
 * ClsStepView 中当View被点击或fling时的监听器
 */
public interface OnViewTounchListener {
	/**
	 * View在这个事件中被点击
	 */
	void click();	
	/**
	 * View在这个里面被Fling了
	 */
	void tofling();
}
