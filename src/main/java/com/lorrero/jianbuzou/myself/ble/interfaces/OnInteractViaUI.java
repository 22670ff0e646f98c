/*
 * Single-method callback through which an Event is passed to an implementer.
 */
package com.lorrero.jianbuzou.myself.ble.interfaces;

import com.lorrero.jianbuzou.myself.ble.entity.Event;

public interface OnInteractViaUI {
	/**
	 * 向UI线程发送事件通知
	 * @param event
	 */
	public void onInteract(Event event);
}
