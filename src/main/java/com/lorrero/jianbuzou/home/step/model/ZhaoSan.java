/*
 * Plain holder of request values: seven client and device fields plus a morning and an evening
 * window, each with a begin, an end and a step count, all kept as strings. It has setters only,
 * with no getters or checks, so nothing here validates formats or ranges and callers own the
 * values they set.
 */
package com.lorrero.jianbuzou.home.step.model;

/**
 * 朝三暮四规则同步(PedDataSync)的请求体
 */
public class ZhaoSan {

	private String clientvison;
	private String commond;
	private String deviceType;
	private String deviceserial;
	private String reqservicetype;
	private String sequenceID;
	private String clientlanguage;
	/**
	 * Each window is three independent strings; nothing enforces that begin precedes end or that
	 * the step count is numeric.
	 */
	private String morningBegin;
	private String morningEnd;
	private String morningStepNum;
	private String eveningBegin;
	private String eveningEnd;
	private String eveningStepNum;

	public void setClientvison(String clientvison) {
		this.clientvison = clientvison;
	}

	public void setCommond(String commond) {
		this.commond = commond;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public void setDeviceserial(String deviceserial) {
		this.deviceserial = deviceserial;
	}

	public void setReqservicetype(String reqservicetype) {
		this.reqservicetype = reqservicetype;
	}

	public void setSequenceID(String sequenceID) {
		this.sequenceID = sequenceID;
	}

	public void setClientlanguage(String clientlanguage) {
		this.clientlanguage = clientlanguage;
	}

	public void setMorningBegin(String morningBegin) {
		this.morningBegin = morningBegin;
	}

	public void setMorningEnd(String morningEnd) {
		this.morningEnd = morningEnd;
	}

	public void setMorningStepNum(String morningStepNum) {
		this.morningStepNum = morningStepNum;
	}

	public void setEveningBegin(String eveningBegin) {
		this.eveningBegin = eveningBegin;
	}

	public void setEveningEnd(String eveningEnd) {
		this.eveningEnd = eveningEnd;
	}

	public void setEveningStepNum(String eveningStepNum) {
		this.eveningStepNum = eveningStepNum;
	}
}
