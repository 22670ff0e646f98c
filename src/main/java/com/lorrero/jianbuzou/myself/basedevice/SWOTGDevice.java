/*
 * Drives the glucose meter one frame at a time. read sends frame 18, whose reply stores serial and
 * model and requests frame 36. The reply to 36 stores the device time and reports onFinish(1).
 * write sends frame 32 with the stored time, and its reply reports onFinish(4).
 */
package com.lorrero.jianbuzou.myself.basedevice;

import com.lorrero.jianbuzou.myself.otg.entity.BindQuery;
import com.lorrero.jianbuzou.myself.otg.util.SugarDataUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 血糖仪（OTG）：经设置界面打开的 Config.sDriver 收发血糖仪的串口帧（同 GlucoseActivity）。
 * 读取：基础信息 18（型号、序列号）、设备时间 36；写时区：把设置的时间写入设备 32
 */
public class SWOTGDevice extends OTGMeterDevice {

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
			// Unlike the blood pressure meter, time values go out as plain binary, so 23 is sent
			// as 0x17.
			pDateTime[i] = (byte) time.get(i).intValue();
		}
		send(32, SugarDataUtil.formatSetReQ(32, new byte[13], 13, pDateTime), 50);
	}

	private void formatAndSendData(int id, int time) {
		send(id, SugarDataUtil.formatData(id, new byte[8], 8), time);
	}

	@Override
	protected void updateReceivedData(byte[] rbuf) {
		switch (currentid) {
		case 18: // 型号：第 9~13 字节；序列号：第 22~29 字节
			BindQuery bind = new BindQuery();
			bind.setDeviceserial(serial(rbuf, 22));
			bind.setDeviceType(new String(rbuf, 9, 5));
			deviceManagerEntity.setBind(bind);
			formatAndSendData(36, 50);
			break;
		case 36: // 设备时间：第 4~9 字节
			List<Integer> time = new ArrayList<Integer>();
			for (int i = 4; i <= 9; i++) {
				// Masking with 0xFF reads each byte as 0 to 255 instead of as a negative number.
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
