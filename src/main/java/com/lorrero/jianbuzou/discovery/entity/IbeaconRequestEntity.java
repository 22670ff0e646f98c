package com.lorrero.jianbuzou.discovery.entity;

/**
 * 查看 ibeacon 结果的请求（PHP Club/GetAppBeacon/）。
 */
public class IbeaconRequestEntity {

	private String uid;// 用户id
	private String major;// ibeacon major，作 name 发送

	/**
	 * Plain getters and setters with no checks, so either field may be null.
	 */
	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getMajor() {
		return major;
	}

	public void setMajor(String major) {
		this.major = major;
	}

}
