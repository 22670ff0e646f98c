/*
 * Plain holder for the header fields of a server reply, filled by setters and read by getters with
 * no checks.
 */
package com.lorrero.jianbuzou.home.step.model;

/**
 * 每次请求中返回报文，都要被分解为头部消息与包体消息。
 *  
 * 如果头部正常，才获取命令号，并将报文导向包体消息
 * 
 */
public class RespMessageHead {

	private String rcode;//从Json串中得到resultCodeHead 头部解析结果
	private String authName; //网关授权
	private String requestname; //请求命令 ：login
	private int serialNo; //编号010001
	private String serviceKey; //请求服务授权：个人中心授权
	private String timeStamp; //时间 yyyy-MM-dd HH:mm:ss
	
	
	public String getRcode() {
		return rcode;
	}

	public void setRcode(String rcode) {
		this.rcode = rcode;
	}

	public String getAuthName() {
		return authName;
	}

	public void setAuthName(String authName) {
		this.authName = authName;
	}

	public String getRequestname() {
		return requestname;
	}

	public void setRequestname(String requestname) {
		this.requestname = requestname;
	}

	/**
	 * serialNo is an int, so a value with leading zeros, like the sample beside the field, loses
	 * them once parsed into it, and an unset value reads as 0.
	 */
	public int getSerialNo() {
		return serialNo;
	}

	public void setSerialNo(int serialNo) {
		this.serialNo = serialNo;
	}

	public String getServiceKey() {
		return serviceKey;
	}

	public void setServiceKey(String serviceKey) {
		this.serviceKey = serviceKey;
	}

	/**
	 * timeStamp stays as text; nothing here parses the format noted beside the field.
	 */
	public String getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	
}
