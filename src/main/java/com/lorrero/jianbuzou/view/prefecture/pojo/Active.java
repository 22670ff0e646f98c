/*
 * Gson fills these fields by reflection from the vote activity list that HttpApi task 9527
 * decodes, so no setters are needed.
 */
package com.lorrero.jianbuzou.view.prefecture.pojo;

/**
 * 投票活动：名称、页面地址、投票id
 */
public class Active {

	private String name;
	private String url;
	private String voteid;

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public String getVoteid() {
		return voteid;
	}
}
