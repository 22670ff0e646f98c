package com.lorrero.jianbuzou.view.compete;

/**
 * 比赛小结：记下答题页是否从路线记忆进入（此时答题页结束时不播放切换动画）
 */
public class ActiveSummary {

	public static boolean memoryRoute = false;
}
