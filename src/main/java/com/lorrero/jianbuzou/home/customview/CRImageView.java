/*
 * Draws an ImageView's content clipped to a rounded rectangle that covers the whole view.
 */
package com.lorrero.jianbuzou.home.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角头像
 */
public class CRImageView extends ImageView {

	private final Path clip = new Path();

	public CRImageView(Context context) {
		super(context);
	}

	public CRImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The corner radius is a sixth of the shorter side: a 120 by 90 view gets 15.
		float radius = Math.min(getWidth(), getHeight()) / 6f;
		// Reset on each draw so shapes do not pile up across frames or size changes.
		clip.reset();
		clip.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
		// The clip is set before super.onDraw so the image is drawn inside the rounded shape.
		canvas.clipPath(clip);
		super.onDraw(canvas);
	}
}
