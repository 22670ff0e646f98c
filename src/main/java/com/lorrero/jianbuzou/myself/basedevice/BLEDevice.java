/*
 * Bluetooth pedometer side of the device interface: every method is empty, so the settings
 * screen's calls return at once, nothing is stored and no finish callback ever arrives.
 */
package com.lorrero.jianbuzou.myself.basedevice;

import android.content.Context;

import com.lorrero.jianbuzou.myself.pojo.DeviceManagerEntity;

/**
 * 蓝牙计步器：连接在蓝牙上传时已建立，设置界面直接经蓝牙端口收发指令、在广播中收取应答，
 * 所以这里没有要做的事
 */
public class BLEDevice implements IDevice {

	@Override
	public void perpared(Context context) {
	}

	@Override
	public void read(int type) {
	}

	@Override
	public void write(int type) {
	}

	@Override
	public void setDeviceManagerEntity(DeviceManagerEntity entity) {
	}

	@Override
	public void setOnFinishListener(OnFinishListener listener) {
	}

	@Override
	public void close() {
	}
}
