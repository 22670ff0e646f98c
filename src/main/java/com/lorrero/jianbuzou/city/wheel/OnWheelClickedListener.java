package com.lorrero.jianbuzou.city.wheel;

/**
 * Wheel item clicked listener interface.
 */
public abstract interface OnWheelClickedListener
{
	/**
	 * itemIndex is the adapter position of the clicked item.
	 */
	public abstract void onItemClicked(WheelView wheel, int itemIndex);
}
