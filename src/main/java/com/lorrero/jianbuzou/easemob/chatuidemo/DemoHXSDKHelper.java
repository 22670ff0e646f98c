/*
 * Chat helper subclass that keeps the contact map in memory and drops it on logout, and treats
 * messages carrying a msgtype attribute as robot menu messages.
 */
package com.lorrero.jianbuzou.easemob.chatuidemo;

import java.util.Map;

import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;

import com.lorrero.jianbuzou.easemob.applib.controller.HXSDKHelper;
import com.lorrero.jianbuzou.easemob.chatuidemo.domain.User;

/**
 * 应用的环信帮助类，保存内存中的联系人列表
 */
public class DemoHXSDKHelper extends HXSDKHelper {

	private Map<String, User> contactList;

	public DemoHXSDKHelper() {
		super();
	}

	public static DemoHXSDKHelper getInstance() {
		// The cast relies on the base instance being a DemoHXSDKHelper, which the base's
		// getInstance creates when none exists.
		return (DemoHXSDKHelper) HXSDKHelper.getInstance();
	}

	/** 设置内存中的好友列表 */
	public void setContactList(Map<String, User> contactList) {
		this.contactList = contactList;
	}

	/** 机器人菜单消息：带 msgtype 属性的消息 */
	public boolean isRobotMenuMessage(EMMessage message) {
		try {
			// The value is thrown away; the call is a presence check, since a missing attribute
			// throws EaseMobException.
			message.getStringAttribute("msgtype");
			return true;
		} catch (EaseMobException e) {
			return false;
		}
	}

	/** 机器人菜单消息的摘要：msgtype 属性的文字 */
	public String getRobotMenuMessageDigest(EMMessage message) {
		try {
			return message.getStringAttribute("msgtype");
		} catch (EaseMobException e) {
			// A message without msgtype gets an empty digest.
			return "";
		}
	}

	@Override
	protected void onLogout() {
		contactList = null;
	}
}
