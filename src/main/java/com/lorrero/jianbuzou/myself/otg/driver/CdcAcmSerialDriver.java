/*
 * Drives a serial device over one USB interface. open claims the interface, picks its bulk IN and
 * OUT endpoints, and starts a daemon thread that keeps queuing a UsbRequest on the IN endpoint and
 * appends each received byte to a shared queue. read drains that queue with a timeout, write sends
 * a bulk transfer directly, and setParameters sends a class control request. close clears mOpen
 * and cancels the pending request under the same lock the thread queues under, then joins the
 * thread before releasing the interface.
 */
package com.lorrero.jianbuzou.myself.otg.driver;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbRequest;

/**
 * CDC ACM 串口驱动：批量 OUT 端点写，批量 IN 端点由一个接收线程按包排队读取（UsbRequest），
 * read 在超时内取出已收到的字节；setParameters 发 SET_LINE_CODING。
 */
public class CdcAcmSerialDriver extends UsbSerialDriver {

	/**
	 * 0x20 is the CDC SET_LINE_CODING request, and 0x21 is the bmRequestType for host-to-device,
	 * class, interface.
	 */
	private static final int SET_LINE_CODING = 0x20;
	private static final int REQUEST_TYPE = 0x21;

	private final UsbInterface mInterface;
	private UsbEndpoint mReadEndpoint;
	private UsbEndpoint mWriteEndpoint;
	/**
	 * Unbounded queue: the receiver thread fills it and read empties it, and bytes not taken by
	 * one read stay for the next.
	 */
	private final LinkedBlockingQueue<Byte> mReceived = new LinkedBlockingQueue<Byte>();
	private Thread mReceiver;
	private UsbRequest mRequest;
	/**
	 * volatile so that the receiver thread sees close clearing the flag.
	 */
	private volatile boolean mOpen;

	public CdcAcmSerialDriver(UsbDevice device, UsbDeviceConnection connection, UsbInterface intf) {
		super(device, connection);
		mInterface = intf;
	}

	@Override
	public void open() throws IOException {
		// A second open does nothing, so only one receiver thread ever runs.
		if (mOpen) {
			return;
		}
		if (!mConnection.claimInterface(mInterface, true)) {
			throw new IOException("Could not claim data interface");
		}
		// Non-bulk endpoints are skipped, and if there are several bulk endpoints in one
		// direction, the last one wins.
		for (int i = 0; i < mInterface.getEndpointCount(); i++) {
			UsbEndpoint ep = mInterface.getEndpoint(i);
			if (ep.getType() != UsbConstants.USB_ENDPOINT_XFER_BULK) {
				continue;
			}
			if (ep.getDirection() == UsbConstants.USB_DIR_IN) {
				mReadEndpoint = ep;
			} else {
				mWriteEndpoint = ep;
			}
		}
		final UsbRequest request = new UsbRequest();
		if (!request.initialize(mConnection, mReadEndpoint)) {
			throw new IOException("Could not start reading");
		}
		// mRequest is set before mOpen, so a close that follows can always reach the request and
		// cancel it.
		mRequest = request;
		mOpen = true;
		mReceiver = new Thread("usb-serial-in") {
			@Override
			public void run() {
				// One buffer, sized to the endpoint's max packet, is reused for every transfer.
				ByteBuffer one = ByteBuffer.allocate(mReadEndpoint.getMaxPacketSize());
				while (mOpen) {
					one.clear();
					// Checking mOpen and queuing under the request's lock stops close from
					// cancelling between the check and the queue call, which would leave a queued
					// request that nothing cancels.
					synchronized (request) {
						if (!mOpen || !request.queue(one, one.capacity())) {
							break;
						}
					}
					// requestWait blocks until a request on the connection completes; null, as
					// after a cancel, ends the loop.
					if (mConnection.requestWait() == null) {
						break;
					}
					// After completion the buffer's position is the number of bytes received, so
					// only those bytes are copied.
					for (int i = 0; i < one.position(); i++) {
						mReceived.add(one.get(i));
					}
				}
				// The request is closed on this thread once the loop ends, for whatever reason it
				// ended.
				request.close();
			}
		};
		mReceiver.setDaemon(true);
		mReceiver.start();
	}

	@Override
	public void close() throws IOException {
		// Clearing the flag first makes the receiver loop stop at its next check.
		mOpen = false;
		UsbRequest request = mRequest;
		if (request != null) {
			synchronized (request) {
				request.cancel();
			}
		}
		if (mReceiver != null) {
			try {
				// Joining waits until the thread has closed the request, so the interface is
				// released only when no read is pending.
				mReceiver.join();
			} catch (InterruptedException e) {
				// Restores the interrupt flag that the catch cleared.
				Thread.currentThread().interrupt();
			}
			mReceiver = null;
		}
		mRequest = null;
		mConnection.releaseInterface(mInterface);
	}

	@Override
	public int read(byte[] dest, int timeoutMillis) throws IOException {
		int n = 0;
		try {
			Byte b = mReceived.poll(timeoutMillis, TimeUnit.MILLISECONDS);
			// Only the first poll waits, for up to timeoutMillis. For example, with 5 bytes queued
			// and a 3-byte dest, read returns 3 and leaves 2 queued; if nothing arrives within the
			// timeout, it returns 0.
			while (b != null && n < dest.length) {
				dest[n++] = b;
				// No byte is polled once dest is full, because a polled byte with nowhere to go
				// would be lost.
				b = n < dest.length ? mReceived.poll() : null;
			}
		} catch (InterruptedException e) {
			// An interrupt returns the bytes copied so far and keeps the thread's interrupt flag
			// set.
			Thread.currentThread().interrupt();
		}
		return n;
	}

	@Override
	public int write(byte[] src, int timeoutMillis) throws IOException {
		// One bulk transfer may send fewer bytes than src.length, and that count is returned as it
		// is.
		int n = mConnection.bulkTransfer(mWriteEndpoint, src, src.length, timeoutMillis);
		if (n < 0) {
			throw new IOException("Error writing " + src.length + " bytes");
		}
		return n;
	}

	@Override
	public void setParameters(int baudRate, int dataBits, int stopBits, int parity) throws IOException {
		// Only 2 maps to code 2; any other value, including 1, sends 0, which means one stop bit
		// in CDC line coding.
		byte stopBitsByte = (byte) (stopBits == 2 ? 2 : 0);
		// The seven bytes are the baud rate little-endian in four bytes, then stop bits, parity
		// and data bits. For example, 9600 (0x2580) gives 0x80, 0x25, 0, 0.
		byte[] msg = { (byte) (baudRate & 0xff), (byte) ((baudRate >> 8) & 0xff),
				(byte) ((baudRate >> 16) & 0xff), (byte) ((baudRate >> 24) & 0xff), stopBitsByte,
				(byte) parity, (byte) dataBits };
		// The wValue and wIndex are both 0, and the transfer waits at most 5000 ms.
		mConnection.controlTransfer(REQUEST_TYPE, SET_LINE_CODING, 0, 0, msg, msg.length, 5000);
	}
}
