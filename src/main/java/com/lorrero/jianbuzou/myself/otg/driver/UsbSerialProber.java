/*
 * Turns a USB device into at most one serial driver. The first interface with two or more bulk
 * endpoints gets a CdcAcmSerialDriver on a newly opened connection.
 */
package com.lorrero.jianbuzou.myself.otg.driver;

import java.util.ArrayList;
import java.util.List;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

/**
 * 探测 USB 设备是否为可用的串口设备：带一对批量端点的接口视为串口（CDC 数据接口），
 * 打开连接后返回对应的驱动。
 */
public class UsbSerialProber {

	/**
	 * Returns an empty list when no interface qualifies or when openDevice returns null.
	 */
	public static List<UsbSerialDriver> probeSingleDevice(UsbManager manager, UsbDevice device) {
		List<UsbSerialDriver> drivers = new ArrayList<UsbSerialDriver>();
		for (int i = 0; i < device.getInterfaceCount(); i++) {
			UsbInterface intf = device.getInterface(i);
			int bulk = 0;
			for (int j = 0; j < intf.getEndpointCount(); j++) {
				if (intf.getEndpoint(j).getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
					bulk++;
				}
			}
			// Direction is not counted, so an interface with two bulk OUT endpoints also
			// qualifies.
			if (bulk >= 2) {
				UsbDeviceConnection connection = manager.openDevice(device);
				if (connection != null) {
					drivers.add(new CdcAcmSerialDriver(device, connection, intf));
				}
				// The loop stops at the first qualifying interface even if opening failed, so
				// later interfaces are never tried.
				break;
			}
		}
		return drivers;
	}
}
