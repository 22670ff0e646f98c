/*
 * Plain holder for a region's name, page address and id, each a String set and read through
 * accessors with no checks.
 */
package com.lorrero.jianbuzou.home.entity;

/**
 * 专区（地域）信息：名称、页面地址、id
 */
public class RegionInfo {

	private String groupname;
	private String groupurl;
	private String qunid;

	public String getGroupname() {
		return groupname;
	}

	public void setGroupname(String groupname) {
		this.groupname = groupname;
	}

	public String getGroupurl() {
		return groupurl;
	}

	public void setGroupurl(String groupurl) {
		this.groupurl = groupurl;
	}

	public String getQunid() {
		return qunid;
	}

	public void setQunid(String qunid) {
		this.qunid = qunid;
	}
}
