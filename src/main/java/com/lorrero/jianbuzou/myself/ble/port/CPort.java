/*
 * Base port that keeps all state in static fields, so every instance and subclass shares it. That
 * state is the singleton portObj, a receive ring buffer, a send ring buffer, a thread status, a
 * message Handler and the write mode. Incoming bytes enter the receive ring through inRecvBuf and
 * leave it through readPortDatas. The base writePortDatas fills the send ring, but subclasses may
 * override it to write directly. The class also holds static helpers for hex-string conversion and
 * for encoding a UTF-16 unit as UTF-8.
 */
package com.lorrero.jianbuzou.myself.ble.port;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

public class CPort extends Thread implements IPort {
	public static final int RECV_MAX_LEN = 1024;
	public static final int SEND_MAX_LEN = 1024 * 4;

	static public final int THREAD_NONE = 0;
	static public final int THREAD_RUN = 1;
	static public final int THREAD_STOP = 2;
	static public final int THREAD_END = 3;

	/**
	 * sendMsg sets this to 1 after a message is posted and then posts nothing more until it is
	 * reset to 0, which setMsgHandler does.
	 */
	public static int msgStat;

	static int threadStat;								// 线程状态
	static ArrayList<Object> devList = new ArrayList<Object>();
	static CPort portObj = null;

	static Handler msgHandler = null;
	static int portType = 0;

	/**
	 * The ring is empty when rInIdx equals rOutIdx. One slot is always left unused, so it holds at
	 * most RECV_MAX_LEN - 1 bytes.
	 */
	static byte[] recvBuf = new byte[RECV_MAX_LEN];
	static int rInIdx = 0;                           // 接收数据的索引
	static int rOutIdx = 0;							 // 取出数据的索引

	static byte[] sendBuf = new byte[SEND_MAX_LEN];
	static int sInIdx = 0;								// 缓存进入的指针
	static int sOutIdx = 0;								// 从缓存弹出的指针

	static public int mode=0;//0心率 1配置参数

	/**
	 * 构造函数
	 */
	public CPort() {

	}

	/**
	 * 获取接口类
	 * 
	 * @return CPort
	 */
	public static CPort getPortObj() {
		return portObj;
	}

	/**
	 * 获取数据接收线程的状态
	 * 
	 * @return int
	 */
	public static int getThreadStat() {
		return threadStat;
	}

	/**
	 * 清接口缓存
	 */
	public static void clsPortBuf() {
		rOutIdx = 0;
		rInIdx = 0;

		sOutIdx = 0;
		sInIdx = 0;
	}

	/**
	 * 外来数据进入缓冲区
	 * 
	 * @param buffs
	 * @return int
	 */
	public static int inRecvBuf(byte[] buffs) {
		if (buffs == null || buffs.length == 0) {
			return 0;
		}

		int i, n;

		// n is the slot after the write index, and the ring is full once n reaches rOutIdx. For
		// example, with rOutIdx 0 and rInIdx 1022, one byte is stored and the copy stops. Bytes
		// that do not fit are dropped, and the return value counts only the bytes accepted.
		n = rInIdx + 1;
		if (n >= RECV_MAX_LEN) {
			n = 0;
		}

		for (i = 0; i < buffs.length; i++) {
			if (n == rOutIdx) {
				break;
			}

			recvBuf[rInIdx] = buffs[i];

			rInIdx++;
			if (rInIdx >= RECV_MAX_LEN) {
				rInIdx = 0;
			}

			n++;
			if (n >= RECV_MAX_LEN) {
				n = 0;
			}
		}

		return i;
	}

	/**
	 * 从纯接收缓存中读取内容
	 * 
	 * @param buffs
	 * @return int
	 */
	public int readPortDatas(byte[] buffs) {
		int i = 0;
		if (buffs != null) {
			int cnts = buffs.length;
			// Copying stops when the ring is empty or the destination is full, and the return
			// value is the number of bytes copied.
			while (rInIdx != rOutIdx && cnts > 0) {
				buffs[i++] = recvBuf[rOutIdx++];
				if (rOutIdx >= recvBuf.length) {
					rOutIdx = 0;
				}

				cnts--;
			}
		}

		return i;
	}

