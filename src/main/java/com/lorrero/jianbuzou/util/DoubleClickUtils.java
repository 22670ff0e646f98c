/*
 * Throttles clicks with one static timestamp shared by every caller. A click within 800 ms of the
 * last accepted one is rejected, and a negative gap after the clock moves back is accepted.
 */
package com.lorrero.jianbuzou.util;

/**
 * 防止按钮被快速连续点击
 */
public class DoubleClickUtils {

	/** 两次点击的最小间隔(毫秒) */
	private static final long MIN_INTERVAL = 800;
	private static long lastClickTime;

	/**
	 * 距上次点击不足间隔时返回true(这次点击应忽略)
	 */
	public static synchronized boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long delta = time - lastClickTime;
		if (delta >= 0 && delta < MIN_INTERVAL) {
			return true;
		}
		lastClickTime = time;
		return false;
	}
}
