/*
 * Runs on its own thread, looping until stop: it sends whatever writeAsync queued, pauses for the
 * requested time, then collects bytes until a read comes back empty. Collected replies and the
 * timeout null both reach the Listener on this loop's thread. The shared static isreadserialtata
 * switches the end-of-reply test to a longer silence.
 */
package com.lorrero.jianbuzou.myself.otg.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import com.lorrero.jianbuzou.myself.otg.driver.UsbSerialDriver;

/**
 * 血糖仪、血压计串口收发：写出一条命令（writeAsync 的 time 为写出后等待的毫秒数），
 * 读入的字节在短暂停顿后作为一次应答交给 Listener；isreadserialtata 为 true 时是读取记录列表，
 * 应答分多包到达，等待更久再一并交出，交出后复位。setLastClickTime 与计步器的相同：超时无应答交出 null。
 */
public class GlucoseSerialInputOutputManager implements Runnable {

	public interface Listener {
		void onNewData(byte[] data);

		void onRunError(Exception e);
	}

	/** 读取记录列表：分包到达的数据收齐后一并交出 */
	public static boolean isreadserialtata = false;

	public static final long TIMEOUT = 3000;
	private static final int QUIET_MILLIS = 30;
	private static final int BULK_QUIET_MILLIS = 300;

	private final UsbSerialDriver mDriver;
	private final Listener mListener;
	/**
	 * Also guards mWriteWait; two commands queued before the loop drains them are sent together
	 * with the later call's wait.
	 */
	private final ByteArrayOutputStream mWriteBuffer = new ByteArrayOutputStream();
	private int mWriteWait;
	private volatile boolean mStopped;
	private volatile long mLastClickTime = -1;

	public GlucoseSerialInputOutputManager(UsbSerialDriver driver, Listener listener) {
		mDriver = driver;
		mListener = listener;
	}

	public void writeAsync(byte[] data, int time) {
		synchronized (mWriteBuffer) {
			mWriteBuffer.write(data, 0, data.length);
			mWriteWait = time;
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
		byte[] buf = new byte[1024];
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		try {
			while (!mStopped) {
				byte[] out = null;
				int wait = 0;
				synchronized (mWriteBuffer) {
					if (mWriteBuffer.size() > 0) {
						out = mWriteBuffer.toByteArray();
						wait = mWriteWait;
						mWriteBuffer.reset();
					}
				}
				if (out != null) {
					mDriver.write(out, 1000);
					if (wait > 0) {
						Thread.sleep(wait);
					}
				}
				// A 30 ms read with nothing new ends a normal reply.
				int n = mDriver.read(buf, QUIET_MILLIS);
				if (n > 0) {
					reply.write(buf, 0, n);
				} else if (reply.size() > 0) {
					boolean bulk = isreadserialtata;
					if (bulk) {
						n = mDriver.read(buf, BULK_QUIET_MILLIS);
						if (n > 0) {
							reply.write(buf, 0, n);
							// More bulk data restarts the loop, so the list ends only after a 300
							// ms read also returns nothing.
							continue;
						}
						isreadserialtata = false;
					}
					byte[] data = reply.toByteArray();
					reply.reset();
					mListener.onNewData(data);
				}
				long since = mLastClickTime;
				// Runs whether or not a reply arrived, so the caller must set -1 after a reply; it
				// fires once and then disarms.
				if (since > 0 && System.currentTimeMillis() - since > TIMEOUT) {
					mLastClickTime = -1;
					mListener.onNewData(null);
				}
			}
		} catch (IOException e) {
			// Any I/O error or interrupt ends the loop after one onRunError call.
			mListener.onRunError(e);
		} catch (InterruptedException e) {
			mListener.onRunError(e);
		}
	}
}
