/*
 * Callback with two no-argument actions, update and cancel, for an implementer.
 */
package com.lorrero.jianbuzou.myself.ble.interfaces;

public interface OnTvClicklistener {
	public void update();
	public void cancel();
}
