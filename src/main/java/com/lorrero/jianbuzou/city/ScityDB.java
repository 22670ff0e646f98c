/*
 * Plain holder for the user id and the chosen province and city names, which SetCityActivity fills
 * before passing it to LorreroApi.getInsertCityInfo.
 */
package com.lorrero.jianbuzou.city;

/**
 * 用户所在城市，注册后上传（InsertCityInfo 命令）。
 */
public class ScityDB {

	private int userid;// 用户id
	private String province;// 省
	private String city;// 市

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

}
