/*
 * Drives the pedometer as a chain of request and reply: start sets the operation code and command
 * id, submits a new SerialInputOutputManager to the single-thread executor and writes the first
 * frame. Each reply that passes DataUtil.checkReceivedData goes to the branch for currentid, which
 * either sends the next command or calls finish. read runs 18 then 48; write type 4 sends 5050
 * directly, and other types read the clock with 4848 before sending 5050.
 */
package com.lorrero.jianbuzou.myself.basedevice;

import android.content.Context;

import com.lorrero.jianbuzou.myself.otg.util.DataUtil;
import com.lorrero.jianbuzou.myself.otg.util.SerialInputOutputManager;
import com.lorrero.jianbuzou.myself.pojo.DeviceManagerEntity;
import com.lorrero.jianbuzou.util.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * OTG 计步器：经设置界面打开的串口（Config.sDriver）收发上传时所用的帧。
 * 读取：基本信息（18）得型号与序列号，配置（48）得体重、步幅、目标步数/1000，其后依次为
 * 朝朝开始、结束时刻、朝朝步数（两字节），暮暮开始、结束时刻、暮暮步数（两字节），
 * 与蓝牙计步器配置中的排列相同（TW700、TW720 没有这几项）。
 * 写入：配置与时间（0x13BA：体重、步幅、目标、年月日时分秒，之后为朝三暮四各项），
 * 基本信息、朝三暮四沿用设备时间（先以 0x12F0 读出），时区写入设置的时间。
 * 每次操作另起收发线程，完成后停止并以操作码回调。
 */
public class TWOTGDevice implements IDevice {

	private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
	private SerialInputOutputManager mSerialIoManager;
	private DeviceManagerEntity entity = new DeviceManagerEntity();
	private OnFinishListener listener;
	private int currentid;
	private int operation;

	private final SerialInputOutputManager.Listener mListener = new SerialInputOutputManager.Listener() {

		@Override
		public void onNewData(byte[] data) {
			if (data != null && DataUtil.checkReceivedData(data, data.length, 0)) {
				updateReceivedData(data);
			}
		}

		@Override
		public void onRunError(Exception e) {
		}
	};

	@Override
	public void perpared(Context context) {
		// The read starts at once, so the listener must be set before this or the finished read
		// reports to nobody.
		read(1);
	}

	@Override
	public void read(int type) {
		// type only chooses the code reported on finish; every read sends the same request for id
		// 18.
		start(type, 18, DataUtil.formatSendData(18, null, 0));
	}

	@Override
	public void write(int type) {
		if (type == 4) {
			List<Integer> t = entity.getCurrenttime();
			// The first six entries of getCurrenttime become the time bytes, so the list needs at
			// least six.
			start(type, 5050, setCommand(new byte[] { t.get(0).byteValue(), t.get(1).byteValue(), t.get(2).byteValue(),
					t.get(3).byteValue(), t.get(4).byteValue(), t.get(5).byteValue() }));
		} else {
			start(type, 4848, DataUtil.formatSendData(0x12F0, null, 0));
		}
	}

	@Override
	public void setDeviceManagerEntity(DeviceManagerEntity entity) {
		this.entity = entity;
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

	/**
	 * A fresh manager is made for each operation and replaces the field; currentid is set before
	 * writing so the reply reaches the right branch.
	 */
	private void start(int type, int id, byte[] command) {
		operation = type;
		currentid = id;
		mSerialIoManager = new SerialInputOutputManager(Config.sDriver, mListener);
		mExecutor.submit(mSerialIoManager);
		mSerialIoManager.writeAsync(command);
	}

	private void send(int id, byte[] command) {
		currentid = id;
		mSerialIoManager.writeAsync(command);
	}

	private void finish() {
		mSerialIoManager.stop();
		if (listener != null) {
			listener.onFinish(operation, entity);
		}
	}

	private void updateReceivedData(byte[] data) {
		switch (currentid) {
		case 18: // 型号与序列号
			entity.setBind(DataUtil.CheckMachineInfo_New(data, data.length));
			send(48, DataUtil.formatSendData(48, null, 0));
			break;
		case 48: // 体重、步幅、目标步数，朝三暮四
			entity.setWeight(data[5] & 0xFF);
			entity.setSteplength(data[6] & 0xFF);
			entity.setGoalStepNum(data[7] & 0xFF);
			// Bytes 8 to 15 are read only when byte 3 is at least 12; otherwise the entity's
			// morning and evening fields are left as they were.
			if ((data[3] & 0xFF) >= 12) {
				entity.setMorningtime(Arrays.asList(data[8] & 0xFF, data[9] & 0xFF));
				// Step counts are big-endian: 0x01, 0xF4 gives 500.
				entity.setMorningstep((data[10] & 0xFF) << 8 | (data[11] & 0xFF));
				entity.setEveningtime(Arrays.asList(data[12] & 0xFF, data[13] & 0xFF));
				entity.setEveningstep((data[14] & 0xFF) << 8 | (data[15] & 0xFF));
			}
			finish();
			break;
		case 4848: // 设备时间，写入时沿用
			// Bytes 8 to 13 of the 4848 reply are the device time, sent back unchanged together
			// with the entity's settings.
			send(5050, setCommand(Arrays.copyOfRange(data, 8, 14)));
			break;
		case 5050:
			finish();
			break;
		}
	}

	/** 0x13BA：体重、步幅、目标，给出的时间，有朝三暮四时接在其后 */
	private byte[] setCommand(byte[] time) {
		List<Integer> arg = new ArrayList<Integer>(Arrays.asList(entity.getWeight(), entity.getSteplength(),
				entity.getGoalStepNum()));
		for (byte b : time) {
			// (int) b may be negative, but byteValue below keeps the low eight bits, so each time
			// byte goes out as received.
			arg.add((int) b);
		}
		if (entity.getMorningtime() != null && entity.getEveningtime() != null) {
			// Each step count is split high byte then low; byteValue truncates, so 500 becomes
			// 0x01, 0xF4.
			arg.addAll(Arrays.asList(entity.getMorningtime().get(0), entity.getMorningtime().get(1),
					entity.getMorningstep() >> 8, entity.getMorningstep(), entity.getEveningtime().get(0),
					entity.getEveningtime().get(1), entity.getEveningstep() >> 8, entity.getEveningstep()));
		}
		byte[] bytes = new byte[arg.size()];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = arg.get(i).byteValue();
		}
		return DataUtil.formatSetReQ(0x13BA, null, 0, bytes);
	}
}
