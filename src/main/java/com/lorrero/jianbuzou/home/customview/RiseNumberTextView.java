/*
 * Animates its text from 0 up to a target number. withNumber stores the target and picks integer
 * or float mode, and setDuration sets the animation length. start then builds a ValueAnimator
 * whose update listener writes each frame's value into the text. When the animated fraction
 * reaches 1, the optional end listener is called.
 */
package com.lorrero.jianbuzou.home.customview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.DecimalFormat;

/**
 * 数字从0滚动增长到目标值的TextView: withNumber 设目标值, setDuration 设时长, start 开始
 */
public class RiseNumberTextView extends TextView implements RiseNumberBase {

	/** 结束时回调 */
	public interface EndListener {
		void onEndFinish();
	}

	private static final long DEFAULT_DURATION = 1500;

	private float number;
	/**
	 * Defaults to integer mode with a target of 0, so calling start before any withNumber animates
	 * from 0 to 0.
	 */
	private boolean isInt = true;
	private long duration = DEFAULT_DURATION;
	private EndListener endListener;
	private final DecimalFormat fnum = new DecimalFormat("##0.00");

	public RiseNumberTextView(Context context) {
		super(context);
	}

	public RiseNumberTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RiseNumberTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void start() {
		// Integer mode casts the stored float back to int, so withNumber(7) animates 0 to 7; float
		// mode animates 0 to the exact float target.
		ValueAnimator animator = isInt ? ValueAnimator.ofInt(0, (int) number) : ValueAnimator.ofFloat(0, number);
		animator.setDuration(duration);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				Object value = animation.getAnimatedValue();
				if (isInt) {
					setText(String.valueOf(value));
				} else {
					// Float frames go through the "##0.00" pattern, so 3.5 shows as 3.50 and 0.1
					// as 0.10.
					setText(fnum.format(Float.parseFloat(value.toString())));
				}
				// endListener is read on every frame, so a listener set after start still fires if
				// it is set before the final frame.
				if (animation.getAnimatedFraction() >= 1 && endListener != null) {
					endListener.onEndFinish();
				}
			}
		});
		animator.start();
	}

	@Override
	public RiseNumberTextView setDuration(long duration) {
		this.duration = duration;
		return this;
	}

	@Override
	public RiseNumberTextView withNumber(float number) {
		this.number = number;
		this.isInt = false;
		return this;
	}

	@Override
	public RiseNumberTextView withNumber(int number) {
		this.number = number;
		this.isInt = true;
		return this;
	}

	@Override
	public void setOnEnd(EndListener callback) {
		this.endListener = callback;
	}
}
