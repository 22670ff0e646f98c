/*
 * Extends CusmProgressBar only to scale its inherited mPaint text size with screen density:
 * density 2 gives 24 pixels, and postInvalidate redraws from any thread.
 */
package com.lorrero.jianbuzou.util;

import android.content.Context;
import android.util.AttributeSet;

import com.lorrero.jianbuzou.view.customview.CusmProgressBar;

/**
 * 显示百分比文字的水平进度条，文字大小随屏幕密度
 */
public class TextProgressBar extends CusmProgressBar {

	public TextProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 按屏幕密度设定文字大小 */
	public void setDensity(float density) {
		mPaint.setTextSize(12 * density);
		postInvalidate();
	}
}
