/*
 * Builds and checks the byte frames exchanged with the glucose meter. frame wraps a payload with
 * header, length and checksum, the two format methods choose the payload, and checkReceivedGluData
 * must accept a reply before its data bytes from index 4 are read.
 */
package com.lorrero.jianbuzou.myself.otg.util;

/**
 * 血糖仪串口帧：55 | 命令 | 长度（两字节，低位在前） | 数据… | 校验，校验 = 命令、长度与数据之和的低字节；
 * 应答数据从第 4 字节开始。
 */
public class SugarDataUtil {

	public static final int HEAD = 0x55;

	/**
	 * Worked example: id 1 with payload {0} has length 1, so the sum is 1+1+0+0=2 and the frame is
	 * 55 01 01 00 00 02.
	 */
	private static byte[] frame(int id, byte[] payload) {
		byte[] out = new byte[payload.length + 5];
		out[0] = (byte) HEAD;
		out[1] = (byte) id;
		out[2] = (byte) payload.length;
		out[3] = (byte) (payload.length >> 8);
		int sum = id + (payload.length & 0xFF) + (payload.length >> 8);
		for (int i = 0; i < payload.length; i++) {
			out[4 + i] = payload[i];
			sum += payload[i] & 0xFF;
		}
		out[out.length - 1] = (byte) sum;
		return out;
	}

	/** 无参数命令 */
	public static byte[] formatData(int id, byte[] buf, int len) {
		return frame(id, new byte[] { 0 });
	}

	/** 设置时间：年（减 2000）月日时分秒 */
	public static byte[] formatSetReQ(int id, byte[] buf, int len, byte[] dateTime) {
		return frame(id, dateTime);
	}

	/** 应答帧是否完整：帧头、长度与校验 */
	public static boolean checkReceivedGluData(int[] rbuf, int len) {
		if (len < 5 || rbuf[0] != HEAD) {
			return false;
		}
		// rbuf holds one unsigned byte per int (0 to 255), so length bytes 03 00 give n=3 and len
		// must then be exactly 8.
		int n = rbuf[2] | rbuf[3] << 8;
		if (len != n + 5) {
			return false;
		}
		int sum = rbuf[1] + rbuf[2] + rbuf[3];
		for (int i = 0; i < n; i++) {
			sum += rbuf[4 + i];
		}
		return (sum & 0xFF) == rbuf[len - 1];
	}

	/** 记录列表应答：完整时返回各字节，否则 null */
	public static int[] CheckGloReceivedData(int[] rbuf, int len) {
		return checkReceivedGluData(rbuf, len) ? rbuf : null;
	}
}
