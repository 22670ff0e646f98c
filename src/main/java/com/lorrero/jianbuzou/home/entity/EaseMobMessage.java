/*
 * Wraps one EMConversation as a SuperMessage row; the conversation is fixed at construction and
 * only read afterwards.
 */
package com.lorrero.jianbuzou.home.entity;

import com.easemob.chat.EMConversation;

/**
 * 消息列表中的环信会话
 */
public class EaseMobMessage extends SuperMessage {

	private EMConversation emConversation;

	public EaseMobMessage(EMConversation emConversation) {
		this.emConversation = emConversation;
	}

	public EMConversation getEmConversation() {
		return emConversation;
	}
}
