/*
 * Base for Bluetooth LE device workers, holding the state a session shares: context, handler,
 * progress bar, listeners, the alert timer and a static port that every worker writes through.
 * registerGattReceiver must come before any command write, because it stores the context and
 * creates the alert timer. initBluetoothGatt then wires the service's characteristics into
 * CBLEPort. Device data broadcasts go to onUploadEventListener.onReadReceive and server results to
 * its onUploadServerEvent, and clear() undoes the registration and drops the references.
 */
package com.lorrero.jianbuzou.myself.ble.worker;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.lorrero.jianbuzou.LorreroApplication;
import com.lorrero.jianbuzou.myself.ble.BluetoothLeService;
import com.lorrero.jianbuzou.myself.ble.entity.Event;
import com.lorrero.jianbuzou.myself.ble.interfaces.OnInteractViaUI;
import com.lorrero.jianbuzou.myself.ble.interfaces.OnUploadEventListener;
import com.lorrero.jianbuzou.myself.ble.port.CBLEPort;
import com.lorrero.jianbuzou.myself.ble.utils.AlertTimerUtil;
import com.lorrero.jianbuzou.myself.ble.utils.ConstantUtil;
import com.lorrero.jianbuzou.view.customview.CusmProgressBar;

public abstract class BLEWorker {
	/**********************************
	 * 初始化，描述和写入端口
	 ****************************************/

	public final static long oneHour = 1000 * 60 * 60;
	/**
	 * oneHour and oneDay are milliseconds: 3,600,000 and 86,400,000.
	 */
	public final static long oneDay = 24 * 60 * 60 * 1000;
	public static String DEVICE_TYPE;
	public Context mContext;

	public AlertTimerUtil alertTimer;

	public OnInteractViaUI onInteractionViaUI;
	/**
	 * Static, so every worker shares one port and the characteristics stored in it.
	 */
	public static CBLEPort portObj = new CBLEPort();

	public OnUploadEventListener onUploadEventListener;

	public BluetoothGattCharacteristic bRead = null;
	public BluetoothGattCharacteristic bWrite = null;
	public Handler mHandler;
	public View.OnClickListener onClickListener;

	// 进度条操作
	public CusmProgressBar mProgressBar;
	/**
	 * Last step passed to setProgress; the bar is animated from this value to the next step.
	 */
	public int tempProgress;
	public int progressStep;
	public int progressCount;

	/**
	 * 判断设备作为观察者，是否还处于工作状态
	 */
	public boolean mStarted;
	