	/**
	 * 从纯接收缓存中读取内容
	 * 
	 * @param buffs
	 * @param idx
	 * @param cnts
	 * @return int
	 */
	public int readPortDatas(byte[] buffs, int idx, int cnts) {
		int i = 0;

		if (buffs == null) {
			return i;
		}

		if ((idx + cnts) > buffs.length) {
			cnts = buffs.length - idx;
		}

		while (rInIdx != rOutIdx && cnts > 0) {
			buffs[idx++] = recvBuf[rOutIdx++];
			if (rOutIdx >= recvBuf.length) {
				rOutIdx = 0;
			}

			cnts--;
			i++;
		}

		return i;
	}

	/**
	 * 下发HEX字符串指令
	 * @param cmd 要下发指令
	 */
	@Override
	public void writePortDatas(String cmd) {
	}


	/**
	 * 下发固定指令
	 */
	@Override
	public void writePortDatas() {
	}


	/**
	 * 以当前模式输出内容
	 * 
	 * @param buffs
	 * @param idx
	 * @param cnts
	 * @return int
	 */
	public int writePortDatas(byte[] buffs, int idx, int cnts) {
		int i = 0;

		if (buffs == null) {
			return i;
		}

		// This uses the same full test as inRecvBuf, applied to the send ring. A negative idx is
		// treated as 0, and the return value is the number of bytes queued.
		int n = sInIdx + 1;
		if (n >= sendBuf.length) {
			n = 0;
		}

		if (idx < 0) {
			idx = 0;
		}

		if ((idx + cnts) > buffs.length) {
			cnts = buffs.length - idx;
		}

		while (n != sOutIdx && cnts > 0) {
			sendBuf[sInIdx] = buffs[idx++];

			sInIdx++;
			if (sInIdx >= sendBuf.length) {
				sInIdx = 0;
			}

			n++;
			if (n >= sendBuf.length) {
				n = 0;
			}

			cnts--;
			i++;
		}

		return i;
	}

	/**
	 * 获取接口类型
	 */
	public int getPortType() {
		return portType;
	}

	/**
	 * 枚举适配器支持的所有设备
	 * 
	 * @param devName
	 * @return String[]
	 */
	public static String[] enumDevices(String[] devName) {
		return null;
	}

	/** 打开接口 */
	public boolean open() {
		// Opening resets both rings, which discards any buffered data.
		rOutIdx = 0;
		rInIdx = 0;

		sOutIdx = 0;
		sInIdx = 0;

		return (true);
	}

	/** 关闭接口 */
	public void close() {
		if (threadStat != THREAD_END)
			threadStat = THREAD_END;
	}

	/** 连接接口 */
	public boolean connect() {
		return false;
	}

	/** 配置设备 */
	public boolean selectDev(int idx) {
		return false;
	}

	/** 断开连接 */
	public void disconnect() {
		close();

		// Clearing portObj lets getInstance create a fresh port afterwards.
		portType = 0;
		portObj = null;
	}

	/** 获取当前设备的名字 */
	public String getDevName() {
		return null;
	}

	/** 发送接收 */

	public int portIn(byte[] datas, int idx, int cnts, int timeOut) {
		return (-1);
	}

	public int portOut(byte[] datas, int idx, int cnts, int timeOut) {
		return (-1);
	}

