/*
 * Reuses SevenStairsActivity as it is, and changes only nextStairs so the following step opens
 * NineStairsActivity.
 */
package com.lorrero.jianbuzou.home.activity;

/**
 * 第八级专区页面：与第七级同样的页面，下一级为第九级
 */
public class EightStairsActivity extends SevenStairsActivity {

	@Override
	protected Class<?> nextStairs() {
		return NineStairsActivity.class;
	}
}
