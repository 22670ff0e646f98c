/*
 * Declares toast, dialog, GPS-check and GPS-settings actions, implemented by UI classes such as
 * RootFragment.
 */
package com.lorrero.jianbuzou;

public interface IActivitySupport {
	//显示气泡消息，msg-文字资源，type-枚举
	void showToast(String msg,int type);
	//显示对话框
	void showDialog();
	//判断GPS是否连接
	boolean hasLocationGPS();
	//跳转gps打开界面
	void OpenLocationGPS();

}
