/*
 * Stand-in for the EaseMob chat SDK's EMChatManager (the SDK is not available to this build):
 * only the members the app calls. login() plays the part of the sign-in service: it accepts any
 * non-empty id and reports back on a background thread, as the SDK does.
 */
package com.easemob.chat;

import java.util.HashSet;
import java.util.Set;

import com.easemob.EMCallBack;

public class EMChatManager {

	private static final EMChatManager instance = new EMChatManager();

	private String currentUser;
	private String currentUserNick;
	private final Set<String> conversations = new HashSet<String>();

	private EMChatManager() {
	}

	public static EMChatManager getInstance() {
		return instance;
	}

	/** 登录，结果在后台线程中回调 */
	public void login(final String username, final String password, final EMCallBack callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (username == null || username.length() == 0 || password == null) {
					if (callback != null) {
						callback.onError(-1, "invalid user or password");
					}
					return;
				}
				synchronized (EMChatManager.this) {
					currentUser = username;
				}
				if (callback != null) {
					callback.onSuccess();
				}
			}
		}).start();
	}

	/** 加载本地会话（替身中会话只保存在内存） */
	public void loadAllConversations() {
	}

	/** 更新当前用户的推送昵称，未登录时返回 false */
	public synchronized boolean updateCurrentUserNick(String nick) {
		if (currentUser == null) {
			return false;
		}
		currentUserNick = nick;
		return true;
	}

	/** 删除会话，存在并已删除时返回 true */
	public synchronized boolean deleteConversation(String username, boolean isGroup, boolean deleteMessages) {
		return conversations.remove(username);
	}
}
