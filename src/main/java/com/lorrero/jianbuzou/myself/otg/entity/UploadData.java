/*
 * Request body for a pedometer upload: the common header fields, the day and hour packet numbers,
 * and the day and hourly records.
 */
package com.lorrero.jianbuzou.myself.otg.entity;

import java.util.List;

/**
 * 计步器数据上传请求（UploadData）
 */
public class UploadData {

	private String clientvison;// 客户端版本
	private String deviceserial;// 设备序列号
	private String deviceType;// 设备类型
	private String sequenceID;// 请求序列号
	/**
	 * Boxed Integer, null until set.
	 */
	private Integer reqservicetype;// 请求服务类型
	private String commond;// 操作命令
	/**
	 * Text, unlike the int packet numbers in R_BindQuer and HourDataBasic; an int such as 300 goes
	 * in as "300".
	 */
	private String dayPackage;// 天数据包号
	private String hourPackage;// 小时数据包号
	/**
	 * Both list setters keep the caller's list objects, so changes made after setting still appear
	 * in the request.
	 */
	private List<DayData> listday;// 天数据
	/**
	 * Separate from listday; either list may be set alone and the other left null.
	 */
	private List<HourData> listhour;// 小时数据

	public UploadData() {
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
