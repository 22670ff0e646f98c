/*
 * Read-only record for one competition team, with a getter per field. Every field is a String,
 * including ids, level and sort order, so callers that need numbers must parse them and handle
 * text that is not numeric.
 */
package com.lorrero.jianbuzou.entity.resp;

/**
 * 我的比赛团队（GetUserCompetitionTeamList）
 */
public class MyTeamResp {

	/**
	 * Unlike groupid in MyActivesListResp, which is an int, this id is text, so comparing the two
	 * needs a conversion.
	 */
	private String groupid;
	private String logo;
	private String activename;
	private String inituserid;
	private String visibility;
	private String recommendlevel;
	private String activeid;
	private String groupname;
	private String initdate;
	private String qunid;
	private String familyid;
	/**
	 * Text, so sorting on it directly orders it as strings, not as numbers: "10" comes before "9".
	 */
	private String groupsort;
	private String forefathergroupid;
	private String description;
	private String parentgroupid;
	private String grouptype;
	private String level;

	public String getGroupid() {
		return groupid;
	}

	public String getLogo() {
		return logo;
	}

	public String getActivename() {
		return activename;
	}

	public String getInituserid() {
		return inituserid;
	}

	public String getVisibility() {
		return visibility;
	}

	public String getRecommendlevel() {
		return recommendlevel;
	}

	public String getActiveid() {
		return activeid;
	}

	public String getGroupname() {
		return groupname;
	}

	public String getInitdate() {
		return initdate;
	}

	public String getQunid() {
		return qunid;
	}

	public String getFamilyid() {
		return familyid;
	}

	public String getGroupsort() {
		return groupsort;
	}

	public String getForefathergroupid() {
		return forefathergroupid;
	}

	public String getDescription() {
		return description;
	}

	public String getParentgroupid() {
		return parentgroupid;
	}

	public String getGrouptype() {
		return grouptype;
	}

	public String getLevel() {
		return level;
	}

}
