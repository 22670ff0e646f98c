/*
 * Builds and checks the byte frames exchanged with the pedometer and the blood pressure meter, and
 * counts the hours or days since the last upload. Every pedometer command builder funnels into
 * frame, which adds header, checksum, stuffing and trailer. Replies, once unstuffed, are tested by
 * checkReceivedData before the parse methods read fixed byte offsets. Blood pressure frames go
 * through bloodFrame and checkReceivedBloodData, and multi-packet lists through
 * checkReceivedBloodAllData. CheckMachineInfo_New also stores the firmware version in the shared
 * static version_jbq.
 */
package com.lorrero.jianbuzou.myself.otg.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import com.lorrero.jianbuzou.myself.ble.entity.RecipeL1Entity;
import com.lorrero.jianbuzou.myself.ble.entity.RecipeOnPedo;
import com.lorrero.jianbuzou.myself.otg.entity.BindQuery;

/**
 * 计步器（及血压计）串口帧的组帧、校验与解析。
 * 计步器帧：10 02 | 命令 | 长度 | 数据… | 校验 | 10 03，校验 = (数据各字节之和 + 0x54) & 0xFF，
 * 命令到校验之间的 0x10 发送时重复一次（DLE 填充）；应答的命令字节为请求命令 + 1，
 * 数据从第 4 字节开始，第 4 字节为状态。
 * 血压计帧：AA | 命令 | 长度 | 数据… | 校验，校验 = 命令、长度与数据之和的低字节；
 * 应答数据的首字节（第 3 字节）为状态，内容从第 4 字节开始。
 */
public class DataUtil {

	/** 计步器固件版本（基本信息应答中的三个字节，十六进制） */
	public static String version_jbq;

	public static final byte DLE = 0x10;
	public static final byte STX = 0x02;
	public static final byte ETX = 0x03;
	/**
	 * Added once to the byte sum in both frame and checkReceivedData; changing it changes every
	 * checksum sent and expected.
	 */
	private static final int CHECK_BASE = 0x54;

	/** 按命令与数据组一帧（含 DLE 填充） */
	public static byte[] frame(int cmd, byte[] payload) {
		// Body is command, length, payload and checksum, hence three extra bytes; the length is
		// one byte, so the payload must be at most 255 bytes.
		byte[] body = new byte[payload.length + 3];
		body[0] = (byte) cmd;
		body[1] = (byte) payload.length;
		// Only payload bytes enter the checksum, not command or length: payload {0} gives 0x54,
		// and payload 00 01 2C 00 gives 0x81.
		int sum = CHECK_BASE;
		for (int i = 0; i < payload.length; i++) {
			body[2 + i] = payload[i];
			sum += payload[i] & 0xFF;
		}
		body[body.length - 1] = (byte) sum;
		int stuffed = 0;
		for (byte b : body) {
			if (b == DLE) {
				stuffed++;
			}
		}
		// Four more bytes for 10 02 and 10 03; e.g. cmd 80 with payload 00 00 05 00 gives 10 02 50
		// 04 00 00 05 00 59 10 03.
		byte[] out = new byte[body.length + stuffed + 4];
		int n = 0;
		out[n++] = DLE;
		out[n++] = STX;
		for (byte b : body) {
			out[n++] = b;
			if (b == DLE) {
				out[n++] = DLE;
			}
		}
		out[n++] = DLE;
		out[n++] = ETX;
		return out;
	}

	/** 去掉 DLE 填充：得到 10 02 | 命令 | 长度 | 数据 | 校验 | 10 03 的原始帧 */
	public static byte[] unstuff(byte[] raw, int len) {
		byte[] out = new byte[len];
		int n = 0;
		for (int i = 0; i < len; i++) {
			out[n++] = raw[i];
			// Only between header and trailer is a 10 10 pair cut to one 10, and the second byte
			// must also lie before the trailer; e.g. 10 02 51 10 10 … becomes 10 02 51 10 ….
			if (i >= 2 && i < len - 2 && raw[i] == DLE && i + 1 < len - 2 && raw[i + 1] == DLE) {
				i++;
			}
		}
		byte[] r = new byte[n];
		System.arraycopy(out, 0, r, 0, n);
		return r;
	}

	/** 单字节命令（无参数），命令号大于 0xFF 时取低字节 */
	public static byte[] formatSendData(int id, byte[] buf, int len) {
		return frame(id & 0xFF, new byte[] { 0 });
	}

	/** 读取天（type 1，命令 82）或小时（type 0，命令 80）数据包 */
	public static byte[] formatDataSendRequest(int dataNumber, int type, byte[] buf, int len) {
		// Any type other than 1 reads hourly data; the packet number goes high byte first between
		// two zero bytes, so 300 (0x012C) sends 00 01 2C 00.
		return frame(type == 1 ? 82 : 80, new byte[] { 0, (byte) (dataNumber >> 8), (byte) dataNumber, 0 });
	}

