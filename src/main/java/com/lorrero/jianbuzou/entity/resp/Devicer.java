/*
 * Holds one bound device's details behind getters; connectstatus is the only field with a setter,
 * so it is the one value code here can change after the object is filled.
 */
package com.lorrero.jianbuzou.entity.resp;

/**
 * 绑定的一台设备：绑定用户名、序列号、设备上的用户号、型号（TW000、DS101、PW…）与连接状态
 */
public class Devicer {

	private String username;
	private String deviceserial;
	private String usernum;
	private String devicename;
	/**
	 * A boolean field, so it is false until setConnectstatus is called.
	 */
	private boolean connectstatus;

	public String getUsername() {
		return username;
	}

	public String getDeviceserial() {
		return deviceserial;
	}

	public String getUsernum() {
		return usernum;
	}

	public String getDevicename() {
		return devicename;
	}

	public boolean isConnectstatus() {
		return connectstatus;
	}

	public void setConnectstatus(boolean connectstatus) {
		this.connectstatus = connectstatus;
	}
}
