/*
 * Singleton base for the chat SDK helper. The first getInstance builds a DemoHXSDKHelper, whose
 * constructor stores itself as the instance. logout signs out, clears the saved credentials and
 * then runs the subclass hook.
 */
package com.lorrero.jianbuzou.easemob.applib.controller;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.lorrero.jianbuzou.easemob.chatuidemo.DemoApplication;
import com.lorrero.jianbuzou.easemob.chatuidemo.DemoHXSDKHelper;

/**
 * 环信 SDK 帮助类（单例），子类 DemoHXSDKHelper 保存联系人等应用数据
 */
public abstract class HXSDKHelper {

	private static HXSDKHelper me;

	protected HXSDKHelper() {
		// Every construction overwrites the instance, so getInstance returns the most recently
		// created helper.
		me = this;
	}

	public static synchronized HXSDKHelper getInstance() {
		if (me == null) {
			new DemoHXSDKHelper();
		}
		return me;
	}

	/**
	 * 退出环信：退出聊天服务，清除保存的用户名、密码及联系人
	 * @param unbindDeviceToken 是否解绑推送
	 * @param callback 可为 null
	 */
	public void logout(boolean unbindDeviceToken, EMCallBack callback) {
		EMChatManager.getInstance().logout();
		DemoApplication.getInstance().setUserName(null);
		DemoApplication.getInstance().setPassword(null);
		onLogout();
		if (callback != null) {
			// The callback is invoked synchronously, right after the logout steps above.
			callback.onSuccess();
		}
	}

	/** 退出时清理子类数据 */
	protected void onLogout() {
	}
}
