/*
 * Holds app-wide mutable flags and broadcast action strings, shared through static fields.
 */
package com.lorrero.jianbuzou.home.step.common;

public class Action {

	public static int NET_STATE = 0;

	public static boolean LOGINOUT = false;

	// 上传服务器，成功 或失败
	public static final String ACTION_STORE_DATA = "com.store.data";

	// 接收修改用户信息的广播
	public static final String ACTION_CHANGE_USERINFO = "com.change.userinfo";

}
