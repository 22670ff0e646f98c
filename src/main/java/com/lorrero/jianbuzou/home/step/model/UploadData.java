/*
 * Request body for uploading step data: device and request fields plus a list of DayData and a
 * list of HourData. Only a no-argument constructor exists, so every field starts null and must be
 * set through setters before use. Setters keep the caller's lists as given and getters return them
 * directly, so edits to either list after setting show up in this object.
 */
package com.lorrero.jianbuzou.home.step.model;

import java.util.List;

public class UploadData {
	// 电脑和APP终端版本
	private String clientvison ;
	// 设备唯一识别码
	private String deviceserial ;
	// 不同设备类型状态
	private String deviceType;
	// 序列号
	private String sequenceID ;
	// 请求服务类型
	private Integer reqservicetype ;
	// 操作命令，北京服务器为UploadData
	private String commond ;
	// 上传包程序自定义识别码
	private String dayPackage ;
	/**
	 * hourPackage is set and read separately from dayPackage; nothing here ties the two together
	 * or to the list sizes.
	 */
	private String hourPackage ;
	// 用户日计步数据列表
	private List<DayData> listday ;
	// 用户小时计步数据列表
	private List<HourData> listhour ;

	public UploadData(){
		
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

	/**
	 * reqservicetype is boxed, so an unset value is null rather than 0.
	 */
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

	public String getDayPackage() {
		return dayPackage;
	}

	public void setDayPackage(String dayPackage) {
		this.dayPackage = dayPackage;
	}

	public String getHourPackage() {
		return hourPackage;
	}

	public void setHourPackage(String hourPackage) {
		this.hourPackage = hourPackage;
	}

	public List<DayData> getListday() {
		return listday;
	}

	public void setListday(List<DayData> listday) {
		this.listday = listday;
	}

	public List<HourData> getListhour() {
		return listhour;
	}

	public void setListhour(List<HourData> listhour) {
		this.listhour = listhour;
	}
	
	
	

}
