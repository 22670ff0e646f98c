package com.lorrero.jianbuzou.myself.basedevice;

import android.content.Context;
import android.os.SystemClock;

import com.lorrero.jianbuzou.myself.otg.entity.BindQuery;
import com.lorrero.jianbuzou.myself.otg.util.DataUtil;
import com.lorrero.jianbuzou.myself.otg.util.GlucoseSerialInputOutputManager;
import com.lorrero.jianbuzou.myself.pojo.DeviceManagerEntity;
import com.lorrero.jianbuzou.util.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 血压计（OTG）：经设置界面打开的 Config.sDriver 收发血压计的串口帧（同 BloodUploadActivity）。
 * 读取：序列号 96、型号 18、准备 32、连接 4、设备时间 6（BCD）；写时区：把设置的时间写入设备 7（BCD）
 */
public class PWOTGDevice implements IDevice {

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
		formatAndSendData(96, 50);
	}

	@Override
	public void write(int type) {
		// 时区：设置界面给出的时间（年减 2000、月、日、时、分、秒）按 BCD 写入，如 12 写作 0x12
		List<Integer> time = deviceManagerEntity.getCurrenttime();
		byte[] pDateTime = new byte[6];
		for (int i = 0; i < 6; i++) {
			pDateTime[i] = (byte) Integer.parseInt(String.valueOf(time.get(i)), 16);
		}
		currentid = 7;
		mSerialIoManager.writeAsync(DataUtil.formatBoolSetReQ(7, new byte[13], 13, pDateTime), 50);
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
		mSerialIoManager.writeAsync(DataUtil.bloodPublicFormat(id, new byte[8], 8), time);
	}

	private void updateReceivedData(byte[] rbuf) {
		switch (currentid) {
		case 96: // 序列号：第 5~12 字节，每字节写作三位十进制
			String serial = "";
			for (int i = 5; i <= 12; i++) {
				serial += String.format("%03d", rbuf[i] & 0xFF);
			}
			BindQuery bind = new BindQuery();
			bind.setDeviceserial(serial);
			deviceManagerEntity.setBind(bind);
			formatAndSendData(18, 50);
			break;
		case 18: // 型号：第 9~13 字节
			deviceManagerEntity.getBind().setDeviceType(new String(rbuf, 9, 5));
			formatAndSendData(32, 50);
			break;
		case 32:
			SystemClock.sleep(500);
			formatAndSendData(4, 50); // 连接设备
			break;
		case 4:
			formatAndSendData(6, 50);
			break;
		case 6: // 设备时间：第 4~9 字节，BCD
			List<Integer> time = new ArrayList<Integer>();
			for (int i = 4; i <= 9; i++) {
				time.add(Integer.valueOf(Integer.toHexString(rbuf[i] & 0xFF)));
			}
			deviceManagerEntity.setCurrenttime(time);
			listener.onFinish(1, deviceManagerEntity);
			break;
		case 7:
			listener.onFinish(4, deviceManagerEntity);
			break;
		}
	}
}