	/**
	 * Every two characters form one byte, and an odd final character becomes the low nibble alone,
	 * so "ABC" becomes {0xAB, 0x0C}. Any non-hex character gives null, and so does an empty or
	 * null string.
	 */
	static public byte[] hexStr2Byte(String hexStr) {
		byte[] buf = null;

		if (hexStr != null) {
			int i, n;

			i = hexStr.length();
			if (i > 0) {
				buf = new byte[(i + 1) >> 1];
				for (n = 0, i = 0; n < hexStr.length(); n += 2, i++) {
					char ch = hexStr.charAt(n);
					if ('0' <= ch && ch <= '9') {
						buf[i] = (byte) (ch - '0');
					} else if ('a' <= ch && ch <= 'f') {
						buf[i] = (byte) (ch - 'a' + 10);
					} else if ('A' <= ch && ch <= 'F') {
						buf[i] = (byte) (ch - 'A' + 10);
					} else {
						return (null);
					}

					if ((n + 1) < hexStr.length()) {
						buf[i] <<= 4;
						ch = hexStr.charAt(n + 1);
						if ('0' <= ch && ch <= '9') {
							buf[i] += (byte) (ch - '0');
						} else if ('a' <= ch && ch <= 'f') {
							buf[i] += (byte) (ch - 'a' + 10);
						} else if ('A' <= ch && ch <= 'F') {
							buf[i] += (byte) (ch - 'A' + 10);
						} else {
							return (null);
						}
					}
				}
			}
		}

		return buf;
	}

	/** 字节串转化为HEX字符串 */
	static public String byte2HexStr(byte[] dats, int cnts, char sep) {
		String ss = null;
		char[] hex = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A',
				'B', 'C', 'D', 'E', 'F' };
		char[] hexStr;
		// The result is null for empty input or a cnts of 0, and a count larger than the array is
		// clamped. A nonzero sep is written after every byte, including the last, so {0x1A, 0x05}
		// with ' ' gives "1A 05 ".
		if (dats == null || dats.length == 0 || cnts == 0) {
			return ss;
		}
		if (cnts > dats.length) {
			cnts = dats.length;
		}
		if (sep == 0) {
			hexStr = new char[cnts << 1];
			for (int i = 0; i < cnts; i++) {
				hexStr[i * 2] = hex[(dats[i] >> 4) & 0xF];
				hexStr[i * 2 + 1] = hex[dats[i] & 0xF];
			}
		} else {
			hexStr = new char[cnts * 3];
			for (int i = 0; i < cnts; i++) {
				hexStr[i * 3] = hex[(dats[i] >> 4) & 0xF];
				hexStr[i * 3 + 1] = hex[dats[i] & 0xF];
				hexStr[i * 3 + 2] = sep;
			}
		}
		return new String(hexStr);
	}

	/** 绑定消息处理 */
	static public void setMsgHandler(Handler hMsg) {
		msgHandler = hMsg;
		msgStat = 0;
	}

	/** 发送消息 */
	static public void sendMsg(int w) {
		// A message is posted only while a handler is bound and msgStat is not 1.
		if (msgHandler != null && msgStat != 1) {
			boolean status;

			Message msg = new Message();
			msg.what = w;
			status = msgHandler.sendMessage(msg);
			if (status) {
				msgStat = 1;
			}
		}
	}

	/**
	 * UTF_16编码转化为UTF_8编码
	 * 
	 * @param tc
	 * @return
	 */
	public static byte[] utf16_8(int tc) {
		// The value is encoded as one to three UTF-8 bytes, so 0x4E2D gives E4 B8 AD. Values of
		// 0x10000 or more return null.
		byte[] utf8 = null;

		if (tc < 0x80) {
			utf8 = new byte[] { (byte) (tc & 0x7f) };
		} else if (tc < 0x800) {
			utf8 = new byte[] { (byte) (0xc0 | ((tc >> 6) & 0x1f)),
					(byte) (0x80 | (tc & 0x3f)) };
		} else if (tc < 0x10000) {
			utf8 = new byte[] { (byte) (0xe0 | ((tc >> 12) & 0x0f)),
					(byte) (0x80 | ((tc >> 6) & 0x3f)),
					(byte) (0x80 | (tc & 0x3f)) };
		}

		return (utf8);
	}
}
