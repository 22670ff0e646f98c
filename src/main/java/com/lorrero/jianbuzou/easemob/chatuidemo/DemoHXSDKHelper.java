package com.lorrero.jianbuzou.easemob.chatuidemo;

import java.util.Map;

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
		return (DemoHXSDKHelper) HXSDKHelper.getInstance();
	}

	/** 设置内存中的好友列表 */
	public void setContactList(Map<String, User> contactList) {
		this.contactList = contactList;
	}

	@Override
	protected void onLogout() {
		contactList = null;
	}
}
