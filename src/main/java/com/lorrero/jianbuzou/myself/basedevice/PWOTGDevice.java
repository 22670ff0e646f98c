/*
 * Drives the blood pressure meter one frame at a time. read sends the first frame, and each reply
 * handled in updateReceivedData sends the next one. This continues until the device time is stored
 * and the listener gets onFinish(1). write sends the stored time and reports onFinish(4) when the
 * reply arrives.
 */
package com.lorrero.jianbuzou.myself.basedevice;

import android.os.SystemClock;

import com.lorrero.jianbuzou.myself.otg.entity.BindQuery;
import com.lorrero.jianbuzou.myself.otg.util.DataUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 血压计（OTG）：经设置界面打开的 Config.sDriver 收发血压计的串口帧（同 BloodUploadActivity）。
 * 读取：序列号 96、型号 18、准备 32、连接 4、设备时间 6（BCD）；写时区：把设置的时间写入设备 7（BCD）
 */
public class PWOTGDevice extends OTGMeterDevice {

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
			// Values must lie between 0 and 99 and the list must hold at least six entries: 59
			// becomes the string "59", which is parsed as hex 0x59.
			pDateTime[i] = (byte) Integer.parseInt(String.valueOf(time.get(i)), 16);
		}
		send(7, DataUtil.formatBoolSetReQ(7, new byte[13], 13, pDateTime), 50);
	}

	private void formatAndSendData(int id, int time) {
		send(id, DataUtil.bloodPublicFormat(id, new byte[8], 8), time);
	}

	@Override
	protected void updateReceivedData(byte[] rbuf) {
		switch (currentid) {
		case 96: // 序列号：第 5~12 字节
			BindQuery bind = new BindQuery();
			bind.setDeviceserial(serial(rbuf, 5));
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
				// Reverses write: byte 0x59 prints as hex "59" and is read back as the number 59.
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
