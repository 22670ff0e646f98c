/*
 * Draws a horizontal progress bar with its percentage centred on top in white text. setProgress
 * recomputes the label from progress and max, then requests a redraw. onDraw lets ProgressBar
 * paint the bar first, then measures the label and centres it.
 */
package com.lorrero.jianbuzou.view.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 水平进度条，中间显示百分比文字
 */
public class CusmProgressBar extends ProgressBar {

	protected Paint mPaint;
	/**
	 * Label drawn by onDraw. It stays 0% until setProgress is first called.
	 */
	private String text = "0%";

	public CusmProgressBar(Context context) {
		super(context, null, android.R.attr.progressBarStyleHorizontal);
		initText();
	}

	public CusmProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
		initText();
	}

	public CusmProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initText();
	}

	private void initText() {
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setColor(Color.WHITE);
		mPaint.setTextSize(24);
	}

	@Override
	public synchronized void setProgress(int progress) {
		super.setProgress(progress);
		// A max of 0 or less falls back to 100 to avoid dividing by zero.
		int max = getMax() > 0 ? getMax() : 100;
		// getProgress is read back because ProgressBar clamps the value to the range 0 to max.
		// Integer division truncates: 30 of 200 gives 15%, and 1 of 3 gives 33%.
		text = (getProgress() * 100 / max) + "%";
		postInvalidate();
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Rect rect = new Rect();
		mPaint.getTextBounds(text, 0, text.length(), rect);
		// Subtracting the text bounds' centre, not just half the view size, puts the middle of the
		// glyph box at the view centre. This matters because drawText positions by baseline.
		int x = (getWidth() / 2) - rect.centerX();
		int y = (getHeight() / 2) - rect.centerY();
		canvas.drawText(text, x, y, mPaint);
	}
}
