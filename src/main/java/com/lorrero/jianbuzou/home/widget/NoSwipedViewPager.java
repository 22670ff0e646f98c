/*
 * ViewPager that ignores all touch input, so pages change only through code. An option makes those
 * changes scroll over a fixed 500 ms.
 */
package com.lorrero.jianbuzou.home.widget;

import java.lang.reflect.Field;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

/**
 * 不能手指滑动的ViewPager，只由代码切换页面
 */
public class NoSwipedViewPager extends ViewPager {

	/** 切换页面的滚动时长（毫秒） */
	private static final int SCROLL_DURATION = 500;

	public NoSwipedViewPager(Context context) {
		super(context);
	}

	public NoSwipedViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Never intercepting leaves touches to the child pages.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Returning false means the pager consumes no touch that reaches it.
		return false;
	}

	/** 放慢代码切换页面时的滚动 */
	public void setViewPagerScrollSpeed() {
		try {
			// Replaces ViewPager's private scroller, found by the field name mScroller; if the
			// lookup fails, the exception is printed and the default speed stays.
			Field field = ViewPager.class.getDeclaredField("mScroller");
			field.setAccessible(true);
			field.set(this, new Scroller(getContext(), new DecelerateInterpolator()) {
				@Override
				public void startScroll(int startX, int startY, int dx, int dy, int duration) {
					// Ignores the duration ViewPager computes and always scrolls for 500 ms.
					super.startScroll(startX, startY, dx, dy, SCROLL_DURATION);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
