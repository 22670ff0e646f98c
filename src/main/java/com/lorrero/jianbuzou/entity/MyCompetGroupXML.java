/*
 * Stores competition and group settings, such as activity id, name, start and end times, several
 * group ids, a logo and an activity type, in the private SharedPreferences file compete.pre. The
 * constructor opens the file and one Editor; every setter puts one key and commits at once, so the
 * value is on disk before the setter returns. Getters return 0, empty text, or "0" for hx_groupid
 * when a key is missing.
 */
package com.lorrero.jianbuzou.entity;

import android.content.Context;
import android.content.SharedPreferences;

public class MyCompetGroupXML {
	
	private SharedPreferences sp;
	/**
	 * One editor is kept for the instance's lifetime and every setter commits it immediately, so
	 * no change waits on a later call.
	 */
	private SharedPreferences.Editor editor;

	/**
	 * The Context must be non-null, since getSharedPreferences is called on it at once.
	 */
	public MyCompetGroupXML(Context context) {
		super();
		sp = context.getSharedPreferences("compete.pre", Context.MODE_PRIVATE);
		editor = sp.edit();
	}
	public int getActiveid() {
		return sp.getInt("activeid", 0);
	}
	public void setActiveid(int activeid) {
		editor.putInt("activeid", activeid);
		editor.commit();
	}
	public String getActivename() {
		return sp.getString("activename", "");
	}
	public void setActivename(String activename) {
		// A null name is stored as empty text, so this key never reads back null.
		editor.putString("activename", activename == null ? "":activename);
		editor.commit();
	}
	public int getStarttime() {
		// Times are stored as ints here while CompetCard keeps them as Strings; this class does no
		// conversion between them.
		return sp.getInt("starttime", 0);
	}
	public void setStarttime(int starttime) {
		editor.putInt("starttime", starttime);
		editor.commit();
		
	}
	public int getWeigroupid() {
		return sp.getInt("weigroupid", 0);
	}
	public void setWeigroupid(int weigroupid) {
		editor.putInt("weigroupid", weigroupid);
		editor.commit();
	}
	public int getWeimgroupid() {
		return sp.getInt("weimgroupid", 0);
	}
	public void setWeimgroupid(int weimgroupid) {
		editor.putInt("weimgroupid", weimgroupid);
		editor.commit();
	}
	/**
	 * Declared Integer but reads an int with default 0, so it never returns null.
	 */
	public Integer getEndtime() {
		return sp.getInt("endtime", 0);
	}
	public void setEndtime(Integer endtime) {
		// Unboxes the Integer, so a null argument throws NullPointerException before anything is
		// written.
		editor.putInt("endtime", endtime);
		editor.commit();
	}
	public String getIsvility() {
		return sp.getString("isvility", "");
	}
	public void setIsvility(String isvility) {
		editor.putString("isvility", isvility ==null?"":isvility);
		editor.commit();
	}
	public String getLogo() {
		return sp.getString("logo", "");
	}
	public void setLogo(String logo) {
		editor.putString("logo", logo == null ? "":logo);
		editor.commit();
	}
	public int getActivetype() {
		return sp.getInt("activetype", 0);
	}
	public void setActivetype(int activetype) {
		editor.putInt("activetype", activetype);
		editor.commit();
	}
	public String getHx_groupid() {
		// Defaults to the text "0" rather than empty text, unlike the other string keys here.
		return sp.getString("hx_groupid", "0");
	}

	public void setHx_groupid(String hx_groupid) {
		// Unlike setActivename, setIsvility and setLogo, this passes the value through without
		// replacing null.
		editor.putString("hx_groupid", hx_groupid);
		editor.commit();
	}
	
	public int getGroupid() {
		return sp.getInt("groupid", 0);
	}

	public void setGroupid(int groupid) {
		editor.putInt("groupid", groupid);
		editor.commit();
	}
	
	
}
