/*
 * Read-only holder for the newest version on the server, with its number, name, download address
 * and change log.
 */
package com.lorrero.jianbuzou.entity.resp;

/**
 * 服务器上的最新版本（CheckVersionInfo 的应答体）
 */
public class RespNewestVersion {

	/**
	 * An int, so it can be compared numerically with the installed version code, while versionname
	 * is free text.
	 */
	private int versioncode;
	private String versionname;
	private String appurl;
	private String updatelog;

	public int getVersioncode() {
		return versioncode;
	}

	public String getVersionname() {
		return versionname;
	}

	public String getAppurl() {
		return appurl;
	}

	public String getUpdatelog() {
		return updatelog;
	}
}
