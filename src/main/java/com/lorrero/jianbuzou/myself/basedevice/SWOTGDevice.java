package com.lorrero.jianbuzou.myself.basedevice;

import android.content.Context;

import com.lorrero.jianbuzou.myself.otg.entity.BindQuery;
import com.lorrero.jianbuzou.myself.otg.util.GlucoseSerialInputOutputManager;
import com.lorrero.jianbuzou.myself.otg.util.SugarDataUtil;
import com.lorrero.jianbuzou.myself.pojo.DeviceManagerEntity;
import com.lorrero.jianbuzou.util.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 血糖仪（OTG）：经设置界面打开的 Config.sDriver 收发血糖仪的串口帧（同 GlucoseActivity）。
 * 读取：基础信息 18（型号、序列号）、设备时间 36；写时区：把设置的时间写入设备 32
 */
public class SWOTGDevice implements IDevice {

	private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
	private GlucoseSerialInputOutputManager mSerialIoManager;
	private DeviceManagerEntity deviceManagerEntity = new DeviceManagerEntity();
	private OnFinishListener listener;
	private int currentid;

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
	public void read(int type) {
		formatAndSendData(18, 50);
	}

	@Override
	public void write(int type) {
		// 时区：设置界面给出的时间（年减 2000、月、日、时、分、秒）
		List<Integer> time = deviceManagerEntity.getCurrenttime();
		byte[] pDateTime = new byte[6];
		for (int i = 0; i < 6; i++) {
			pDateTime[i] = (byte) time.get(i).intValue();
		}
		currentid = 32;
		mSerialIoManager.writeAsync(SugarDataUtil.formatSetReQ(32, new byte[13], 13, pDateTime), 50);
	}

	@Override
	public void setDeviceManagerEntity(DeviceManagerEntity entity) {
		deviceManagerEntity = entity;
	}

	@Override
	public void setOnFinishListener(OnFinishListener listener) {
		this.listener = listener;
	}

	private void formatAndSendData(int id, int time) {
		currentid = id;
		mSerialIoManager.writeAsync(SugarDataUtil.formatData(id, new byte[8], 8), time);
	}

	private void updateReceivedData(byte[] rbuf) {
		switch (currentid) {
		case 18: // 型号：第 9~13 字节；序列号：第 22~29 字节，每字节写作三位十进制
			String serial = "";
			for (int i = 22; i <= 29; i++) {
				serial += String.format("%03d", rbuf[i] & 0xFF);
			}
			BindQuery bind = new BindQuery();
			bind.setDeviceserial(serial);
			bind.setDeviceType(new String(rbuf, 9, 5));
			deviceManagerEntity.setBind(bind);
			formatAndSendData(36, 50);
			break;
		case 36: // 设备时间：第 4~9 字节
			List<Integer> time = new ArrayList<Integer>();
			for (int i = 4; i <= 9; i++) {
				time.add(rbuf[i] & 0xFF);
			}
			deviceManagerEntity.setCurrenttime(time);
			listener.onFinish(1, deviceManagerEntity);
			break;
		case 32:
			listener.onFinish(4, deviceManagerEntity);
			break;
		}
	}
}
