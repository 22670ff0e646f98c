/*
 * Holds the message code used to tag step-count data messages.
 */
package com.lorrero.jianbuzou.home.step.common;

public class Const {

	// 计步的广播数据，利用Handler
	public static int DATA_MSG = 1;

}
