/*
 * One quiz question with up to four option texts. The server fields have getters only, while
 * current is a public mutable field kept on the item.
 */
package com.lorrero.jianbuzou.entity.resp;

/**
 * 百科任务的一道题（任务112）：type 1单选、2多选
 */
public class CompeteTaskListBaikeResp {

	private String examid;
	private String type;
	private String title;
	private String optiona;
	private String optionb;
	private String optionc;
	private String optiond;
	/** 单选题当前选中的选项序号，1000为未选 */
	public int current = 1000;

	public String getExamid() {
		return examid;
	}

	public String getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getOptiona() {
		return optiona;
	}

	public String getOptionb() {
		return optionb;
	}

	public String getOptionc() {
		return optionc;
	}

	public String getOptiond() {
		return optiond;
	}

}
