/*
 * One display row in device management: the logged-in user's own binding plus the other users
 * bound to the same device.
 */
package com.lorrero.jianbuzou.entity.resp;

import java.util.ArrayList;

/**
 * 设备管理中的一行：登录用户绑定的设备，及同一设备上的其他用户
 */
public class CusmDisplayDevice {

	private Devicer selfDevice;
	/**
	 * The setter stores the caller's list itself. The field stays null until it is set.
	 */
	private ArrayList<Devicer> otherDevices;

	public Devicer getSelfDevice() {
		return selfDevice;
	}

	public void setSelfDevice(Devicer selfDevice) {
		this.selfDevice = selfDevice;
	}

	public ArrayList<Devicer> getOtherDevices() {
		return otherDevices;
	}

	public void setOtherDevices(ArrayList<Devicer> otherDevices) {
		this.otherDevices = otherDevices;
	}
}
