/*
 * Request body sent to the server when a device is bound, built by one of two constructors and
 * then read through getters. Both constructors fix deviceType and commond to constant strings and
 * set sequenceID to the current time in milliseconds as text, so two objects built in the same
 * millisecond share an id. The two-argument form also fills initDate, weight, step width and goal
 * from fixed values and ConfigS. The three-argument form takes reqservicetype from the caller and
 * leaves those four boxed fields null and timezone at 0.
 */
package com.lorrero.jianbuzou.home.step.model;

import com.lorrero.jianbuzou.home.step.common.ConfigS;

/**
 * 设备绑定时，APP/电脑端向服务器请求初始化数据
 */
public class BindQuery {
	// 电脑和APP终端版本
	private String clientvison;
	// 设备的唯一识别码
	private String deviceserial;
	// 不同设备类型的状态
	private String deviceType ;
	// 序列号
	private String sequenceID;
	// 请求服务类型
	private Integer reqservicetype ;
	// 操作命令，北京服务器
	private String commond ;
	// 用户计步初始日期
	private String initDate;
	//用户体重
	private Double weight ; 
	//用户步宽
	private Integer stepwith ;
	//用户目标步数
	private Integer goalStepNum ;
	//默认地区，北京
	private int timezone;
	/**
	 * 手机发送步数时构造
	 * @param serier
	 * @param ver
	 */
	public BindQuery(String serier,String ver){
		//手机端版本
		this.clientvison=ver;
		//设备唯一识别码
		this.deviceserial=serier;
		//不同设备类型状态
		this.deviceType="DS101";
		//序列号
		this.sequenceID=System.currentTimeMillis()+"";
		//请求服务类型  1？
		this.reqservicetype=1;
		//操作命令
		this.commond="BindQuery";
		//赋初始值
		this.initDate="2010/01/01";
		// ConfigS.Weight is cast to double and boxed, so weight is never null after this
		// constructor.
		this.weight = (double) ConfigS.Weight;
		this.stepwith = ConfigS.StepWidth;
		this.goalStepNum = ConfigS.GoalStepNum;
		// This is a fixed value that ignores the device's own time zone; the three-argument
		// constructor never assigns it, so it stays 0 there.
		this.timezone = 8 ;
	}
	/**
	 * APP手机端登录连接配对时构造
	 * @param serier
	 * @param ver
	 * @param type 请求服务类型
	 */
	public BindQuery(String serier,String ver,int type){
		//手机端版本
		this.clientvison=ver;
		//设备唯一识别码
		this.deviceserial=serier;
		//不同设备类型状态
		this.deviceType="DS101";
		//序列号
		this.sequenceID=System.currentTimeMillis()+"";
		//请求服务类型
		this.reqservicetype=type;
		//操作命令
		this.commond="BindQuery";
	}
	/**
	 * The getters and setters below are plain field access with no checks, and boxed fields can
	 * return null.
	 */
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
	public int getTimezone() {
		return timezone;
	}
	public void setTimezone(int timezone) {
		this.timezone = timezone;
	}
	public Double getWeight() {
		return weight;
	}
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
	public String getInitDate() {
		return initDate;
	}
	public void setInitDate(String initDate) {
		this.initDate = initDate;
	}
	
	
}
