/*
 * Two callbacks with no arguments, one for each step data source.
 */
package com.lorrero.jianbuzou.home.step.listener;

/**
 * 手机自带传感器，蓝牙步数数据来源监听接口
 * 
 */

public interface OnStepDataSourceListener {

	public void stepByS();

	public void stepByA();

}
