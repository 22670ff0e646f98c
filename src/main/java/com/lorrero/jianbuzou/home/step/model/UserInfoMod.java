/*
 * Request body for changing user preferences: device and request identifiers plus goal steps, step
 * width and weight. Every field is a String, unlike BindQuery where the same values are numbers,
 * so callers must turn numbers into text before setting them. Only the default constructor exists,
 * so all fields are null until set, and the accessors do no checks or conversions.
 */
package com.lorrero.jianbuzou.home.step.model;

/**
 * 用户偏好参数变更(用户)
 * UserInfoMod
 * 
 *  
 */
public class UserInfoMod {
	// 电脑和APP终端版本
	private String clientvison ;
	// 操作命令，北京服务器为UserInfoMod
	private String commond ;
	// 设备类型
	private String deviceType ;
	// 设备的唯一识别码(Mac地址或AndroidID)
	private String deviceserial ;
	// 请求服务类型
	private String reqservicetype ;
	//  序列号
	private String sequenceID ;
	//  目标步数
	private String goalStepNum ;
	//  步宽
	private String stepwith ;
	//  用户体重
	private String weight ;
	
	public String getClientvison() {
		return clientvison;
	}
	public void setClientvison(String clientvison) {
		this.clientvison = clientvison;
	}
	public String getCommond() {
		return commond;
	}
	public void setCommond(String commond) {
		this.commond = commond;
	}
	public String getDeviceType() {
		return deviceType;
	}
	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}
	public String getDeviceserial() {
		return deviceserial;
	}
	public void setDeviceserial(String deviceserial) {
		this.deviceserial = deviceserial;
	}
	/**
	 * reqservicetype is text here, while BindQuery and UploadData hold it as an Integer.
	 */
	public String getReqservicetype() {
		return reqservicetype;
	}
	public void setReqservicetype(String reqservicetype) {
		this.reqservicetype = reqservicetype;
	}
	public String getSequenceID() {
		return sequenceID;
	}
	public void setSequenceID(String sequenceID) {
		this.sequenceID = sequenceID;
	}
	public String getGoalStepNum() {
		return goalStepNum;
	}
	public void setGoalStepNum(String goalStepNum) {
		this.goalStepNum = goalStepNum;
	}
	public String getStepwith() {
		return stepwith;
	}
	public void setStepwith(String stepwith) {
		this.stepwith = stepwith;
	}
	public String getWeight() {
		return weight;
	}
	public void setWeight(String weight) {
		this.weight = weight;
	}
	
	
}
