/*
 * Private message request body carrying sender and receiver ids, a parent id, a message type tag
 * and the text.
 */
package com.lorrero.jianbuzou.entity.req;

/**
 * 发送私信请求体（SendMessage 命令，旧消息头）。
 */
public class SendMsgReq {

	private int fromuserid;// 发送者id
	private int touserid;// 接收者id
	/**
	 * An unset int is 0, not the noted -100, so callers must set it. Nothing here fills it in.
	 */
	private int parentid;// -100
	/**
	 * A free-form String, so the type tag is not checked here.
	 */
	private String pmtype;// 消息类型，如 zhaofu
	private String message;// 消息内容

	public int getFromuserid() {
		return fromuserid;
	}

	public void setFromuserid(int fromuserid) {
		this.fromuserid = fromuserid;
	}

	public int getTouserid() {
		return touserid;
	}

	public void setTouserid(int touserid) {
		this.touserid = touserid;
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

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
