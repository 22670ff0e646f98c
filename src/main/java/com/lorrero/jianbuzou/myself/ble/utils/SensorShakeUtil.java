/*
 * A single instance serves whichever screen last called initContext or initializeBLE, while the
 * public static flags are shared with other screens. A shake or a direct initializeBLE call starts
 * one device scan, guarded by mScanning and ended by the first matching advertisement or a
 * 10-second timeout; the iBeacon scan runs independently under mBeaconScanning. Both scan
 * callbacks arrive on a Bluetooth thread and only filter there, then post to the main handler,
 * which rechecks the flag so only one result is acted on.
 */
package com.lorrero.jianbuzou.myself.ble.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.lorrero.jianbuzou.myself.ble.BLEUploadActivity;

import java.util.UUID;

/**
 * 摇一摇及蓝牙扫描：摇动手机或点击扫描时搜索蓝牙计步器（TW）/体重秤（BW），
 * 找到后在蓝牙上传界面内发送 ACTION_CONN_BLE 广播，不在该界面时直接打开蓝牙上传界面。
 * 扫描状态通过 Handler 消息 1111 通知界面：arg1 为 1 扫描中、2 识别中、3 空闲（obj 为是否仍在扫描）。
 * iBeacon 扫描找到本应用的 iBeacon 时发送消息 1112，obj 为 major。
 */
public class SensorShakeUtil implements SensorEventListener {

	private static final String TAG = "SensorShakeUtil";

	/** 蓝牙设备已连接 */
	public static boolean mConnected = false;
	/** 正在上传，屏蔽摇一摇 */
	public static boolean mUploading = false;
	/** 当前处于蓝牙上传界面 */
	public static boolean inBLEUploadActivity = false;
	/** 已请求过打开蓝牙 */
	public static boolean ispupblue = false;

	private static final int MSG_SCAN_STATE = 1111;
	private static final int MSG_IBEACON = 1112;

	private static final int REQUEST_ENABLE_BT = 15;
	private static final long SCAN_PERIOD = 10000;
	// 摇动判定：任一方向加速度超过该值，两次摇动间隔至少 2 秒
	private static final float SHAKE_THRESHOLD = 17f;
	private static final long SHAKE_INTERVAL = 2000;

	/**
	 * Created by the first getInstance call; later calls ignore their context.
	 */
	private static SensorShakeUtil INSTANCE;

