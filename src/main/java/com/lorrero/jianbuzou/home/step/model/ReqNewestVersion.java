/*
 * Request holding an app code, a version type and a user id; the constructor sets all three and
 * the setters can replace them afterwards.
 */
package com.lorrero.jianbuzou.home.step.model;

public class ReqNewestVersion {
	/**
	 * 实例化构造
	 * @param appcode APP代码
	 * @param versiontype 应用标识
	 * @param userid 用户ID
	 */
	public ReqNewestVersion(String appcode, int versiontype, int userid){
		this.appcode = appcode;
		this.versiontype=versiontype;
		this.userid = userid;
	}

	/**
	 * versiontype and userid are primitives, so they always hold a number and never null.
	 */
	private String appcode;//APP代码
	private int versiontype;//应用标识
	private int userid;//用户ID




	public String getAppcode() {
		return appcode;
	}




	public void setAppcode(String appcode) {
		this.appcode = appcode;
	}



	public int getVersiontype() {
		return versiontype;
	}




	public void setVersiontype(int versiontype) {
		this.versiontype = versiontype;
	}




	public int getUserid() {
		return userid;
	}




	public void setUserid(int userid) {
		this.userid = userid;
	}


}
