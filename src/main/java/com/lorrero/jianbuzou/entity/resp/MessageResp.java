/*
 * Plain data holder for one message, with a getter and setter for each field and no logic or
 * checks. Each message pairs a sender and a receiver, and each side is described by an id, a
 * nickname and a head picture address.
 */
package com.lorrero.jianbuzou.entity.resp;

/**
 * 一条消息，存入本地消息库。
 */
public class MessageResp {

	/**
	 * The int ids are 0 until set, and the String fields are null until set.
	 */
	private int pmid;// 消息id
	private int parentid;// 父消息id
	private String pmtype;// 消息类型
	private String subject;// 标题
	private String message;// 内容
	/**
	 * Kept as text exactly as received; nothing in this class turns it into a date.
	 */
	private String dateline;// 时间
	/**
	 * No status values are defined or checked here, so any int is stored unchanged.
	 */
	private int status;// 状态
	private String oper1;// 备用
	/**
	 * The sender and receiver fields are independent; nothing here checks that they differ or that
	 * an id matches its name.
	 */
	private int fromuserid;// 发送者id
	private String fromusername;// 发送者昵称
	private String fromuserheadpicurl;// 发送者头像
	private int touserid;// 接收者id
	private String tousername;// 接收者昵称
	private String touserheadpicurl;// 接收者头像

	public int getPmid() {
		return pmid;
	}

	public void setPmid(int pmid) {
		this.pmid = pmid;
	}

	public int getParentid() {
		return parentid;
	}

	public void setParentid(int parentid) {
		this.parentid = parentid;
	}

	public String getPmtype() {
		return pmtype;
	}

	public void setPmtype(String pmtype) {
		this.pmtype = pmtype;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getOper1() {
		return oper1;
	}

	public void setOper1(String oper1) {
		this.oper1 = oper1;
	}

	public int getFromuserid() {
		return fromuserid;
	}

	public void setFromuserid(int fromuserid) {
		this.fromuserid = fromuserid;
	}

	public String getFromusername() {
		return fromusername;
	}

	public void setFromusername(String fromusername) {
		this.fromusername = fromusername;
	}

	public String getFromuserheadpicurl() {
		return fromuserheadpicurl;
	}

	public void setFromuserheadpicurl(String fromuserheadpicurl) {
		this.fromuserheadpicurl = fromuserheadpicurl;
	}

	public int getTouserid() {
		return touserid;
	}

	public void setTouserid(int touserid) {
		this.touserid = touserid;
	}

	public String getTousername() {
		return tousername;
	}

	public void setTousername(String tousername) {
		this.tousername = tousername;
	}

	public String getTouserheadpicurl() {
		return touserheadpicurl;
	}

	public void setTouserheadpicurl(String touserheadpicurl) {
		this.touserheadpicurl = touserheadpicurl;
	}

}
