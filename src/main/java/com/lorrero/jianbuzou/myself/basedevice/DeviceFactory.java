/*
 * Maps a settings-screen device type number to a new device object; any number other than 0 to 3
 * yields null, which callers must handle.
 */
package com.lorrero.jianbuzou.myself.basedevice;

/**
 * 按设置界面的设备类型取得设备：0 计步器（OTG），1 蓝牙计步器，2 血压计（OTG），3 血糖仪（OTG）
 */
public class DeviceFactory {

	public static IDevice CreateDevice(int deviceType) {
		if (deviceType == 0) {
			return new TWOTGDevice();
		}
		if (deviceType == 1) {
			return new BLEDevice();
		}
		if (deviceType == 2) {
			return new PWOTGDevice();
		}
		if (deviceType == 3) {
			return new SWOTGDevice();
		}
		return null;
	}
}
