package com.lorrero.jianbuzou.myself.otg.driver;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 查找能驱动某个 USB 设备的串口驱动
 */
public class UsbSerialProber {

	/**
	 * 返回能驱动该设备的驱动，没有时为空表（各串口驱动随 USB 上传加入）
	 */
	public static List<UsbSerialDriver> probeSingleDevice(UsbManager usbManager, UsbDevice usbDevice) {
		return new ArrayList<UsbSerialDriver>();
	}
}
