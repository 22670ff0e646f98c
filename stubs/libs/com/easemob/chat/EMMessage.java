/*
 * Stand-in for the EaseMob chat SDK's EMMessage (the SDK is not available to this build): only the
 * members the app calls, plus what the stand-in's EMChatManager needs to deliver a message.
 */
package com.easemob.chat;

import java.util.HashMap;
import java.util.Map;

import com.easemob.exceptions.EaseMobException;

public class EMMessage {

	public enum Type {
		TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD
	}

	public enum Direct {
		SEND, RECEIVE
	}

	public enum Status {
		SUCCESS, FAIL, INPROGRESS, CREATE
	}

	public enum ChatType {
		Chat, GroupChat
	}

	public Direct direct;
	public Status status = Status.CREATE;

	private final Type type;
	private ChatType chatType = ChatType.Chat;
	private MessageBody body;
	private String from;
	private String to;
	private long msgTime = System.currentTimeMillis();
	private final Map<String, Object> attributes = new HashMap<String, Object>();

	private EMMessage(Type type, Direct direct) {
		this.type = type;
		this.direct = direct;
	}

	public static EMMessage createSendMessage(Type type) {
		return new EMMessage(type, Direct.SEND);
	}

	/** 对方收到的副本（替身的投递用） */
	EMMessage copyReceived() {
		// The copy shares the sender's body object but gets its own copy of the attributes.
		// Because it is a RECEIVE message, EMConversation.addMessage counts it as unread for the
		// receiver.
		EMMessage m = new EMMessage(type, Direct.RECEIVE);
		m.chatType = chatType;
		m.body = body;
		m.from = from;
		m.to = to;
		m.msgTime = msgTime;
		m.status = Status.SUCCESS;
		m.attributes.putAll(attributes);
		return m;
	}

	public void addBody(MessageBody body) {
		this.body = body;
	}

	public MessageBody getBody() {
		return body;
	}

	public Type getType() {
		return type;
	}

	public void setChatType(ChatType chatType) {
		this.chatType = chatType;
	}

	public ChatType getChatType() {
		return chatType;
	}

	public void setReceipt(String to) {
		this.to = to;
	}

	void setFrom(String from) {
		this.from = from;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public void setAttribute(String name, String value) {
		attributes.put(name, value);
	}

	public void setAttribute(String name, boolean value) {
		attributes.put(name, value);
	}

	public String getStringAttribute(String name) throws EaseMobException {
		Object v = attributes.get(name);
		if (!(v instanceof String)) {
			throw new EaseMobException("attribute " + name + " not found");
		}
		return (String) v;
	}

	public boolean getBooleanAttribute(String name) throws EaseMobException {
		Object v = attributes.get(name);
		if (!(v instanceof Boolean)) {
			throw new EaseMobException("attribute " + name + " not found");
		}
		return (Boolean) v;
	}

	public boolean getBooleanAttribute(String name, boolean defaultValue) {
		Object v = attributes.get(name);
		return v instanceof Boolean ? (Boolean) v : defaultValue;
	}
}
