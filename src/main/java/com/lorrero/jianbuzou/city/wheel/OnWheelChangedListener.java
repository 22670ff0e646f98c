package com.lorrero.jianbuzou.city.wheel;

/**
 * Wheel changed listener interface. <br>
 * The onChanged() method is called whenever current wheel positions is changed:
 * <li>New Wheel position is set
 * <li>Wheel view is scrolled
 */
public interface OnWheelChangedListener {

	/**
	 * Fires with the position before and after each change, so oldValue and newValue differ on
	 * every call.
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
