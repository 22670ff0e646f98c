/*
 * Lazily created singleton that holds the chat login name and password in memory; a static field
 * holds the nick used for push display.
 */
package com.lorrero.jianbuzou.easemob.chatuidemo;

/**
 * 保存环信登录的用户名、密码（单例）
 */
public class DemoApplication {

	/** 当前用户的 nickname，用于推送显示 */
	public static String currentUserNick = "";

	private static DemoApplication instance;

	private String userName;
	private String password;

	private DemoApplication() {
	}

	/**
	 * synchronized so that two threads cannot each create an instance.
	 */
	public static synchronized DemoApplication getInstance() {
		if (instance == null) {
			instance = new DemoApplication();
		}
		return instance;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
