/*
 * Plain getter-and-setter holder for the server's reply to a pedometer bind query or upload,
 * carrying the account, the server clock, the last uploaded packet numbers and the user's walking
 * settings.
 */
package com.lorrero.jianbuzou.myself.otg.entity;

/**
 * 计步器绑定查询（BindQuery）及数据上传（UploadData）等的返回
 */
public class R_BindQuer {

	/**
	 * Kept as text so codes such as 0000 and 2001 keep their leading zeros, which an int field
	 * would drop.
	 */
	private String resultCode;// 0000 成功，2001 未绑定
	private String respMsg;// 提示（Base64，GB2312）
	private String nickname;// 昵称（Base64，GB2312），形如 昵称@...
	private String url;// userid@username@password
	/**
	 * Same fourteen-digit layout that DataUtil.getHourDiff and getDayDiff parse as their
	 * serverTime argument; getDayDiff uses only its first eight characters.
	 */
	private String servertime;// 服务器时间 yyyyMMddHHmmss
	private String lastuploadTime;// 上次上传时间
	/**
	 * Packet numbers are plain ints here, while the UploadData request carries them as strings, so
	 * moving them between the two needs a conversion.
	 */
	private int lastdayid;// 上次上传的天数据包号
	private int lasthourid;// 上次上传的小时数据包号
	private String clientrecipeStatus;// 1 处方开启
	private String timezone;// 时区
	private int stepwith;// 步距 cm
	/**
	 * A double, whereas UserInfo.weight is an int, so copying this into UserInfo needs an explicit
	 * cast that drops the fraction, e.g. 65.8 becomes 65.
	 */
	private double weight;// 体重 kg
	private int goalStepNum;// 目标步数

	public R_BindQuer() {
	}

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

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getServertime() {
		return servertime;
	}

	public void setServertime(String servertime) {
		this.servertime = servertime;
	}

	public String getLastuploadTime() {
		return lastuploadTime;
	}

	public void setLastuploadTime(String lastuploadTime) {
		this.lastuploadTime = lastuploadTime;
	}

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

	public String getClientrecipeStatus() {
		return clientrecipeStatus;
	}

	public void setClientrecipeStatus(String clientrecipeStatus) {
		this.clientrecipeStatus = clientrecipeStatus;
	}

	public String getTimezone() {
		return timezone;
	}

	public void setTimezone(String timezone) {
		this.timezone = timezone;
	}

	public int getStepwith() {
		return stepwith;
	}

	public void setStepwith(int stepwith) {
		this.stepwith = stepwith;
	}

	public double getWeight() {
		return weight;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}

	public int getGoalStepNum() {
		return goalStepNum;
	}

	public void setGoalStepNum(int goalStepNum) {
		this.goalStepNum = goalStepNum;
	}
}
