/*
 * Callback that receives either an Event or a raw byte array of read data.
 */
package com.lorrero.jianbuzou.myself.ble.interfaces;

import com.lorrero.jianbuzou.myself.ble.entity.Event;

public interface OnUploadEventListener {
	 public void onUploadServerEvent(Event event);
	 public void onReadReceive(byte[] data);
}
