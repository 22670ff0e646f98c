/*
 * Base class for USB serial drivers. It holds the device and its connection, and leaves open,
 * close, read, write and line settings to subclasses. In CdcAcmSerialDriver, only the receiver
 * thread started by open fills the read queue, so read gets data only after open.
 */
package com.lorrero.jianbuzou.myself.otg.driver;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;

import java.io.IOException;

/**
 * USB 串口设备驱动：打开、关闭、设置串口参数及读写
 */
public abstract class UsbSerialDriver {

	protected final UsbDevice mDevice;
	/**
	 * The subclasses use this connection for every transfer; UsbSerialProber passes it in already
	 * opened.
	 */
	protected final UsbDeviceConnection mConnection;

	public UsbSerialDriver(UsbDevice device, UsbDeviceConnection connection) {
		mDevice = device;
		mConnection = connection;
	}

	/**
	 * 打开并初始化设备
	 */
	public abstract void open() throws IOException;

	/**
	 * 关闭设备
	 */
	public abstract void close() throws IOException;

	/**
	 * 读取数据，返回读到的字节数
	 */
	public abstract int read(final byte[] dest, final int timeoutMillis) throws IOException;

	/**
	 * 写入数据，返回写入的字节数
	 */
	public abstract int write(final byte[] src, final int timeoutMillis) throws IOException;

	/**
	 * 设置波特率、数据位、停止位及校验位
	 */
	public abstract void setParameters(int baudRate, int dataBits, int stopBits, int parity)
			throws IOException;

	public final UsbDevice getDevice() {
		return mDevice;
	}
}
