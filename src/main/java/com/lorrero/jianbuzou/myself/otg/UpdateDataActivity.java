/*
 * Waits for a USB serial device and opens the upload screen that matches it. While resumed, the
 * activity listens for device-attach broadcasts and also probes once, so a device plugged in
 * earlier is found too. probe takes the first device that UsbSerialProber turns into a driver. It
 * opens BloodUploadActivity for product names starting with PW, GlucoseActivity for names starting
 * with SW, and UploadActivity otherwise, then finishes this screen.
 */
package com.lorrero.jianbuzou.myself.otg;

import java.util.List;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.lorrero.jianbuzou.R;
import com.lorrero.jianbuzou.RootActivity;
import com.lorrero.jianbuzou.myself.otg.driver.UsbSerialDriver;
import com.lorrero.jianbuzou.myself.otg.driver.UsbSerialProber;

/**
 * OTG 数据上传引导页：提示用 OTG 线连接设备，探测到插入的串口设备后按设备型号
 * （USB 产品名 TW 计步器、PW 血压计、SW 血糖仪）打开对应的上传界面.
 * extra isBindOrUpload："0" 为从“我的”进入上传，其余（绑定成功后进入）为补传数据.
 */
public class UpdateDataActivity extends RootActivity implements OnClickListener {

	private TextView tv_update_title;
	private TextView tv_update_back;
	private UsbManager mUsbManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_data_activity);
		tv_update_title = (TextView) findViewById(R.id.tv_update_title);
		tv_update_back = (TextView) findViewById(R.id.tv_update_back);
		tv_update_back.setOnClickListener(this);
		// Only the exact string "0" selects the upload title; a missing extra (null) or any other
		// value selects the bind title.
		if ("0".equals(getIntent().getStringExtra("isBindOrUpload"))) {
			tv_update_title.setText(R.string.update_data_title_upload);
		} else {
			tv_update_title.setText(R.string.update_data_title_bind);
		}
		mUsbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registering here and unregistering in onPause keeps the pair balanced, so no broadcast
		// is handled while the screen is paused.
		registerReceiver(mUsbReceiver, new IntentFilter(UsbManager.ACTION_USB_DEVICE_ATTACHED));
		probe();
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(mUsbReceiver);
	}

	/** 探测已插入的设备，找到串口设备即打开它的上传界面 */
	private void probe() {
		// The loop returns after the first device that yields a driver, so any later devices are
		// not opened.
		for (UsbDevice device : mUsbManager.getDeviceList().values()) {
			List<UsbSerialDriver> drivers = UsbSerialProber.probeSingleDevice(mUsbManager, device);
			if (drivers.isEmpty()) {
				continue;
			}
			// getProductName can return null; it becomes empty here and so falls through to the
			// pedometer branch.
			String name = device.getProductName() == null ? "" : device.getProductName();
			if (name.startsWith("PW")) {
				BloodUploadActivity.show(this, drivers.get(0));
			} else if (name.startsWith("SW")) {
				GlucoseActivity.show(this, drivers.get(0));
			} else {
				// Any other name, including TW ones and the empty string, opens the pedometer
				// upload screen.
				UploadActivity.show(this, drivers.get(0));
			}
			// Finishing pauses this screen, which unregisters the receiver and stops further
			// probing.
			finish();
			return;
		}
	}

	private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any attach broadcast probes every connected device again, not only the one named in
			// the intent.
			probe();
		}
	};

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_update_back) {
			finish();
		}
	}
}
