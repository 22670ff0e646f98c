/*
 * Holds one questionnaire question with a getter and setter for each field. The answer options are
 * an array whose position gives each option's order.
 */
package com.lorrero.jianbuzou.entity.resp;

/**
 * 问卷任务的一道题（任务117）：type为"1"单选，否则多选
 */
public class QuestionnaireTaskResp {

	private String examid;
	/**
	 * Compared as text: only the exact string "1" counts as single choice; any other value, null
	 * included, falls to multiple choice.
	 */
	private String type;
	private String title;
	/**
	 * The getter and setter pass the same array reference, so a change made through either one is
	 * seen by the other.
	 */
	private String[] options;
	private String tihao;

	public String getExamid() {
		return examid;
	}

	public void setExamid(String examid) {
		this.examid = examid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String[] getOptions() {
		return options;
	}

	public void setOptions(String[] options) {
		this.options = options;
	}

	public String getTihao() {
		return tihao;
	}

	public void setTihao(String tihao) {
		this.tihao = tihao;
	}
}
