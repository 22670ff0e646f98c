/*
 * Contract the settings screen drives: perpared once the device is connected, then read or write
 * by operation code, with results reported through OnFinishListener.
 */
package com.lorrero.jianbuzou.myself.basedevice;

import android.content.Context;

import com.lorrero.jianbuzou.myself.pojo.DeviceManagerEntity;

/**
 * 设备硬件设置界面使用的设备：读取、写入设备参数，完成后以操作码回调
 * （1 读取，2 基本信息，3 朝三暮四，4 时区）
 */
public interface IDevice {

	/** 设备连接就绪后开始工作 */
	void perpared(Context context);

	void read(int type);

	void write(int type);

	/** 写入时使用的参数 */
	void setDeviceManagerEntity(DeviceManagerEntity entity);

	void setOnFinishListener(OnFinishListener listener);

	/** 离开设置界面时停止串口读取 */
	void close();

	interface OnFinishListener {
		/**
		 * type echoes the code that was given to read or write.
		 */
		void onFinish(int type, DeviceManagerEntity deviceManagerEntity);
	}
}
