/*
 * Callback with no arguments, invoked to signal a notification.
 */
package com.lorrero.jianbuzou.home.listener;

//通知监听
public interface OnNotificationListener {
	
	public void notification();
		
}
