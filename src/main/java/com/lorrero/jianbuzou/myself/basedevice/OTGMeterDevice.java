/*
 * Shared base for serial meters: perpared starts one GlucoseSerialInputOutputManager on a
 * single-thread executor and issues read(1) at once, so setOnFinishListener and
 * setDeviceManagerEntity belong before it. Subclasses send commands through send, which records
 * the command id, and interpret each non-null frame in updateReceivedData by that id; close stops
 * the manager and shuts the executor.
 */
package com.lorrero.jianbuzou.myself.basedevice;

import android.content.Context;

import com.lorrero.jianbuzou.myself.otg.util.GlucoseSerialInputOutputManager;
import com.lorrero.jianbuzou.myself.pojo.DeviceManagerEntity;
import com.lorrero.jianbuzou.util.Config;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 血压计、血糖仪（OTG）共用：经设置界面打开的 Config.sDriver 收发串口帧，一问一答，
 * 收到的帧按最近发出的命令（currentid）处理。
 */
public abstract class OTGMeterDevice implements IDevice {

	private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
	private GlucoseSerialInputOutputManager mSerialIoManager;
	protected DeviceManagerEntity deviceManagerEntity = new DeviceManagerEntity();
	protected OnFinishListener listener;
	protected int currentid;

	private final GlucoseSerialInputOutputManager.Listener mListener = new GlucoseSerialInputOutputManager.Listener() {
		@Override
		public void onRunError(Exception e) {
		}

		@Override
		public void onNewData(byte[] data) {
			if (data != null) {
				updateReceivedData(data);
			}
		}
	};

	@Override
	public void perpared(Context context) {
		mSerialIoManager = new GlucoseSerialInputOutputManager(Config.sDriver, mListener);
		mExecutor.submit(mSerialIoManager);
		read(1);
	}

	@Override
	public void setDeviceManagerEntity(DeviceManagerEntity entity) {
		deviceManagerEntity = entity;
	}

	@Override
	public void setOnFinishListener(OnFinishListener listener) {
		this.listener = listener;
	}

	@Override
	public void close() {
		if (mSerialIoManager != null) {
			mSerialIoManager.stop();
		}
		mExecutor.shutdown();
	}

	/** 发出命令 id 的帧，等 time 毫秒 */
	protected void send(int id, byte[] frame, int time) {
		// Set before the write so the reply, whenever it arrives, is matched to this command; a
		// later send replaces it.
		currentid = id;
		mSerialIoManager.writeAsync(frame, time);
	}

	/** 序列号：从第 from 字节起 8 个字节，每字节写作三位十进制 */
	protected static String serial(byte[] rbuf, int from) {
		String serial = "";
		for (int i = from; i < from + 8; i++) {
			// & 0xFF reads each byte unsigned, so 0xC8 gives "200", not "-56"; eight bytes always
			// make 24 digits, and rbuf needs at least from + 8 bytes.
			serial += String.format("%03d", rbuf[i] & 0xFF);
		}
		return serial;
	}

	protected abstract void updateReceivedData(byte[] rbuf);
}
