/*
 * Stand-in for the EaseMob chat SDK's EMChatManager (the SDK is not available to this build):
 * only the members the app calls. It plays the chat service too: login() accepts any non-empty id
 * and reports back on a background thread, as the SDK does; each chat id's conversations are kept
 * in memory for the life of the process, and a sent single-chat message is put into the
 * receiver's conversation as unread.
 */
package com.easemob.chat;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import com.easemob.EMCallBack;

public class EMChatManager {

	private static final EMChatManager instance = new EMChatManager();

	private String currentUser;
	private String currentUserNick;
	/** 各聊天帐号的会话：帐号 -> (对方帐号或群组id -> 会话) */
	private final Map<String, Hashtable<String, EMConversation>> store = new HashMap<String, Hashtable<String, EMConversation>>();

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

	public synchronized void logout() {
		currentUser = null;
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

	private Hashtable<String, EMConversation> conversationsOf(String user) {
		Hashtable<String, EMConversation> c = store.get(user);
		if (c == null) {
			c = new Hashtable<String, EMConversation>();
			store.put(user, c);
		}
		return c;
	}

	private EMConversation conversation(String user, String other, boolean group) {
		Hashtable<String, EMConversation> all = conversationsOf(user);
		EMConversation c = all.get(other);
		if (c == null) {
			c = new EMConversation(other, group);
			all.put(other, c);
		}
		return c;
	}

	/** 当前用户的全部会话；未登录时为空 */
	public synchronized Hashtable<String, EMConversation> getAllConversations() {
		return currentUser == null ? new Hashtable<String, EMConversation>()
				: new Hashtable<String, EMConversation>(conversationsOf(currentUser));
	}

	public synchronized EMConversation getConversation(String username) {
		return conversation(currentUser, username, false);
	}

	public synchronized int getUnreadMsgsCount() {
		int n = 0;
		for (EMConversation c : getAllConversations().values()) {
			n += c.getUnreadMsgCount();
		}
		return n;
	}

	/** 发送消息：放入自己的会话，单聊时同时投递到对方的会话 */
	public void sendMessage(EMMessage message, EMCallBack callback) {
		synchronized (this) {
			if (currentUser == null) {
				message.status = EMMessage.Status.FAIL;
			} else {
				boolean group = message.getChatType() == EMMessage.ChatType.GroupChat;
				message.setFrom(currentUser);
				message.status = EMMessage.Status.SUCCESS;
				conversation(currentUser, message.getTo(), group).addMessage(message);
				if (!group) {
					conversation(message.getTo(), currentUser, false).addMessage(message.copyReceived());
				}
			}
		}
		if (callback != null) {
			if (message.status == EMMessage.Status.SUCCESS) {
				callback.onSuccess();
			} else {
				callback.onError(-1, "not logged in");
			}
		}
	}

	/** 删除会话，存在并已删除时返回 true */
	public synchronized boolean deleteConversation(String username, boolean isGroup, boolean deleteMessages) {
		// isGroup and deleteMessages are ignored: the conversation leaves memory either way, where
		// the SDK keeps stored messages unless deleteMessages is true.
		return currentUser != null && conversationsOf(currentUser).remove(username) != null;
	}
}
