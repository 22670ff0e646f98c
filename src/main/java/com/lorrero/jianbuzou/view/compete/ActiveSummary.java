/*
 * Holds a single process-wide flag, false until something sets it.
 */
package com.lorrero.jianbuzou.view.compete;

/**
 * 比赛小结页：memoryRoute 为真时答题页由小结页进入，答题页结束时不播放切换动画并清除此标记
 */
public class ActiveSummary {

	public static boolean memoryRoute = false;
}
