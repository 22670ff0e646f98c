/*
 * Keeps a process-wide stack of activities that is created on the first add; before each add,
 * entries that are finishing or destroyed are pruned.
 */
package com.lorrero.jianbuzou.logic;

import android.app.Activity;

import java.util.Iterator;
import java.util.List;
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
		removeClosed(activityStack);
		activityStack.add(activity);
	}

	/**
	 * 去掉列表里已结束或已销毁的 Activity
	 */
	public static void removeClosed(List<Activity> activities) {
		// Entries are removed through the iterator because removing from the list inside a
		// for-each loop would throw ConcurrentModificationException.
		for (Iterator<Activity> it = activities.iterator(); it.hasNext();) {
			Activity a = it.next();
			if (a.isFinishing() || a.isDestroyed()) {
				it.remove();
			}
		}
	}
}
