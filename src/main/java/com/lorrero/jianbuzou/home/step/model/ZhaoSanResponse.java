/*
 * Response holder with four string fields, of which only the return code and the body have
 * getters; with no setters or constructor, the fields stay null unless written by reflection.
 */
package com.lorrero.jianbuzou.home.step.model;

/**
 * 朝三暮四规则同步的应答 {"Rmsg","Rcode","rdescription","ResponseBody"}
 */
public class ZhaoSanResponse {

	private String Rmsg;
	private String Rcode;
	private String rdescription;
	private String ResponseBody;

	public String getRcode() {
		return Rcode;
	}

	public String getResponseBody() {
		return ResponseBody;
	}
}
