/*
 * Maps a device type code to the matching singleton worker; any other code, including null, yields
 * null.
 */
package com.lorrero.jianbuzou.myself.ble.worker;

/**
 * 按扫描到的设备类型取得对应的设备业务类：TW 计步器，BW 体重秤
 */
public class WorkerFactory {

	public static BLEWorker createDevice(String deviceType) {
		if ("TW".equals(deviceType)) {
			return BLETWWorker.getInstance();
		} else if ("BW".equals(deviceType)) {
			return BLEBWWorker.getInstance();
		}
		return null;
	}
}