	/** 读取处方完成情况数据包（命令 84） */
	public static byte[] formatDataSendRequestTask(int dataNumber, int cmd, byte[] buf, int len) {
		return frame(cmd, new byte[] { 0, (byte) (dataNumber >> 8), (byte) dataNumber, 0 });
	}

	/** 读取当前天包、小时包位置 */
	public static byte[] GetCurrentDayHourAddress(int id, byte[] buf, int len) {
		return frame(id, new byte[] { 0 });
	}

	/** 带一个数值参数的命令 */
	public static byte[] IntToByte(int id, byte[] buf, int len, int value) {
		return frame(id, new byte[] { (byte) value });
	}

	/** 设置处方开关 */
	public static byte[] IntToSwitchByte(int id, byte[] buf, int status) {
		return frame(id, new byte[] { (byte) status });
	}

	/** 处方开关应答：状态字节为 1 时返回开关值，否则 -1 */
	public static int ByteToSwitchInt(int id, byte[] data, int len) {
		if (data == null || len < 8 || data[4] != 1) {
			return -1;
		}
		return data[5];
	}

	/** 设置配置与时间（9 字节：体重、步幅、目标、年月日时分秒） */
	public static byte[] formatSetReQ(int id, byte[] buf, int len, byte[] arg) {
		return frame(id & 0xFF, arg);
	}

	/** 写入处方（命令 62）：处方编号两字节 */
	public static byte[] writePRE(RecipeL1Entity recipe) {
		// A recipe number that is not a decimal integer throws NumberFormatException; 258 is sent
		// as 01 02, and bits above 16 are dropped.
		int number = Integer.parseInt(recipe.getRecipenumber());
		return frame(62, new byte[] { (byte) (number >> 8), (byte) number });
	}

	/**
	 * 基本信息应答：型号 5 字节 ASCII、版本 3 字节、设备序列号 6 字节、服务序列号 6 字节，
	 * 得到型号与 "设备序列号@服务序列号"
	 */
	public static BindQuery CheckMachineInfo_New(byte[] data, int len) {
		BindQuery bind = new BindQuery();
		// Offsets assume an unstuffed frame: bytes 0 to 3 are header, command and length, byte 4
		// the status, then model, version and both serials; an array under 25 bytes throws an
		// IndexOutOfBoundsException.
		bind.setDeviceType(new String(data, 5, 5).trim());
		// Overwrites the shared static on every call; bytes 01 02 0A become "01020a".
		version_jbq = hex(data, 10, 3);
		bind.setDeviceserial(hex(data, 13, 6) + "@" + hex(data, 19, 6));
		return bind;
	}

	/** 处方应答：数据为处方编号 */
	public static RecipeOnPedo parseRecipeOnDevice(byte[] data) {
		if (data == null || data.length < 9 || data[4] != 1) {
			return null;
		}
		RecipeOnPedo recipe = new RecipeOnPedo();
		recipe.setRecipeName(String.valueOf((data[5] & 0xFF) << 8 | (data[6] & 0xFF)));
		return recipe;
	}

	/**
	 * 校验应答帧：帧头帧尾、长度与校验；数据包应答（天 83、小时 81、处方 85）还要包号与请求的一致，
	 * 不一致时调用方重发请求
	 */
	public static boolean checkReceivedData(byte[] data, int len, int dataNumber) {
		// Needs an unstuffed frame, since len == n + 7 fails while doubled 0x10 bytes remain;
		// seven bytes is a frame with no data.
		if (data == null || len < 7 || data[0] != DLE || data[1] != STX || data[len - 2] != DLE
				|| data[len - 1] != ETX) {
			return false;
		}
		int n = data[3] & 0xFF;
		if (len != n + 7) {
			return false;
		}
		int sum = CHECK_BASE;
		for (int i = 0; i < n; i++) {
			sum += data[4 + i] & 0xFF;
		}
		if ((byte) sum != data[4 + n]) {
			return false;
		}
		int code = data[2] & 0xFF;
		if (code == 81 || code == 83 || code == 85) {
			return ((data[5] & 0xFF) << 8 | (data[6] & 0xFF)) == dataNumber;
		}
		return true;
	}

