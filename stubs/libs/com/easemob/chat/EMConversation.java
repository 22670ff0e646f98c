/*
 * Stand-in for the EaseMob chat SDK's EMConversation (the SDK is not available to this build): one
 * conversation's messages and unread count, kept in memory.
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

	public enum EMConversationType {
		Chat, GroupChat
	}

	private final String username;
	private final EMConversationType type;
	private final List<EMMessage> messages = new ArrayList<EMMessage>();
	/**
	 * The unread count lives only in this field and starts at zero for each new conversation,
	 * while the SDK also keeps it in its local database.
	 */
	private int unreadMsgCount;

	EMConversation(String username, boolean group) {
		this.username = username;
		this.type = group ? EMConversationType.GroupChat : EMConversationType.Chat;
	}

	synchronized void addMessage(EMMessage message) {
		messages.add(message);
		if (message.direct == EMMessage.Direct.RECEIVE) {
			unreadMsgCount++;
		}
	}

	public String getUserName() {
		return username;
	}

	/** 群聊或单聊：有消息时按消息的类型 */
	public synchronized EMConversationType getType() {
		if (messages.isEmpty()) {
			return type;
		}
		return getLastMessage().getChatType() == EMMessage.ChatType.GroupChat ? EMConversationType.GroupChat
				: EMConversationType.Chat;
	}

	public boolean isGroup() {
		return getType() == EMConversationType.GroupChat;
	}

	public synchronized EMMessage getLastMessage() {
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}

	public synchronized List<EMMessage> getAllMessages() {
		return new ArrayList<EMMessage>(messages);
	}

	public synchronized int getMsgCount() {
		return messages.size();
	}

	public synchronized int getUnreadMsgCount() {
		return unreadMsgCount;
	}

	public synchronized void resetUnreadMsgCount() {
		unreadMsgCount = 0;
	}
}
