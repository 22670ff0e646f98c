/*
 * Wraps a blood pressure query result: a result code, a message and a list of BloodQueryVO
 * entries, each with a getter and setter.
 */
package com.lorrero.jianbuzou.entity.resp;

import java.util.List;

/**
 * 血压计绑定查询（BloodQuery）的返回
 */
public class PW_BindQuer {

	/**
	 * Kept as a String, so it is compared as text.
	 */
	private String resultCode;
	private String respMsg;
	/**
	 * The list may be null if it was never set.
	 */
	private List<BloodQueryVO> bloodQueryList;

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public String getRespMsg() {
		return respMsg;
	}

	public void setRespMsg(String respMsg) {
		this.respMsg = respMsg;
	}

	public List<BloodQueryVO> getBloodQueryList() {
		return bloodQueryList;
	}

	public void setBloodQueryList(List<BloodQueryVO> bloodQueryList) {
		this.bloodQueryList = bloodQueryList;
	}
}
