/*
 * Runs on its own thread until stop: each pass sends what writeAsync queued, reads up to 50 ms of
 * bytes and feeds them one by one to take, which rebuilds frames. mFrame and mDle persist between
 * reads, so a frame may span several reads. Frames and the timeout null reach the Listener on this
 * thread, already unstuffed for DataUtil.checkReceivedData.
 */
package com.lorrero.jianbuzou.myself.otg.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import com.lorrero.jianbuzou.myself.otg.driver.UsbSerialDriver;

/**
 * 计步器串口收发：在线程中循环写出待发数据、读入字节，按 10 02 … 10 03 拆出一帧（去掉 DLE 填充）
 * 交给 Listener。setLastClickTime 记下发出等待应答的时刻，超过 TIMEOUT 仍无应答时交出 null；
 * 收到应答后调用方以 -1 取消。
 */
public class SerialInputOutputManager implements Runnable {

	public interface Listener {
		void onNewData(byte[] data);

		void onRunError(Exception e);
	}

	/** 等待应答的时限（毫秒） */
	public static final long TIMEOUT = 3000;
	private static final int READ_WAIT_MILLIS = 50;

	private final UsbSerialDriver mDriver;
	private final Listener mListener;
	private final ByteArrayOutputStream mWriteBuffer = new ByteArrayOutputStream();
	/**
	 * Empty means no frame is open; bytes outside a frame are dropped.
	 */
	private final ByteArrayOutputStream mFrame = new ByteArrayOutputStream();
	private volatile boolean mStopped;
	private volatile long mLastClickTime = -1;
	private boolean mDle;

	public SerialInputOutputManager(UsbSerialDriver driver, Listener listener) {
		mDriver = driver;
		mListener = listener;
	}

	public void writeAsync(byte[] data) {
		synchronized (mWriteBuffer) {
			mWriteBuffer.write(data, 0, data.length);
		}
	}

	public void setLastClickTime(long time) {
		mLastClickTime = time;
	}

	public void stop() {
		mStopped = true;
	}

	@Override
	public void run() {
		byte[] buf = new byte[256];
		try {
			while (!mStopped) {
				byte[] out = null;
				synchronized (mWriteBuffer) {
					if (mWriteBuffer.size() > 0) {
						out = mWriteBuffer.toByteArray();
						mWriteBuffer.reset();
					}
				}
				if (out != null) {
					mDriver.write(out, 1000);
				}
				int n = mDriver.read(buf, READ_WAIT_MILLIS);
				for (int i = 0; i < n; i++) {
					take(buf[i]);
				}
				long since = mLastClickTime;
				if (since > 0 && System.currentTimeMillis() - since > TIMEOUT) {
					// Cleared before the call so the null is delivered once per armed wait.
					mLastClickTime = -1;
					mListener.onNewData(null);
				}
			}
		} catch (IOException e) {
			mListener.onRunError(e);
		}
	}

	/** 按帧头 10 02、帧尾 10 03 组帧，数据中的 10 10 还原为 10 */
	private void take(byte b) {
		if (mDle) {
			mDle = false;
			// 10 02 always starts over, discarding any half-built frame.
			if (b == DataUtil.STX) {
				mFrame.reset();
				mFrame.write(DataUtil.DLE);
				mFrame.write(DataUtil.STX);
			} else if (b == DataUtil.ETX && mFrame.size() > 0) {
				mFrame.write(DataUtil.DLE);
				mFrame.write(DataUtil.ETX);
				byte[] frame = mFrame.toByteArray();
				mFrame.reset();
				mListener.onNewData(frame);
			} else if (b == DataUtil.DLE && mFrame.size() > 0) {
				mFrame.write(DataUtil.DLE);
			}
		} else if (b == DataUtil.DLE) {
			mDle = true;
		} else if (mFrame.size() > 0) {
			mFrame.write(b);
		}
	}
}
