/*
 * Stand-in for the EaseMob chat SDK's EMGroupManager (the SDK is not available to this build):
 * only the members the app calls. There are no server-side groups here, so loading is a no-op.
 */
package com.easemob.chat;

public class EMGroupManager {

	private static final EMGroupManager instance = new EMGroupManager();

	private EMGroupManager() {
	}

	public static EMGroupManager getInstance() {
		return instance;
	}

	/** 加载本地群组（替身中没有群组） */
	public void loadAllGroups() {
	}
}
