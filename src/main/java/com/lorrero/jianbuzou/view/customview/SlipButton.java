/*
 * Draws a pill-shaped toggle and flips it on each click. performClick inverts the state, redraws,
 * runs any standard click listener, then reports the new state to the OnChangedListener. setCheck
 * changes the state without any callback, which suits restoring a saved setting.
 */
package com.lorrero.jianbuzou.view.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 滑动开关：点一下在开、关之间切换，并通知监听者；开为绿色，关为灰色
 */
public class SlipButton extends View {

	public interface OnChangedListener {
		void OnChanged(boolean CheckState, View v);
	}

	private boolean checked;
	private OnChangedListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SlipButton(Context context) {
		super(context);
		setClickable(true);
	}

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	public void SetOnChangedListener(OnChangedListener listener) {
		this.listener = listener;
	}

	/** 设置开关状态，不通知监听者 */
	public void setCheck(boolean check) {
		checked = check;
		invalidate();
	}

	public boolean isChecked() {
		return checked;
	}

	@Override
	public boolean performClick() {
		// The state is flipped before super.performClick, so a plain OnClickListener already sees
		// the new value.
		checked = !checked;
		invalidate();
		boolean handled = super.performClick();
		if (listener != null) {
			listener.OnChanged(checked, this);
		}
		return handled;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth(), h = getHeight();
		// The track is drawn as a rounded rectangle whose corner radius is half the height, which
		// makes both ends fully round.
		paint.setColor(checked ? Color.rgb(0x3c, 0xb0, 0x4a) : Color.LTGRAY);
		canvas.drawRoundRect(new RectF(0, 0, w, h), h / 2, h / 2, paint);
		paint.setColor(Color.WHITE);
		// The knob centre sits h/2 in from the right edge when on and from the left edge when off.
		// In a 100x40 view that is x=80 or x=20, with radius 18.
		float cx = checked ? w - h / 2 : h / 2;
		canvas.drawCircle(cx, h / 2, h / 2 - 2, paint);
	}
}
