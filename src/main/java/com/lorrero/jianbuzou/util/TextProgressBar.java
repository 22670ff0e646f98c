package com.lorrero.jianbuzou.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 中间显示百分比文字的横向进度条，文字大小随屏幕密度
 */
public class TextProgressBar extends ProgressBar {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public TextProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(Color.BLACK);
		setDensity(context.getResources().getDisplayMetrics().density);
	}

	public void setDensity(float density) {
		mPaint.setTextSize(12 * density);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		String text = (getMax() == 0 ? 0 : getProgress() * 100 / getMax()) + "%";
		float x = (getWidth() - mPaint.measureText(text)) / 2;
		float y = getHeight() / 2 - (mPaint.descent() + mPaint.ascent()) / 2;
		canvas.drawText(text, x, y, mPaint);
	}
}
