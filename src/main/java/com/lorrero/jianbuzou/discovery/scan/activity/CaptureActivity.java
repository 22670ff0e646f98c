/*
 * Scans device QR codes from the camera preview. onResume opens the camera and starts the preview
 * at once if the surface already exists; otherwise surfaceCreated starts it when the surface
 * appears. Each frame goes to onPreviewFrame, and any decoded text goes through parseCode. A valid
 * code returns extras and finishes the screen; an invalid one shows a toast once per distinct text
 * while scanning goes on. onPause stops and releases the camera so the next onResume can open it
 * again.
 */
package com.lorrero.jianbuzou.discovery.scan.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lorrero.jianbuzou.R;
import com.lorrero.jianbuzou.RootActivity;
import com.lorrero.jianbuzou.util.ToastUtil;

/**
 * 扫一扫：从摄像头预览帧中识别设备二维码，得到设备类型、序列号和用户号.
 * 二维码内容格式为 "设备类型,序列号[,用户号]"（也可用空格或 # 分隔），例如 "TW000,123456789012345678"、
 * "PW001,123456789012345678,2".
 * 识别成功返回 RESULT_SCAN，extras: serinum（不含 068000 前缀）、deviceType、usernum；不是设备二维码时提示并继续扫描.
 */
public class CaptureActivity extends RootActivity implements Camera.PreviewCallback, SurfaceHolder.Callback {

	/** 扫描成功的返回码 */
	public static final int RESULT_SCAN = 10;
	/** 序列号的统一前缀，调用方绑定时会再加上 */
	private static final String SERIAL_PREFIX = "068000";

	private Camera camera;
	private SurfaceHolder holder;
	/**
	 * One reader is reused across frames; the reset after each decode clears its state.
	 */
	private final QRCodeReader reader = new QRCodeReader();
	/** 上一次提示过的无效内容，同一个码不重复提示 */
	private String refused;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture_activity);
		holder = ((SurfaceView) findViewById(R.id.sv_preview)).getHolder();
		holder.addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Camera.open returns null when there is no back-facing camera and throws when the
			// camera is busy. Both cases end in the toast.
			camera = Camera.open();
		} catch (RuntimeException e) {
			camera = null;
		}
		if (camera == null) {
			ToastUtil.showToastCentre(this, R.string.scan_no_camera);
			return;
		}
		camera.setPreviewCallback(this);
		// When resuming with the surface still alive, surfaceCreated does not fire again, so the
		// preview is started here.
		if (holder.getSurface() != null && holder.getSurface().isValid()) {
			surfaceCreated(holder);
		}
	}

	@Override
	protected void onPause() {
		if (camera != null) {
			// The callback is cleared first so no frames arrive for a camera that is about to be
			// released.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		super.onPause();
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		// A null camera means opening failed, and the preview is skipped.
		if (camera != null) {
			try {
				camera.setPreviewDisplay(surfaceHolder);
				camera.startPreview();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
	}

	/** 每一帧预览（NV21，前 宽×高 个字节为亮度）中找二维码 */
	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		// The size comes from the current parameters so that it matches the buffer. The crop
		// covers the whole frame, unmirrored.
		Camera.Size size = cam.getParameters().getPreviewSize();
		String text;
		try {
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
					size.width, size.height, false);
			text = reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (ReaderException e) {
			return; // 这一帧里没有可识别的二维码
		} finally {
			// finally also runs on the early return, so the reader is reset after every frame.
			reader.reset();
		}
		String[] code = parseCode(text);
		if (code == null) {
			// The same invalid text on consecutive frames toasts only once; a different invalid
			// code replaces it.
			if (!text.equals(refused)) {
				refused = text;
				ToastUtil.showToastCentre(this, R.string.scan_code_invalid);
			}
			return;
		}
		Intent result = new Intent();
		result.putExtra("deviceType", code[0]);
		result.putExtra("serinum", code[1]);
		result.putExtra("usernum", code[2]);
		// Callers check for RESULT_SCAN, not RESULT_OK.
		setResult(RESULT_SCAN, result);
		finish();
	}

	/**
	 * 解析二维码内容
	 * @return {deviceType, serinum, usernum}，格式不对时为 null
	 */
	static String[] parseCode(String text) {
		if (text == null) {
			return null;
		}
		// Splits on runs of ASCII commas, full-width commas, # or whitespace, so "TW000  123" and
		// "TW000，123" both give two parts.
		String[] parts = text.trim().split("[,，#\\s]+");
		// Exactly two or three fields: "TW000" alone, or four fields, is rejected.
		if (parts.length < 2 || parts.length > 3) {
			return null;
		}
		// Upper-cased before matching, so "tw000" passes as "TW000". After one of the five
		// prefixes, only digits or capitals may follow.
		String deviceType = parts[0].toUpperCase();
		if (!deviceType.matches("(TW|PW|SW|BW|DS)[0-9A-Z]*")) {
			return null;
		}
		String serial = parts[1];
		if (!serial.matches("[0-9A-Za-z]+")) {
			return null;
		}
		// 完整序列号带 068000 前缀时去掉
		if (serial.length() > SERIAL_PREFIX.length() && serial.startsWith(SERIAL_PREFIX)) {
			// The serial must be strictly longer than the prefix, so "068000" on its own is kept.
			// For example, "068000123456789012" becomes "123456789012".
			serial = serial.substring(SERIAL_PREFIX.length());
		}
		// A missing third field defaults to "1", so "TW000,123456789012345678" gives {TW000,
		// 123456789012345678, 1}.
		String usernum = parts.length == 3 ? parts[2] : "1";
		if (!usernum.matches("[0-9]+")) {
			return null;
		}
		return new String[] { deviceType, serial, usernum };
	}
}