	private Context mContext;
	private Handler mHandler;
	private String mFromActivity;
	private SensorManager mSensorManager;
	private long mLastShakeTime;
	private boolean mScanning;
	private boolean mBeaconScanning;
	private Runnable mScanTimeout;
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());

	private SensorShakeUtil(Context context) {
		mContext = context;
	}

	public static synchronized SensorShakeUtil getInstance(Context context) {
		if (INSTANCE == null) {
			INSTANCE = new SensorShakeUtil(context);
		}
		return INSTANCE;
	}

	/**
	 * 设置当前界面、接收扫描状态的 Handler 及界面名
	 */
	public void initContext(Context context, Handler handler, String fromActivity) {
		mContext = context;
		mHandler = handler;
		mFromActivity = fromActivity;
		// Compared with the simple class name, so found devices go out as a broadcast only when
		// the caller passes exactly that name.
		inBLEUploadActivity = BLEUploadActivity.class.getSimpleName().equals(fromActivity);
	}

	/**
	 * 注册加速度传感器监听摇一摇
	 */
	public void registerSensor() {
		mSensorManager = (SensorManager) mContext.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
		if (mSensorManager == null) {
			return;
		}
		// Unregisters first so repeated calls never leave two registrations.
		mSensorManager.unregisterListener(this);
		Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null) {
			mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	/**
	 * 注销摇一摇监听
	 */
	public void unregisterSensor() {
		if (mSensorManager != null) {
			mSensorManager.unregisterListener(this);
		}
	}

	/**
	 * 上传过程中设为 true，屏蔽摇一摇
	 */
	public void setUploadFlag(boolean uploading) {
		mUploading = uploading;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
			return;
		}
		// Absolute values, so a swing past 17 on any axis in either direction counts; gravity
		// alone, about 9.8, does not.
		float x = Math.abs(event.values[0]);
		float y = Math.abs(event.values[1]);
		float z = Math.abs(event.values[2]);
		if (x > SHAKE_THRESHOLD || y > SHAKE_THRESHOLD || z > SHAKE_THRESHOLD) {
			long now = System.currentTimeMillis();
			// Example: shakes at 0 ms and 1500 ms: the second is dropped without moving
			// mLastShakeTime, so the next accepted one comes at 2000 ms or later.
			if (now - mLastShakeTime < SHAKE_INTERVAL) {
				return;
			}
			mLastShakeTime = now;
			Log.v(TAG, "摇一摇 from:" + mFromActivity);
			// A shake is ignored while uploading, while connected or while a scan already runs.
			if (!mUploading && !mConnected && !mScanning) {
				initializeBLE(mContext);
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	private BluetoothAdapter getAdapter(Context context) {
		BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
		return manager == null ? null : manager.getAdapter();
	}

	/**
	 * 打开蓝牙（未打开时请求打开，请求码 15）并开始扫描设备
	 */
	@SuppressLint("MissingPermission")
	public void initializeBLE(Context context) {
		mContext = context;
		BluetoothAdapter adapter = getAdapter(context);
		if (adapter == null) {
			// No Bluetooth adapter: the screen is told the scan is idle.
			sendScanState(3, false);
			return;
		}
		if (!adapter.isEnabled()) {
			// Both branches return without scanning; once Bluetooth is on, initializeBLE has to be
			// called again.
			if (!ispupblue && context instanceof Activity) {
				Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				((Activity) context).startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
			} else {
				sendScanState(3, false);
			}
			return;
		}
		startScan(adapter);
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("MissingPermission")
	private synchronized void startScan(final BluetoothAdapter adapter) {
		// Synchronized with stopScan; the flag keeps a second startLeScan with the same callback
		// from running.
		if (mScanning) {
			return;
		}
		mScanning = true;
		sendScanState(1, true);
		adapter.startLeScan(mLeScanCallback);
		// 超时未找到设备则停止扫描
		mScanTimeout = new Runnable() {
			@Override
			public void run() {
				// Acts only if no device has already stopped the scan.
				if (mScanning) {
					stopScan(adapter);
					sendScanState(3, false);
				}
			}
		};
		mMainHandler.postDelayed(mScanTimeout, SCAN_PERIOD);
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("MissingPermission")
	private synchronized void stopScan(BluetoothAdapter adapter) {
		mScanning = false;
		// Removing the pending timeout keeps it from ending a later scan early, since that scan
		// would have set mScanning again.
		if (mScanTimeout != null) {
			mMainHandler.removeCallbacks(mScanTimeout);
			mScanTimeout = null;
		}
		adapter.stopLeScan(mLeScanCallback);
	}

	@SuppressWarnings("deprecation")
	private final BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
			// Runs on a Bluetooth thread: only the filtering happens here, and the rest is posted
			// to the main thread.
			String name = getDeviceName(device);
			final String type = getDeviceType(name, scanRecord);
			if (type == null) {
				return;
			}
			final String deviceName = name;
			mMainHandler.post(new Runnable() {
				@Override
				public void run() {
					// Several matching advertisements can be queued before the scan stops; this
					// check lets only the first one connect.
					if (!mScanning) {
						return;
					}
					BluetoothAdapter adapter = getAdapter(mContext);
					if (adapter != null) {
						stopScan(adapter);
					}
					// State 2 is sent with scanning false because the scan has just stopped.
					sendScanState(2, false);
					connectDevice(type, deviceName, device.getAddress());
				}
			});
		}
	};

	@SuppressLint("MissingPermission")
	private static String getDeviceName(BluetoothDevice device) {
		try {
			// getName throws SecurityException without the Bluetooth permission; the null name
			// then leaves only the UUID check to identify the device.
			return device.getName();
		} catch (SecurityException e) {
			return null;
		}
	}

	/**
	 * 按广播中的服务 UUID 判断设备类型，没有时按设备名前缀判断
	 */
	private static String getDeviceType(String name, byte[] scanRecord) {
		// The UUID checks come before the name, so a device advertising the weight service is BW
		// even if its name starts with TW.
		if (containsServiceUuid(scanRecord, ConstantUtil.UUID_DS_MEASUREMENT_JBQ)) {
			return "TW";
		}
		if (containsServiceUuid(scanRecord, ConstantUtil.UUID_DS_MEASUREMENT_WEIGHT)) {
			return "BW";
		}
		if (name != null) {
			if (name.startsWith("TW")) {
				return "TW";
			} else if (name.startsWith("BW")) {
				return "BW";
			}
		}
		return null;
	}

	/**
	 * 广播数据中的 128 位服务 UUID 列表（类型 0x06/0x07，低字节在前）是否含有 uuid
	 */
	private static boolean containsServiceUuid(byte[] scanRecord, UUID uuid) {
		if (scanRecord == null) {
			return false;
		}
		// Advertising data is a list of records: a length byte counting type and data, then the
		// type byte, so the next record starts at pos + length + 1.
		int pos = 0;
		while (pos < scanRecord.length - 1) {
			int length = scanRecord[pos] & 0xFF;
			// A zero length marks padding; a record running past the end stops the walk.
			if (length == 0 || pos + length >= scanRecord.length) {
				break;
			}
			int type = scanRecord[pos + 1] & 0xFF;
			if (type == 0x06 || type == 0x07) {
				// Each full 16-byte UUID in the record's data is checked; a shorter remainder is
				// skipped.
				for (int p = pos + 2; p + 16 <= pos + 1 + length; p += 16) {
					long lsb = 0;
					long msb = 0;
					// Little-endian: bytes 0 to 7 are read from index 7 down into the low half and
					// bytes 8 to 15 into the high half, so the last byte on air becomes the UUID's
					// first.
					for (int i = 7; i >= 0; i--) {
						lsb = (lsb << 8) | (scanRecord[p + i] & 0xFF);
						msb = (msb << 8) | (scanRecord[p + 8 + i] & 0xFF);
					}
					if (uuid.equals(new UUID(msb, lsb))) {
						return true;
					}
				}
			}
			pos += length + 1;
		}
		return false;
	}

	/**
	 * 找到设备：在上传界面内发广播，否则打开上传界面
	 */
	private void connectDevice(String type, String name, String address) {
		Log.v(TAG, "找到设备：" + type + " " + name + " " + address);
		if (inBLEUploadActivity) {
			Intent intent = new Intent(ConstantUtil.INTENT_ACTION_CONN_BLE);
			// setPackage limits the broadcast to this app's receivers.
			intent.setPackage(mContext.getPackageName());
			intent.putExtra("DeviceType", type);
			intent.putExtra("DeviceName", name);
			intent.putExtra("DeviceAddress", address);
			mContext.sendBroadcast(intent);
		} else {
			Intent intent = new Intent(mContext, BLEUploadActivity.class);
			intent.putExtra("ShakeBLE", "ShakeBLE");
			intent.putExtra("FromActivity", mFromActivity);
			intent.putExtra("DeviceType", type);
			intent.putExtra("DeviceName", name);
			intent.putExtra("DeviceAddress", address);
			// Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
			if (!(mContext instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			mContext.startActivity(intent);
		}
	}

	private void sendScanState(int state, boolean scanning) {
		// Nothing is reported until initContext supplies a handler.
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage(MSG_SCAN_STATE);
			msg.arg1 = state;
			msg.obj = scanning;
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * 扫描本应用的 iBeacon（UUID 为 ConstantUtil.UUID_KEY_DATA）。
	 *
	 * @param enable 为 false（用户拒绝打开蓝牙）时不扫描
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("MissingPermission")
	public void scanIBeacon(Context context, boolean enable) {
		mContext = context;
		if (!enable) {
			return;
		}
		final BluetoothAdapter adapter = getAdapter(context);
		if (adapter == null) {
			return;
		}
		if (!adapter.isEnabled()) {
			if (!ispupblue && context instanceof Activity) {
				Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				((Activity) context).startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
			}
			return;
		}
		// A second call while a beacon scan runs returns here.
		if (mBeaconScanning) {
			return;
		}
		mBeaconScanning = true;
		adapter.startLeScan(mBeaconScanCallback);
		// Runs after SCAN_PERIOD; stopBeaconScan acts only while mBeaconScanning is set.
		mMainHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				stopBeaconScan(adapter);
			}
		}, SCAN_PERIOD);
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("MissingPermission")
	private synchronized void stopBeaconScan(BluetoothAdapter adapter) {
		if (mBeaconScanning) {
			mBeaconScanning = false;
			adapter.stopLeScan(mBeaconScanCallback);
		}
	}

	@SuppressWarnings("deprecation")
	private final BluetoothAdapter.LeScanCallback mBeaconScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
			final String major = parseIBeaconMajor(scanRecord);
			if (major == null) {
				return;
			}
			mMainHandler.post(new Runnable() {
				@Override
				public void run() {
					// Same recheck as the device scan: only the first queued beacon stops the scan
					// and is reported.
					if (!mBeaconScanning) {
						return;
					}
					BluetoothAdapter adapter = getAdapter(mContext);
					if (adapter != null) {
						stopBeaconScan(adapter);
					}
					if (mHandler != null) {
						mHandler.sendMessage(mHandler.obtainMessage(MSG_IBEACON, major));
					}
				}
			});
		}
	};

	/**
	 * iBeacon 厂商数据：4C 00 02 15 + UUID(16) + major(2) + minor(2) + 功率(1)；UUID 匹配时返回 major
	 */
	private static String parseIBeaconMajor(byte[] scanRecord) {
		if (scanRecord == null) {
			return null;
		}
		UUID beaconUuid = UUID.fromString(ConstantUtil.UUID_KEY_DATA);
		// Slides over every offset instead of walking records; i + 25 fits the 4 prefix bytes, 16
		// UUID bytes, major, minor and the power byte.
		for (int i = 0; i + 25 <= scanRecord.length; i++) {
			if ((scanRecord[i] & 0xFF) == 0x4C && scanRecord[i + 1] == 0x00 && scanRecord[i + 2] == 0x02
					&& scanRecord[i + 3] == 0x15) {
				long msb = 0;
				long lsb = 0;
				// iBeacon UUIDs are big-endian, unlike the service UUIDs in containsServiceUuid:
				// the first 8 bytes form msb.
				for (int k = 0; k < 8; k++) {
					msb = (msb << 8) | (scanRecord[i + 4 + k] & 0xFF);
					lsb = (lsb << 8) | (scanRecord[i + 12 + k] & 0xFF);
				}
				if (beaconUuid.equals(new UUID(msb, lsb))) {
					// Major is big-endian: 0x01, 0x02 gives 258.
					int major = (scanRecord[i + 20] & 0xFF) * 256 + (scanRecord[i + 21] & 0xFF);
					return String.valueOf(major);
				}
			}
		}
		return null;
	}
}
