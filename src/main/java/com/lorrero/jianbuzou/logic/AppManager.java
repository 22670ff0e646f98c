package com.lorrero.jianbuzou.logic;

import android.app.Activity;

import java.util.Iterator;
import java.util.Stack;

/**
 * 应用内打开的 Activity 栈
 */
public class AppManager {

	private static Stack<Activity> activityStack;
	private static AppManager instance;

	private AppManager() {
	}

	public static synchronized AppManager getInstance() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/**
	 * 添加 Activity 到栈
	 */
	public void addActivity(Activity activity) {
		if (activityStack == null) {
			activityStack = new Stack<Activity>();
		}
		for (Iterator<Activity> it = activityStack.iterator(); it.hasNext();) {
			Activity a = it.next();
			if (a.isFinishing() || a.isDestroyed()) {
				it.remove();
			}
		}
		activityStack.add(activity);
	}
}
