/*
 * Plain bean of the fields for a pedometer binding query, including the user's weight, step length
 * and step goal. Each accessor only stores or returns its value.
 */
package com.lorrero.jianbuzou.myself.otg.entity;

/**
 * 计步器绑定查询请求（BindQuery）
 */
public class BindQuery {

	private String clientvison;// 客户端版本
	private String deviceserial;// 设备序列号
	private String deviceType;// 设备类型
	private String sequenceID;// 请求序列号
	private Integer reqservicetype;// 请求服务类型
	private String commond;// 操作命令
	private String initDate;// 计步初始日期
	/**
	 * Weight, step length and goal are boxed and stay null until set, while timezone is a
	 * primitive int that defaults to 0.
	 */
	private Double weight;// 体重 kg
	private Integer stepwith;// 步距 cm
	private Integer goalStepNum;// 目标步数
	private int timezone;// 时区

	/**
	 * Leaves every String and boxed field null and timezone at 0.
	 */
	public BindQuery() {
	}

	public String getClientvison() {
		return clientvison;
	}

	public void setClientvison(String clientvison) {
		this.clientvison = clientvison;
	}

	public String getDeviceserial() {
		return deviceserial;
	}

	public void setDeviceserial(String deviceserial) {
		this.deviceserial = deviceserial;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public String getSequenceID() {
		return sequenceID;
	}

	public void setSequenceID(String sequenceID) {
		this.sequenceID = sequenceID;
	}

	public Integer getReqservicetype() {
		return reqservicetype;
	}

	public void setReqservicetype(Integer reqservicetype) {
		this.reqservicetype = reqservicetype;
	}

	public String getCommond() {
		return commond;
	}

	public void setCommond(String commond) {
		this.commond = commond;
	}

	public String getInitDate() {
		return initDate;
	}

	public void setInitDate(String initDate) {
		this.initDate = initDate;
	}

	public Double getWeight() {
		return weight;
	}

	/**
	 * Weight is a Double here but an Integer in DayData, so copying it across drops any fraction.
	 */
	public void setWeight(Double weight) {
		this.weight = weight;
	}

	public Integer getStepwith() {
		return stepwith;
	}

	public void setStepwith(Integer stepwith) {
		this.stepwith = stepwith;
	}

	public Integer getGoalStepNum() {
		return goalStepNum;
	}

	public void setGoalStepNum(Integer goalStepNum) {
		this.goalStepNum = goalStepNum;
	}

	public int getTimezone() {
		// A missing time zone can't be told apart from zone 0.
		return timezone;
	}

	public void setTimezone(int timezone) {
		this.timezone = timezone;
	}
}
