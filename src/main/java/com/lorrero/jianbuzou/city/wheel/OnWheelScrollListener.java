package com.lorrero.jianbuzou.city.wheel;

/**
 * Wheel scrolled listener interface.
 * <p>
 * Wheel is a view that is most often used as a part of time or date picker,
 * however, it can be used separately too for any string items.
 * <p>
 * It is like listbox with ability to be scrolled in cycle mode (continuously),
 * and shows list of any text items.
 */
public interface OnWheelScrollListener {
	/**
	 * Callback method to be invoked when scrolling started.
	 * 
	 * @param wheel
	 *            The view
	 * @see WheelView
	 */
	void onScrollingStarted(WheelView wheel);

	/**
	 * Callback method to be invoked when scrolling ended.
	 * 
	 * @param wheel
	 *            The view
	 * @see WheelView
	 */
	void onScrollingFinished(WheelView wheel);
}
