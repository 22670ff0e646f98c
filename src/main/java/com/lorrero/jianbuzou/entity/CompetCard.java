/*
 * Describes one competition or activity card: its name, description, start and end times, the
 * belong name, id and logo, member count, group number, vitality, process, default group id and
 * qun id. Only membercount is numeric; times and ids stay as Strings and are not checked. The
 * class is a plain holder with no logic between fields.
 */
package com.lorrero.jianbuzou.entity;

public class CompetCard {

	private String vitality;

	private String activename;

	private String description;

	/**
	 * Kept as text; ordering cards by start time with String.compareTo matches time order only
	 * when every value uses the same fixed-width format.
	 */
	private String starttime;

	private String endtime;

	private String belong;

	private String belongid;

	private String belonglogo;

	/**
	 * A primitive int, so a card whose count was never set reports 0 members instead of null,
	 * unlike every other field.
	 */
	private int membercount;

	private String groupnum;


	/**
	 * Held as a String like the other values; the class applies no range or format check to it.
	 */
	private String process;

	/**
	 * Stored separately from belongid and qunid; setting one never updates the others.
	 */
	private String defaultgroupid;

	private String qunid;
	



	public String getActivename() {
		return activename;
	}

	public void setActivename(String activename) {
		this.activename = activename;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getBelong() {
		return belong;
	}

	public void setBelong(String belong) {
		this.belong = belong;
	}

	public String getBelongid() {
		return belongid;
	}

	public void setBelongid(String belongid) {
		this.belongid = belongid;
	}

	public String getBelonglogo() {
		return belonglogo;
	}

	public void setBelonglogo(String belonglogo) {
		this.belonglogo = belonglogo;
	}

	public int getMembercount() {
		return membercount;
	}

	public void setMembercount(int membercount) {
		this.membercount = membercount;
	}

	public String getGroupnum() {
		return groupnum;
	}

	public void setGroupnum(String groupnum) {
		this.groupnum = groupnum;
	}

	
	public String getVitality() {
		return vitality;
	}

	public void setVitality(String vitality) {
		this.vitality = vitality;
	}

	public String getProcess() {
		return process;
	}

	public void setProcess(String process) {
		this.process = process;
	}

	public String getDefaultgroupid() {
		return defaultgroupid;
	}

	public void setDefaultgroupid(String defaultgroupid) {
		this.defaultgroupid = defaultgroupid;
	}

	public String getQunid() {
		return qunid;
	}

	public void setQunid(String qunid) {
		this.qunid = qunid;
	}
	
	
}
