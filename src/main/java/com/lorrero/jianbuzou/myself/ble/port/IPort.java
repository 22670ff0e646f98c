/*
 * Contract that every port implements, with opening, reading, writing, raw transfer and closing,
 * plus integer codes for port types.
 */
package com.lorrero.jianbuzou.myself.ble.port;

public interface IPort {
	/**
	 * CBLEPort identifies itself with BT_LE, and MAX_PORT_TYPE equals the highest code.
	 */
	public static final int INVALID_TYPE = 0;
	public static final int USB_CDC = 1;
	public static final int USB_HID = 2;
	public static final int BT_LE = 3;

	public static final int MAX_PORT_TYPE = 3;

	public int getPortType();

	public String getDevName();

	public boolean selectDev(int idx);

	public boolean open();

	public boolean connect();

	public int readPortDatas(byte[] buffs);

	public int readPortDatas(byte[] buffs, int idx, int cnts);

	public int writePortDatas(byte[] buffs, int idx, int cnts);


	/**
	 * In these overloads the hex command string and the fixed command are sent without reporting a
	 * byte count.
	 */
	public void writePortDatas(String cmd);
	public void writePortDatas();

	public int portIn(byte[] datas, int idx, int cnts, int timeOut);

	public int portOut(byte[] datas, int idx, int cnts, int timeOut);

	public void disconnect();

	public void close();


}