	/** 从上次上传（日期前 8 位 yyyyMMdd 与 HH:mm:ss）到服务器时间（yyyyMMddHHmmss）的小时数；无上次时间时返回很大的数 */
	public static int getHourDiff(String date, String time, String serverTime) {
		try {
			// Only the first eight characters of date are used; last upload at 10:00:00 and server
			// at 12:59:59 on the same day gives 2, since the division truncates.
			Date from = new SimpleDateFormat("yyyyMMddHH:mm:ss").parse(date.substring(0, 8) + time);
			Date to = new SimpleDateFormat("yyyyMMddHHmmss").parse(serverTime);
			return (int) ((to.getTime() - from.getTime()) / 3600000L);
		} catch (ParseException e) {
			return Integer.MAX_VALUE / 2;
		} catch (RuntimeException e) {
			// A null or too short string throws from substring and lands here, giving the same
			// large value as an unparsable one.
			return Integer.MAX_VALUE / 2;
		}
	}

	/** 从上次上传日期（yyyyMMdd）到服务器时间的天数 */
	public static int getDayDiff(String date, String serverTime) {
		try {
			Date from = new SimpleDateFormat("yyyyMMdd").parse(date.substring(0, 8));
			Date to = new SimpleDateFormat("yyyyMMdd").parse(serverTime.substring(0, 8));
			// Rounding keeps a 23- or 25-hour day in the default time zone at a count of 1; a
			// server date earlier than date gives a negative count.
			return (int) Math.round((to.getTime() - from.getTime()) / 86400000.0);
		} catch (ParseException e) {
			return Integer.MAX_VALUE / 2;
		} catch (RuntimeException e) {
			return Integer.MAX_VALUE / 2;
		}
	}

	private static String hex(byte[] data, int from, int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			sb.append(String.format("%02x", data[from + i] & 0xFF));
		}
		return sb.toString();
	}

	// ---------------------------- 血压计 ----------------------------

	public static final int BLOOD_HEAD = 0xAA;

	/**
	 * No stuffing and no trailer; the checksum covers command, length and data but not the 0xAA
	 * header, so id 0x20 with payload {0} gives AA 20 01 00 21.
	 */
	private static byte[] bloodFrame(int id, byte[] payload) {
		byte[] out = new byte[payload.length + 4];
		out[0] = (byte) BLOOD_HEAD;
		out[1] = (byte) id;
		out[2] = (byte) payload.length;
		int sum = id + payload.length;
		for (int i = 0; i < payload.length; i++) {
			out[3 + i] = payload[i];
			sum += payload[i] & 0xFF;
		}
		out[out.length - 1] = (byte) sum;
		return out;
	}

	/** 血压计的无参数命令 */
	public static byte[] bloodPublicFormat(int id, byte[] buf, int len) {
		return bloodFrame(id, new byte[] { 0 });
	}

	/** 血压计设置时间：调用方给出的 6 个 BCD 字节（年月日时分秒） */
	public static byte[] formatBoolSetReQ(int id, byte[] buf, int len, byte[] dateTime) {
		return bloodFrame(id, dateTime);
	}

	/** 血压计应答帧是否完整：帧头、长度与校验 */
	public static boolean checkReceivedBloodData(byte[] data, int len) {
		if (data == null || len < 4 || (data[0] & 0xFF) != BLOOD_HEAD) {
			return false;
		}
		int n = data[2] & 0xFF;
		if (len != n + 4) {
			return false;
		}
		int sum = (data[1] & 0xFF) + n;
		for (int i = 0; i < n; i++) {
			sum += data[3 + i] & 0xFF;
		}
		return (byte) sum == data[len - 1];
	}

	/**
	 * 血压记录列表应答：记录条数多时分多包返回，每包为一个完整帧，数据首字节为状态；
	 * 把各包的记录依次接到第一包之后（第 4 字节起为记录），不完整时返回 null
	 */
	public static byte[] checkReceivedBloodAllData(byte[] data, int len) {
		byte[] all = new byte[len];
		int n = 0;
		int i = 0;
		while (i < len) {
			// Each packet must start right where the previous one ended; a stray byte or short
			// tail makes the whole read null.
			if (len - i < 4 || (data[i] & 0xFF) != BLOOD_HEAD) {
				return null;
			}
			int plen = data[i + 2] & 0xFF;
			byte[] one = new byte[plen + 4];
			if (i + one.length > len) {
				return null;
			}
			System.arraycopy(data, i, one, 0, one.length);
			if (!checkReceivedBloodData(one, one.length)) {
				return null;
			}
			if (n == 0) {
				// Keeps the first packet's header, command, length and status; the length byte is
				// not updated to the merged size.
				System.arraycopy(one, 0, all, 0, 4);
				n = 4;
			}
			// Copies data after each packet's status and drops its checksum, so later statuses are
			// lost; two packets of length 5 give 4 + 4 + 4 = 12 bytes.
			System.arraycopy(one, 4, all, n, plen - 1);
			n += plen - 1;
			i += one.length;
		}
		// With len 0 the loop never runs and an empty array, not null, is returned.
		byte[] out = new byte[n];
		System.arraycopy(all, 0, out, 0, n);
		return out;
	}
}
