/*
 * One device category with the Devicer entries bound to it. Only getters exist, so nothing in this
 * class sets the fields.
 */
package com.lorrero.jianbuzou.entity.resp;

import java.util.ArrayList;

/**
 * 设备列表中的一类设备（TW、SW、PW、BW、DS）及绑定了该类设备的各用户
 */
public class BaseDevice {

	private String devicetype;
	private ArrayList<Devicer> list;

	public String getDevicetype() {
		return devicetype;
	}

	public ArrayList<Devicer> getList() {
		return list;
	}
}
