/*
 * Runs one Bluetooth LE GATT connection inside a bound Android service and reports its events to
 * the rest of the app as broadcast intents. Clients bind through LocalBinder, call initialize() to
 * get the adapter, then connect(address). The GATT callback broadcasts connect, disconnect and
 * service-discovery events. Notifications are routed by BLEWorker.DEVICE_TYPE: "TW" goes to
 * sendFramesDataTW and "BW" to sendFramesDataBW. Both join multi-frame messages in member buffers,
 * which persist between callbacks, so frames of one message must arrive in order. Unbinding closes
 * the GATT and stops the service.
 */
package com.lorrero.jianbuzou.myself.ble;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.lorrero.jianbuzou.myself.ble.utils.ConstantUtil;
import com.lorrero.jianbuzou.myself.ble.worker.BLETWWorker;
import com.lorrero.jianbuzou.myself.ble.worker.BLEWorker;

import java.util.List;
import java.util.UUID;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BluetoothLeService extends Service {

	/**
	 * Two 20-byte frames of new-version TW data, stored at offsets 0 and 20.
	 */
	private byte[] newVerfraData = new byte[40];
	/**
	 * Three 20-byte frames of older TW data, stored at offsets 0, 20 and 40.
	 */
	private byte[] framesData = new byte[60];
	/**
	 * The frame index in b[4] counts down from 3 to 0, giving offsets 0, 20, 40 and 60. Only frame
	 * 0 triggers the broadcast.
	 */
	private byte[] framesRecipe = new byte[80];// 处方的四个帧数据
	/**
	 * Allocated for each BW user-data message. weightLenght counts the bytes still expected, and
	 * indexFrames is the next write offset.
	 */
	private byte[] weightFrames = null;
	private int weightLenght = 0;
	private int indexFrames = 0;
	/**
	 * A 17-byte buffer that joins a BW serial-number response split over two notifications.
	 */
	private byte[] weightSerial = null;
	/**
	 * While either flag is set, the next BW notification is treated as a continuation rather than
	 * parsed by its header bytes.
	 */
	private boolean waitForBWuserData = false;
	private boolean waitForBWSerialNum = false;
	/**
	 * True from onBind until onUnbind or onDestroy.
	 */
	public boolean serviceBinded;

	public BluetoothLeService() {
	}

	private BluetoothManager mBluetoothManager;
	private BluetoothAdapter mBluetoothAdapter;
	private String mBluetoothDeviceAddress;
	private BluetoothGatt mBluetoothGatt;
	/**
	 * Created lazily in connect() and cleared in onDestroy, so a later connect builds a fresh
	 * callback.
	 */
	public BluetoothGattCallback mGattCallback = null;
	// 蓝牙操作时间间隔
	private long lastTime;
	/**
	 * Minimum gap between STATE_CONNECTED events that are acted on. lastTime only advances when an
	 * event is handled.
	 */
	private static final long minintervalTime = 500;

	@SuppressLint("NewApi")
	private void initBleGattCallback() {
		mGattCallback = new BluetoothGattCallback() {

			@Override
			public void onConnectionStateChange(BluetoothGatt gatt, int status,
					int newState) {
				String intentAction;
				if (newState == BluetoothProfile.STATE_CONNECTED) {
					// lastTime starts at 0, so the first connect is handled. A second
					// STATE_CONNECTED 300 ms after a handled one fails the 300 > 500 test, so it
					// gets no broadcast and no service discovery.
					long currTime = System.currentTimeMillis();// 连接建立后做操作动作间隔500ms以上
					if (currTime - lastTime > minintervalTime) {
						Log.v("ww", "连接蓝牙---Connected to GATT server.");
						intentAction = "com.lorrero.jianbuzou.view.setting.ble.ACTION_GATT_CONNECTED";
						broadcastUpdate(intentAction);
						// Attempts to discover services after successful
						// connection.
						Log.v("ww",
								"Attempting to start service discovery:"
										+ mBluetoothGatt.discoverServices());
						lastTime = currTime;
					}

				} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
					Log.v("ww", "断开蓝牙---Disconnected from GATT server.");
					intentAction = "com.lorrero.jianbuzou.view.setting.ble.ACTION_GATT_DISCONNECTED";
					broadcastUpdate(intentAction);
				}
			}

			@Override
			public void onServicesDiscovered(BluetoothGatt gatt, int status) {
				Log.v("lorrero", "发现新的蓝牙设备---onServicesDiscovered received:" + status);
				// Only success is broadcast. A failed discovery is logged and listeners receive
				// nothing.
				if (status == BluetoothGatt.GATT_SUCCESS) {
					broadcastUpdate("com.lorrero.jianbuzou.view.setting.ble.ACTION_GATT_SERVICES_DISCOVERED");
				} else {
					Log.v("lorrero", "onServicesDiscovered received: " + status);
				}
			}

			@Override
			public void onCharacteristicWrite(BluetoothGatt gatt,
					BluetoothGattCharacteristic characteristic, int status) {
				Log.v("TAG", "正在写数据状态" + status);
			}

			@Override
			public void onCharacteristicRead(BluetoothGatt gatt,
					BluetoothGattCharacteristic characteristic, int status) {
				// Builds a space-separated list of signed byte values, used only for logging.
				byte[] b = characteristic.getValue();
				String st = "";
				for (int i = 0; i < b.length; i++) {
					st += b[i] + " ";
				}
				Log.v("TAG", "正在读数据状态---" + st);
				Log.v("TAG", "正在读数据状态---" + status + "status-read:"
						+ characteristic.getUuid().toString() + "正在读："
						+ characteristic.getValue().toString());
				// A status of 0 equals BluetoothGatt.GATT_SUCCESS. Failed reads are not broadcast.
				if (status == 0) {
					broadcastUpdate("com.lorrero.jianbuzou.view.setting.ble.ACTION_DATA_AVAILABLE", characteristic);
				}
			}

			@Override
			public void onCharacteristicChanged(BluetoothGatt gatt,
					BluetoothGattCharacteristic characteristic) {
				Log.v("TAG", "onCharacteristicChanged "
						+ BLEWorker.DEVICE_TYPE);
				// The device type is read again on each notification. Any value other than "BW" or
				// "TW" drops the notification.
				if (BLEWorker.DEVICE_TYPE.equals("BW")) {
					sendFramesDataBW(characteristic);
				} else if (BLEWorker.DEVICE_TYPE.equals("TW")) {
					sendFramesDataTW(
							BLETWWorker.lastestBleVersion, characteristic);
				}
			}

			@Override
			public void onDescriptorWrite(BluetoothGatt gatt,
					BluetoothGattDescriptor descriptor, int status) {
				Log.v("lorrero", "BluetoothGattCallback.onDescriptorWrite"
						+ descriptor.getValue() + "  " + descriptor.getUuid()
						+ "  " + status);
				super.onDescriptorWrite(gatt, descriptor, status);
			}
		};
	}

	// 此方法用于向外界广播消息
	private void broadcastUpdate(final String action) {
		// Action-only broadcast with no extras, used for connection and discovery events.
		final Intent intent = new Intent(action);
		sendBroadcast(intent);
	}

	@SuppressLint("NewApi")
	private void broadcastUpdate(final String action,
			final BluetoothGattCharacteristic characteristic) {
		final Intent intent = new Intent(action);
		// Only the two read UUIDs attach EXTRA_DATA. The frame handlers first replace the
		// characteristic value with a joined buffer, so the extra carries the whole message.
		if (ConstantUtil.UUID_DS_MEASUREMENT_READ.equals(characteristic.getUuid())
				|| ConstantUtil.UUID_DS_CONFIG_READ.equals(characteristic.getUuid())) {
			Log.v("TAG", "蓝牙设备UUID-----" + characteristic.getUuid());
			intent.putExtra("com.lorrero.jianbuzou.view.setting.ble.EXTRA_DATA", characteristic.getValue());
		}
		sendBroadcast(intent);
	}

	public class LocalBinder extends Binder {
		/**
		 * Gives in-process clients direct access to this service instance.
		 */
		public BluetoothLeService getService() {
			return BluetoothLeService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		Log.v("TAG", "绑定蓝牙通讯服务了吗 onBind");
		serviceBinded = true;
		return mBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// close() releases the GATT and calls stopSelf, but only if a GATT exists.
		close();
		serviceBinded = false;
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {
		Log.v("TAG", "BluetoothLeService-----onDestroy-----");
		serviceBinded = false;
		mGattCallback = null;
		super.onDestroy();
	}

	@SuppressLint("NewApi")
	public boolean initialize() {
		if (mBluetoothManager == null) {
			mBluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
			if (mBluetoothManager == null) {
				Log.e("TAG", "Unable to initialize BluetoothManager.");
				return false;
			}
		}
		if (mBluetoothAdapter == null) {
			mBluetoothAdapter = mBluetoothManager.getAdapter();
			if (mBluetoothAdapter == null) {
				Log.e("TAG", "Unable to obtain a BluetoothAdapter.");
				return false;
			}
		}
		return true;
	}

	@SuppressLint("NewApi")
	public boolean connect(final String address) {
		// A null address or an adapter that was never initialized fails immediately.
		if (mBluetoothAdapter == null || address == null) {
			Log.v("TAG",
					"BluetoothAdapter not initialized or unspecified address.");
			return false;
		}
		// Previously connected device. Try to reconnect.
		if (mBluetoothDeviceAddress != null
				&& address.equals(mBluetoothDeviceAddress)
				&& mBluetoothGatt != null) {
			Log.v("TAG",
					"Trying to use an existing mBluetoothGatt for connection.");
			// Reuses the existing GATT object only for the same address while it is still open. It
			// returns whatever connect() on that object reports.
			if (mBluetoothGatt.connect()) {
				Log.v("xf", "mBluetoothGatt:  连接成功！！！");
				return true;
			} else {
				Log.v("xf", "mBluetoothGatt:  连接失败！！！");
				return false;
			}
		}
		// BluetoothAdapter.getRemoteDevice throws IllegalArgumentException for a malformed address
		// rather than returning null.
		final BluetoothDevice device = mBluetoothAdapter
				.getRemoteDevice(address);
		if (device == null) {
			Log.v("TAG", "Device not found.  Unable to connect.");
			return false;
		}
		// We want to directly connect to the device, so we are setting the
		// autoConnect
		// parameter to false.
		if(mGattCallback==null){
			// Rebuilt here after onDestroy has cleared it.
			initBleGattCallback();
		}
		// With autoConnect false this makes a direct connection attempt. Its outcome arrives later
		// through onConnectionStateChange, so the true returned below only means an attempt was
		// started.
		mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
		if (mBluetoothGatt == null) {
			Log.v("xf", "null-----------");
		} else {
			Log.v("xf", "not null----------" + mBluetoothGatt.toString());
		}

		Log.v("TAG", "Trying to create a new connection.");
		// Remembered so that a later call with the same address takes the reuse path above.
		mBluetoothDeviceAddress = address;
		return true;
	}

	public void disconnect() {
		if (mBluetoothAdapter == null || mBluetoothGatt == null) {
			Log.v("TAG", "BluetoothAdapter not initialized");
			return;
		}
		// Keeps the GATT object, so connect() with the same address can reconnect it. close() is
		// what releases it.
		mBluetoothGatt.disconnect();
	}

	public void close() {
		Log.v("TAG", "service close--------");
		if (mBluetoothGatt != null) {
			// Clearing the field makes the next connect() create a new GATT instead of reusing the
			// closed one.
			mBluetoothGatt.close();
			Log.v("TAG", "mBluetoothGatt close--------");
			mBluetoothGatt = null;
			this.stopSelf();
		}
	}

	@SuppressLint("NewApi")
	public void readCharacteristic(
			final BluetoothGattCharacteristic characteristic) {
		if (mBluetoothAdapter == null || mBluetoothGatt == null) {
			Log.v("TAG", "BluetoothAdapter not initialized");
			return;
		}
		// Asynchronous: the value arrives in onCharacteristicRead and is broadcast from there.
		mBluetoothGatt.readCharacteristic(characteristic);
	}

	@SuppressLint("NewApi")
	public boolean writeCharacteristic(
			final BluetoothGattCharacteristic characteristic) {
		if (mBluetoothAdapter == null || mBluetoothGatt == null) {
			Log.v("TAG", "BluetoothAdapter not initialized");
			return false;
		}
		// Returns false when the stack refuses to queue the write. Completion is only logged in
		// onCharacteristicWrite.
		if (!mBluetoothGatt.writeCharacteristic(characteristic)) {
			Log.v("TAG", "writeCharacteristic Fail");
			return false;
		}
		return true;
	}

	@SuppressLint("NewApi")
	public boolean setCharacteristicNotification(
			final BluetoothGattCharacteristic characteristic, boolean enabled) {
		if (mBluetoothAdapter == null || mBluetoothGatt == null) {
			Log.v("TAG", "BluetoothAdapter not initialized");
			return false;
		}
		// This only enables local delivery. The remote device starts sending once the descriptor
		// write below succeeds.
		mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);

		if (ConstantUtil.UUID_DS_MEASUREMENT_READ.equals(characteristic.getUuid())
				|| ConstantUtil.UUID_DS_CONFIG_READ.equals(characteristic.getUuid())) {
			// 0x2902 is the standard Client Characteristic Configuration descriptor. The method
			// returns true only for the two read UUIDs, even though local notification was set for
			// any characteristic.
			BluetoothGattDescriptor descriptor = characteristic
					.getDescriptor(UUID
							.fromString("00002902-0000-1000-8000-00805f9b34fb"));
			descriptor
					.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
			mBluetoothGatt.writeDescriptor(descriptor);
			return true;
		}
		return false;
	}

	@SuppressLint("NewApi")
	public boolean writeDescriptor(
			final BluetoothGattCharacteristic characteristic, boolean enabled) {
		// Writes the indication value, only for the measurement-read UUID. The result is that of
		// enabling local notification, not of the descriptor write.
		if (ConstantUtil.UUID_DS_MEASUREMENT_READ.equals(characteristic.getUuid())) {
			BluetoothGattDescriptor descriptor = characteristic
					.getDescriptor(UUID
							.fromString("00002902-0000-1000-8000-00805f9b34fb"));
			if (descriptor != null) {
				descriptor
						.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
				mBluetoothGatt.writeDescriptor(descriptor);
			}
		}
		return mBluetoothGatt.setCharacteristicNotification(characteristic,
				enabled);
	}

	@SuppressLint("NewApi")
	public List<BluetoothGattService> getSupportedGattServices() {
		if (mBluetoothGatt == null)
			return null;
		return mBluetoothGatt.getServices();
	}

	@SuppressLint("NewApi")
	public BluetoothGattService getSupportedGattService() {
		if (mBluetoothGatt == null) {
			Log.v("xf", "mBluetoothGatt-------null");
			return null;
		}
		// Logs every discovered service UUID before the one matching the device type is picked.
		List<BluetoothGattService> list = mBluetoothGatt.getServices();
		for (int i = 0; i < list.size(); i++) {
			Log.v("xf", "牛逼：" + list.get(i).getUuid());
		}
		// Null when the device type is neither "TW" nor "BW". The lookup is still attempted with
		// it.
		UUID uuid = getConnectingUUID();
		if (uuid == null) {
			Log.v("xf", "uuid--------null");
		} else {
			Log.v("xf", "uuid--------not null:" + uuid);
		}
		BluetoothGattService SERVICE = mBluetoothGatt.getService(uuid);
		if (SERVICE == null) {
			Log.v("xf", "SERVICE-------null");
		}
		return SERVICE;
	}

	/**
	 * 获取手环的UUID号，TW为集步器，BW为体重秤
	 */
	private UUID getConnectingUUID() {
		// The device type decides which service UUID is looked up after discovery.
		if (BLEWorker.DEVICE_TYPE.equals("TW")) {
			return ConstantUtil.UUID_DS_MEASUREMENT_JBQ;
		} else if (BLEWorker.DEVICE_TYPE.equals("BW")) {
			return ConstantUtil.UUID_DS_MEASUREMENT_WEIGHT;
		}
		return null;
	}

	public void sendFramesDataTW(boolean isNewVersion,
			BluetoothGattCharacteristic characteristic) {
		// Header bytes are read by position: b[1] selects the message kind and b[4] the frame
		// index.
		byte[] b = characteristic.getValue();
		StringBuffer st = new StringBuffer();
		for (int i = 0; i < b.length; i++) {
			st.append(b[i] + " ");
		}
		// Checked before isNewVersion, so messages with b[1] == 61 are reassembled the same way
		// for both versions.
		if (b[1] == 61) {// 第二个字节为61时是处方数据
			switch (b[4]) {
			case 3:// 第一帧返回的字为3
				Log.v("TAG", "返回的第一帧处方数据 " + System.currentTimeMillis());
				// At most 20 bytes are copied from each frame. The buffer is reused across
				// messages and never cleared.
				for (int i = 0; i < 20 && i < b.length; i++) {
					framesRecipe[i] = b[i];
				}
				Log.v("TAG", "正在读数据状态---" + st);
				break;
			case 2:// 第二帧返回的字为2
				Log.v("TAG", "\n返回的第二帧处方数据 " + System.currentTimeMillis());
				for (int i = 0; i < 20 && i < b.length; i++) {
					framesRecipe[i + 20] = b[i];
				}
				Log.v("TAG", "正在读数据状态---" + st);
				break;
			case 1:// 第三帧返回的字为1
				Log.v("TAG", "\n返回的第三帧处方数据 " + System.currentTimeMillis());
				for (int i = 0; i < 20 && i < b.length; i++) {
					framesRecipe[i + 40] = b[i];
				}
				Log.v("TAG", "正在读数据状态---" + st);
				break;
			case 0:// 第四帧返回的字为0
				Log.v("TAG", "\n返回的第四帧处方数据 " + System.currentTimeMillis());
				for (int i = 0; i < 20 && i < b.length; i++) {
					framesRecipe[i + 60] = b[i];
				}
				Log.v("TAG", "正在读数据状态---" + st);
				Log.v("TAG", "\n处方四帧数据返回完毕：-------------"
						+ System.currentTimeMillis());
				// Swaps in the 80-byte buffer so broadcastUpdate sends the joined message as
				// EXTRA_DATA.
				characteristic.setValue(framesRecipe);
				broadcastUpdate("com.lorrero.jianbuzou.view.setting.ble.ACTION_DATA_AVAILABLE", characteristic);
				break;
			default:
			}
		} else if (isNewVersion) {
			// New version: kinds 81 and 85 span two frames, indexed 1 then 0. Other index values
			// are ignored and other kinds are broadcast unchanged.
			if (b[1] == 81 || b[1] == 85) {
				int frames = b[4];
				switch (frames) {
				case 1:// 第一帧返回的字为1
					Log.v("TAG", "返回的第一帧" + " "
							+ System.currentTimeMillis());
					for (int i = 0; i < 20 && i < b.length; i++) {
						newVerfraData[i] = b[i];
					}
					Log.v("TAG", "正在读数据状态---" + st);
					break;
				case 0:// 第二帧返回的字为0
					Log.v("TAG", "\n返回的第二帧 " + System.currentTimeMillis());
					for (int i = 0; i < 20 && i < b.length; i++) {
						newVerfraData[i + 20] = b[i];
					}
					Log.v("TAG", "正在读数据状态---" + st);
					Log.v("TAG", "\n二帧数据返回完毕：-------------"
							+ System.currentTimeMillis());
					characteristic.setValue(newVerfraData);
					broadcastUpdate("com.lorrero.jianbuzou.view.setting.ble.ACTION_DATA_AVAILABLE", characteristic);
					break;
				}
			} else {
				Log.v("TAG", "正在读数据状态---" + st);
				broadcastUpdate("com.lorrero.jianbuzou.view.setting.ble.ACTION_DATA_AVAILABLE", characteristic);
				Log.v("TAG", "返回数据----------" + st + " time:"
						+ System.currentTimeMillis());
			}
		} else {// 自动返回的有效数据
			// Older version: kinds 81, 83 and 85 span three frames, indexed 2, 1, then 0. Only
			// index 0 broadcasts.
			if (b[1] == 81 || b[1] == 83 || b[1] == 85) {
				int frames = b[4];
				switch (frames) {
				case 2:// 第一帧返回的字为2
					Log.v("TAG", "返回的第一帧 " + System.currentTimeMillis());
					for (int i = 0; i < 20 && i < b.length; i++) {
						framesData[i] = b[i];
					}
					Log.v("TAG", "正在读数据状态---" + st);
					break;
				case 1:// 第二帧返回的字为1
					Log.v("TAG", "\n返回的第二帧 " + System.currentTimeMillis());
					for (int i = 0; i < 20 && i < b.length; i++) {
						framesData[i + 20] = b[i];
					}
					Log.v("TAG", "正在读数据状态---" + st);
					break;
				case 0:// 第三帧返回的字为0
					Log.v("TAG", "\n返回的第三帧 " + System.currentTimeMillis());
					for (int i = 0; i < 20 && i < b.length; i++) {
						framesData[i + 40] = b[i];
					}
					Log.v("TAG", "正在读数据状态---" + st);
					Log.v("TAG", "\n三帧数据返回完毕：-------------"
							+ System.currentTimeMillis());
					characteristic.setValue(framesData);
					broadcastUpdate("com.lorrero.jianbuzou.view.setting.ble.ACTION_DATA_AVAILABLE", characteristic);
					break;
				}
			} else {// 其他数据直接广播
				// Single-frame messages pass through with their original value.
				Log.v("TAG", "正在读数据状态---" + st);
				broadcastUpdate("com.lorrero.jianbuzou.view.setting.ble.ACTION_DATA_AVAILABLE", characteristic);
				Log.v("TAG", "返回数据----------" + st + " time:"
						+ System.currentTimeMillis());
			}
		}
	}

	/**
	 * Branch order matters. A pending serial continuation wins, then a pending user-data
	 * continuation, then a new user-data header, then a serial start, and anything else is
	 * broadcast as a complete frame.
	 */
	private void sendFramesDataBW(BluetoothGattCharacteristic characteristic) {
		byte[] b = characteristic.getValue();
		StringBuffer st = new StringBuffer();
		for (int i = 0; i < b.length; i++) {
			st.append(b[i] + " ");
		}
		if (waitForBWSerialNum) {
			// Cleared first, so exactly one continuation frame completes the serial number.
			waitForBWSerialNum = false;
			for (int i = 0; i < b.length && i < weightSerial.length; i++) {
				// Fills from the end backward. Say the first frame stored 12 bytes at 0..11 and
				// the next has 8 bytes: i = 0..7 writes weightSerial[16..9] from b[7..0],
				// overwriting 9..11. A 5-byte continuation fills 12..16 with no overlap.
				weightSerial[weightSerial.length - 1 - i] = b[b.length - 1 - i];
			}
			Log.v("TAG", "返回数据----" + st + " time:"
					+ System.currentTimeMillis());
			characteristic.setValue(weightSerial);
			broadcastUpdate("com.lorrero.jianbuzou.view.setting.ble.ACTION_DATA_AVAILABLE", characteristic);

		} else if (waitForBWuserData) {
			// Checks the frame fits before copying. A frame that would run past the allocated
			// length drops the whole message.
			if (!fitsWeightFrames(b.length)) {
				discardWeightFrames();
				return;
			}
			for (int i = 0; i < b.length; i++) {
				weightFrames[indexFrames + i] = b[i];
			}
			Log.v("TAG", "返回的第 i 帧    " + System.currentTimeMillis());
			Log.v("TAG", "该帧数据的内容：" + st);
			// For a header with b[4] = 0 and b[5] = 30, the length is 37. A 20-byte first frame
			// leaves indexFrames 20 and 17 remaining, and a 17-byte frame then reaches 0 and
			// broadcasts.
			indexFrames += b.length;
			weightLenght -= b.length;
			if (weightLenght == 0) {
				completeAndBroadcast(characteristic);
			}

		} else if (b[1] == (byte) 0x81 || b[1] == (byte) 0x82) {// 多帧用户数据
			// Set before the header checks, so every later frame goes to the continuation branch
			// until the message completes or is discarded.
			waitForBWuserData = true;
			if (b[2] == 3) {// 第一帧数据
				Log.v("TAG", "用户数据的第一帧：" + st);
				int hight = b[4];
				int low = b[5];
				// Bytes are signed in Java, so adding 256 maps negative values to 0..255. For
				// example b[4] = -1 becomes 255, and with b[5] = 16 the length is 255*256+16+7 =
				// 65303.
				if (hight < 0) {
					hight += 256;
				}
				if (low < 0) {
					low += 256;
				}
				int length = hight * 256 + low;
				// The buffer size is the header value plus 7. The header frame's own bytes are
				// copied in and count toward it.
				length += 7;
				Log.v("TAG", "mh...用户数据的总长度为：" + length + "  开始:"
						+ System.currentTimeMillis());
				weightLenght = length;
				weightFrames = new byte[length];
			} else if (b[2] == 0) {// 手环某帧的有效数据
				// A message contained in one frame: the buffer matches this frame, so the
				// remaining count reaches 0 and it broadcasts at once.
				weightLenght = b.length;
				weightFrames = new byte[b.length];
			}
			// When b[2] is neither 3 nor 0, the existing buffer and offset are used as they are.
			// With no buffer, the message is discarded.
			if (!fitsWeightFrames(b.length)) {
				discardWeightFrames();
				return;
			}
			for (int i = 0; i < b.length; i++) {
				weightFrames[indexFrames + i] = b[i];
			}
			Log.v("TAG", "返回的第 i 帧    " + System.currentTimeMillis());
			Log.v("TAG", "该帧数据的内容：" + st);
			indexFrames += b.length;
			weightLenght -= b.length;
			if (weightLenght == 0) {
				completeAndBroadcast(characteristic);
			}

		} else if (b[1] == (byte) 0x01 && b[2] == 0x0D && b.length < 17) { // 序列号的响应：第3个字节为0x0D，不足17字节时等待后续帧
			// Responses shorter than 17 bytes are held and finished by the next notification.
			// Responses of 17 bytes or more go to the final branch unchanged.
			waitForBWSerialNum = true;
			weightSerial = new byte[17];
			for (int i = 0; i < b.length; i++) {
				weightSerial[i] = b[i];
			}
			Log.v("TAG", "返回数据----" + st + " time:"
					+ System.currentTimeMillis());

		} else {// 其他的一帧结束的响应帧
			Log.v("TAG", "返回数据----" + st + " time:"
					+ System.currentTimeMillis());
			// Resets the user-data write offset so the next header starts at 0.
			indexFrames = 0;
			broadcastUpdate("com.lorrero.jianbuzou.view.setting.ble.ACTION_DATA_AVAILABLE", characteristic);
		}

	}

	private boolean fitsWeightFrames(int frameLength) {
		// False when no buffer has been allocated, so a continuation arriving before any header is
		// discarded.
		return weightFrames != null && indexFrames >= 0
				&& indexFrames + frameLength <= weightFrames.length;
	}

	private void discardWeightFrames() {
		Log.v("TAG", "体重数据帧长度不符，丢弃当前数据");
		// weightFrames is kept. The next header with b[2] of 3 or 0 replaces it.
		indexFrames = 0;
		weightLenght = 0;
		waitForBWuserData = false;
	}

	private void completeAndBroadcast(BluetoothGattCharacteristic characteristic) {
		// Reset before broadcasting, so the following notification is parsed by its header as a
		// new message.
		indexFrames = 0;
		waitForBWuserData = false;
		Log.v("TAG", "\n体重数据返回完毕1：-----" + System.currentTimeMillis());
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < weightFrames.length; i++) {
			sb.append(weightFrames[i] + " ");
		}
		Log.v("TAG", "该用户所有数据返回1：" + sb);
		// The characteristic carries the joined buffer, so the broadcast's EXTRA_DATA is the
		// complete user-data message.
		characteristic.setValue(weightFrames);
		broadcastUpdate("com.lorrero.jianbuzou.view.setting.ble.ACTION_DATA_AVAILABLE", characteristic);
	}

	/**
	 * One binder is shared by all clients, and each receives this same service instance.
	 */
	private final IBinder mBinder = new LocalBinder();

}
