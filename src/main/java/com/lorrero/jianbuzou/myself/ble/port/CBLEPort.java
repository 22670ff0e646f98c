/*
 * Bluetooth LE port that sends data by loading it into a GATT characteristic and handing that
 * characteristic to BluetoothLeService.writeCharacteristic. The service and the characteristics
 * are public static fields that other code must assign before any write does anything. The shared
 * static mode inherited from CPort picks the target for every write: 1 selects wCfg, any other
 * value selects mwrite. Writes go straight to the characteristic rather than through CPort's send
 * ring. One instance is created through getInstance and kept in CPort.portObj.
 */
package com.lorrero.jianbuzou.myself.ble.port;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGattCharacteristic;
import android.util.Log;

import com.lorrero.jianbuzou.myself.ble.BluetoothLeService;

public class CBLEPort extends CPort {
	static public BluetoothLeService mBluetoothLeService = null;

	static public BluetoothGattCharacteristic mwrite = null;
	static public BluetoothGattCharacteristic mread = null;

	static public BluetoothGattCharacteristic wCfg = null;
	static public BluetoothGattCharacteristic rCfg = null;


	/**
	 * 构造函数
	 */
	public CBLEPort() {
		portType = BT_LE;
	}

	/**
	 * 获取对象句柄
	 * 
	 * @param pType
	 * @return
	 */
	static public CPort getInstance(int pType) {
		// A new port is returned only when none exists and pType is BT_LE. Any later call returns
		// null rather than the existing object, which must then be fetched with getPortObj.
		if (portObj == null && pType == BT_LE) {
			portObj = new CBLEPort();
			return portObj;
		}
		return null;
	}

	@Override
	public boolean open() {
		return true;
	}

	@Override
	public void close() {
	}

	//设置模式
	public static void setBleMode(int mMode){
		// mode is a static field shared with CPort, so setting it redirects all three
		// writePortDatas overloads.
		mode=mMode;
	}

	@SuppressLint("NewApi")
	@Override
	public int writePortDatas(byte[] buffs, int idx, int cnts) {
		int i;
		BluetoothGattCharacteristic mGatt;
		if(mode==1){
			mGatt=wCfg;
		}else{
			mGatt=mwrite;
		}

		if (mGatt == null || mBluetoothLeService == null) {
			return 0;
		}

		// This clamps the count to what the array holds; for example, with a length of 10, idx 4
		// and cnts 10, cnts becomes 6. If idx is at or past the end, nothing is sent.
		if ((idx + cnts) > buffs.length) {
			cnts = buffs.length - idx;
			if (cnts <= 0) {
				return 0;
			}
		}

		// 按每包最多20字节分包发送
		byte[] dats = new byte[20];
		// Each packet is at most 20 bytes. For example, cnts 45 is sent as 20, 20 and 5 bytes, and
		// i ends at 45, which is the number of bytes sent.
		for (i = 0; i < cnts; i += dats.length) {
			if (i + 20 > cnts) {
				// The last partial chunk gets an exact-size array so setValue receives no leftover
				// bytes from the previous packet.
				dats = new byte[cnts - i];
			}
			for (int j = 0; j < dats.length; j++) {
				dats[j] = buffs[idx++];
			}

			if (false == mGatt.setValue(dats)) {
				// If setValue fails, the method returns the count of bytes in the packets already
				// written.
				return i;
			}

			String str = "";
			for (int j = 0; j < dats.length; j++) {
				str = str + dats[j] + " ";
			}

			Log.v("TAG","给机器发送的指令： " + str+" time:"+System.currentTimeMillis());
			mBluetoothLeService.writeCharacteristic(mGatt);
		}

		return i;
	}

	@SuppressLint({ "NewApi", "NewApi" })
	@Override
	public void writePortDatas(String cmd) {
		BluetoothGattCharacteristic mGatt;
		if(mode==1){
			mGatt=wCfg;
		}else{
			mGatt=mwrite;
		}
		if (mGatt != null) {
			// The command is parsed two hex characters per byte, so "1A12" becomes {0x1A, 0x12}.
			byte[] data = hexStr2Byte(cmd);

			if (mGatt.setValue(data)) {
				String str = "";
				for (int j = 0; j < data.length; j++) {
					str = str + data[j] + " ";
				}

				Log.v("TAG","给机器发送的指令： " + str+" time:"+System.currentTimeMillis());

				if (mBluetoothLeService != null) {
					mBluetoothLeService.writeCharacteristic(mGatt);
				}

			}
		}
	}

	@SuppressLint({ "NewApi", "NewApi" })
	@Override
	public void writePortDatas() {
		BluetoothGattCharacteristic mGatt;
		if(mode==1){
			mGatt=wCfg;
		}else{
			mGatt=mwrite;
		}

		if(wCfg==null){
			System.out.println("wCfg=======null");
		}
		if(mwrite==null){
			System.out.println("mwrite=======null");
		}

		if(mGatt==null){
			System.out.println("mGatt=======null");
			return;
		}


		// This fixed five-byte command fits in one packet, so it is written without chunking.
		byte[] data = new byte[] { 0x1A, 0x12,0x01, 0x00, 0x00};

		if (mGatt.setValue(data)) {
			String str = "";
			for (int j = 0; j < data.length; j++) {
				str = str + data[j] + " ";
			}

			System.out.println("给机器发送的指令3： " + str);

			mBluetoothLeService.writeCharacteristic(mGatt);

		}
	}

}