	@SuppressLint("NewApi")
	public void initBluetoothGatt(final BluetoothGattService bGattService) {
		// A null service returns before any characteristic is configured or stored in CBLEPort.
		if (bGattService==null) {
			Log.v("xf","bGattservice有问题啊啊啊啊啊啊");
			return;
		}
		//配置读写特征
		bRead = bGattService.getCharacteristic(ConstantUtil.UUID_DS_MEASUREMENT_READ);
		int characProp = bRead.getProperties();
		// Indication is enabled through the descriptor when the read characteristic supports it;
		// notification is used only when it does not.
		if ((characProp & BluetoothGattCharacteristic.PROPERTY_INDICATE) > 0) {
			LorreroApplication.mBluetoothLeService.writeDescriptor(bRead, true);
		} else if ((characProp & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
			LorreroApplication.mBluetoothLeService.setCharacteristicNotification(bRead, true);
		}
		
		bWrite = bGattService.getCharacteristic(ConstantUtil.UUID_DS_MEASUREMENT_WRITE);
		LorreroApplication.mBluetoothLeService.setCharacteristicNotification(bWrite, true);
		
		// CBLEPort holds the characteristics statically, so the most recently configured service
		// replaces any earlier one.
		CBLEPort.mread = bRead;
		CBLEPort.mwrite = bWrite;
		CBLEPort.wCfg = bGattService.getCharacteristic(ConstantUtil.UUID_DS_CONFIG_WRITE);
		CBLEPort.rCfg = bGattService.getCharacteristic(ConstantUtil.UUID_DS_CONFIG_READ);

		LorreroApplication.mBluetoothLeService.setCharacteristicNotification(CBLEPort.rCfg, true);
		LorreroApplication.mBluetoothLeService.setCharacteristicNotification(CBLEPort.mread, true);
	}

	// 设备数据的广播接收者
	public BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Locking the receiver object serializes broadcasts, so replies reach onReadReceive
			// one at a time.
			synchronized (mGattUpdateReceiver) {
				final String action = intent.getAction();
				if (action.equals("com.lorrero.jianbuzou.view.setting.ble.ACTION_DATA_AVAILABLE")) {
					byte[] data = intent.getByteArrayExtra("com.lorrero.jianbuzou.view.setting.ble.EXTRA_DATA");
					onUploadEventListener.onReadReceive(data);
				}
			}
		}
	};

	// 进度条set
	public void setProgressBar(CusmProgressBar progressBar) {
		this.mProgressBar = progressBar;
	}

	// 设置同步过程的handler
	public void setSyncHandler(Handler handler) {
		mHandler = handler;
	}

	// 把手环同步过程中的弹窗关闭按钮实例传入
	public void setOnClickListener(View.OnClickListener listener) {
		onClickListener = listener;
	}

	public void setOnUploadEventListener(OnUploadEventListener UploadEventListener) {
		onUploadEventListener = UploadEventListener;
	}

	// 每个模块和UI交互的接口
	public void setOnInteractViaUI(OnInteractViaUI onInteractViaUI) {
		this.onInteractionViaUI = onInteractViaUI;
	}

	/**
	 * 与服务器交互事件的处理结果返回
	 */
	public synchronized void setServerResponseEvent(Object serverEvent, String eventType) {
		Log.v("xf", "与server交互返回：" + eventType);
		Event event = new Event(eventType);
		event.setEvent(serverEvent);
		onUploadEventListener.onUploadServerEvent(event);
	}

	public void setBluetoothLeService(BluetoothLeService bluetoothLeService) {
		CBLEPort.mBluetoothLeService = bluetoothLeService;
	}

	/************************************************* 设备前台广播接收者注册管理 *******************************************************************************/
	public synchronized void registerGattReceiver(Context context) {
		mContext = context;
		// From API 33 a runtime receiver must declare whether it is exported;
		// RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mContext.registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
		} else {
			mContext.registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
		}
		// 闹钟提醒组件初始化
		alertTimer = AlertTimerUtil.getInstance(mContext);
	}

	public IntentFilter makeGattUpdateIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.lorrero.jianbuzou.view.setting.ble.ACTION_DATA_AVAILABLE");
		return intentFilter;
	}

	// 进度条控制
	public synchronized void setProgress(int step) {
		// A step of 1 or less restarts from 0, so a new session animates from the start.
		if (step <= 1) {
			tempProgress = 0;
		}
		progressStep = step;
		if (progressStep < 98 && progressStep > 0) {
			if (progressStep > tempProgress) {
				// Sets each value between the previous and the new step, e.g. from 31 to 61 it
				// sets 32 through 61. A lower step leaves the bar at the previous value, and any
				// step of 98 or more is capped at 98.
				for (int more = tempProgress + 1; more < progressStep + 1; more++) {
					mProgressBar.setProgress(more);
				}
			} else {
				mProgressBar.setProgress(tempProgress);
			}
		} else if (progressStep >= 98) {
			mProgressBar.setProgress(98);
		}
		// Recorded even when the bar was capped or held, so after a lower step the next call
		// animates from that lower value.
		tempProgress = progressStep;
	}
	
	public abstract void setDeviceName(String deviceName);

	public abstract boolean isStarted();

	public abstract void start();

	public abstract void disconnect();

	public abstract void getToNextStep(Event event);

	public abstract Object getDevice();

	public void clear() {
		// Runs before mContext is nulled, because unregistering needs the context.
		unregisterGattReceiver();
		if (mContext != null) {
			mContext = null;
		}
		if (mHandler != null) {
			// Pending messages and callbacks are dropped so none run after the worker is cleared.
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}
		if (onClickListener != null) {
			onClickListener = null;
		}
		if (onUploadEventListener != null) {
			onUploadEventListener = null;
		}
		if (onInteractionViaUI != null) {
			onInteractionViaUI = null;
		}
	}

	/**
	 * 注销广播接收器，注销异常只记录日志
	 */
	private void unregisterGattReceiver() {
		if (mContext != null) {
			try {
				// unregisterReceiver throws IllegalArgumentException for a receiver that is not
				// registered; any exception here is only logged.
				mContext.unregisterReceiver(mGattUpdateReceiver);
			} catch (Exception e) {
				Log.e("TAG", "mGattUpdateReceiver------" + e.toString());
			}
		}
	}
}
