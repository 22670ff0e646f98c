/*
 * Plain holder for the server's reply to a bind request, filled through setters and read through
 * getters with no checks or conversions. Several fields share names with BindQuery (weight,
 * stepwith, goalStepNum, sequenceID, commond), but the types differ: timezone is a String here and
 * an int there, and the numeric fields here are primitives rather than boxed. Only the default
 * constructor exists, so every String starts null and every number starts at 0 until set.
 */
package com.lorrero.jianbuzou.home.step.model;

/**
 * 
 * 绑定服务器返回结果：
 * 
 * 用户配对时，服务器端返回的结果
 * 
 * 
 */


public class BindQueryResponse {
	// 最后一次录入的用户计步日期
	private String lastuploadTime;
	// 服务器端时间
	private String servertime;
	// 服务器端版本
	private String serverversion;
	// right| wrong 返回用户配对结果
	private String resultCode;
	// 错误提示
	private String respMsg;
	// 最后数据包内出现的用户月计步日期
	private int lastdayid;
	// 最后数据包内出现的用户小时周期计步日期
	private int lasthourid;
	// 用户体重
	private double weight;
	// 用户步宽
	private int stepwith;
	// 用户目标步数
	private int goalStepNum;
	// 电脑/APP终端的版本
	private String clientrecipeStatus;
	// 序列号
	private String sequenceID;
	// 操作命令，
	private String commond;
	// 时差：服务器端时间，减去客户端，的时区字段
	private String timezone;
	// 用户昵称
	private String nickname;
	// 用户当前系统中条目
	private String userCount;
	// 用户密码
	private String password ;
	/**
	 * url is only stored and returned; nothing here reads or builds it.
	 */
	private String url ;
	public String getLastuploadTime() {
		return lastuploadTime;
	}
	public void setLastuploadTime(String lastuploadTime) {
		this.lastuploadTime = lastuploadTime;
	}
	/**
	 * lastdayid and lasthourid are primitives, so a reply that never sets them reads as 0, which
	 * looks the same as an explicit zero.
	 */
	public int getLastdayid() {
		return lastdayid;
	}
	public void setLastdayid(int lastdayid) {
		this.lastdayid = lastdayid;
	}
	public int getLasthourid() {
		return lasthourid;
	}
	public void setLasthourid(int lasthourid) {
		this.lasthourid = lasthourid;
	}
	/**
	 * weight is a double while BindQuery holds a Double, so passing a null Double from there into
	 * this setter throws a NullPointerException on unboxing.
	 */
	public double getWeight() {
		return weight;
	}
	public void setWeight(double weight) {
		this.weight = weight;
	}
	public int getStepwith() {
		return stepwith;
	}
	public void setStepwith(int stepwith) {
		this.stepwith = stepwith;
	}
	public int getGoalStepNum() {
		return goalStepNum;
	}
	public void setGoalStepNum(int goalStepNum) {
		this.goalStepNum = goalStepNum;
	}
	public String getTimezone() {
		return timezone;
	}
	public void setTimezone(String timezone) {
		this.timezone = timezone;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getServertime() {
		return servertime;
	}
	public void setServertime(String servertime) {
		this.servertime = servertime;
	}
	public String getServerversion() {
		return serverversion;
	}
	public void setServerversion(String serverversion) {
		this.serverversion = serverversion;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getUserCount() {
		return userCount;
	}
	public void setUserCount(String userCount) {
		this.userCount = userCount;
	}
	public String getClientrecipeStatus() {
		return clientrecipeStatus;
	}
	public void setClientrecipeStatus(String clientrecipeStatus) {
		this.clientrecipeStatus = clientrecipeStatus;
	}
	public String getCommond() {
		return commond;
	}
	public void setCommond(String commond) {
		this.commond = commond;
	}
	public String getSequenceID() {
		return sequenceID;
	}
	public void setSequenceID(String sequenceID) {
		this.sequenceID = sequenceID;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getRespMsg() {
		return respMsg;
	}
	public void setRespMsg(String respMsg) {
		this.respMsg = respMsg;
	}
	/**
	 * resultCode comes back exactly as stored; callers compare the text themselves.
	 */
	public String getResultCode() {
		return resultCode;
	}
	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}
	

}
