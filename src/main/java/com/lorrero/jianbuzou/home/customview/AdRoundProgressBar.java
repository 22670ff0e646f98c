/*
 * A bare View subclass with only the constructor used when it is inflated from XML; it adds no
 * drawing of its own.
 */
package com.lorrero.jianbuzou.home.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 封面页的倒计时圆环（封面页把它隐藏）
 */
public class AdRoundProgressBar extends View {

	public AdRoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
