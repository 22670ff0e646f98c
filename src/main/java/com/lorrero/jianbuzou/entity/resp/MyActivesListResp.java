/*
 * Read-only record for one event in the user's event list: every field has only a getter, so
 * values reach the object only through its fields. CompeteAdapterM reads the logo, the name and
 * activestate for each row it shows.
 */
package com.lorrero.jianbuzou.entity.resp;

/**
 * 我的赛事列表中的一项（em_url groupList/owerUser）
 * activestate：1、2未开始，3进行中，4、5已结束；时间为秒
 */
public class MyActivesListResp {

	private int activeid;
	private String activename;
	private String logo;
	private String mlogo;
	/**
	 * CompeteAdapterM maps this value to a label: 4 or more shows as ended, 3 as in progress, and
	 * anything lower, including 0, as not started.
	 */
	private int activestate;
	private int activetype;
	/**
	 * The start, end and server times are plain ints with no conversion here.
	 */
	private int starttime;
	private int endtime;
	private int servertime;
	private int groupid;
	private String groupname;
	private int weigroupid;
	private int weimgroupid;
	private String hx_groupid;
	private int invitestatus;

	public int getActiveid() {
		return activeid;
	}

	public String getActivename() {
		return activename;
	}

	public String getLogo() {
		return logo;
	}

	public String getMlogo() {
		return mlogo;
	}

	public int getActivestate() {
		return activestate;
	}

	public int getActivetype() {
		return activetype;
	}

	public int getStarttime() {
		return starttime;
	}

	public int getEndtime() {
		return endtime;
	}

	public int getServertime() {
		return servertime;
	}

	public int getGroupid() {
		return groupid;
	}

	public String getGroupname() {
		return groupname;
	}

	public int getWeigroupid() {
		return weigroupid;
	}

	public int getWeimgroupid() {
		return weimgroupid;
	}

	public String getHx_groupid() {
		return hx_groupid;
	}

	public int getInvitestatus() {
		return invitestatus;
	}
}
