/*
 * Reply to binding a scale user: a result code and a message. The message stays Base64 text of
 * GB2312 bytes, because nothing here decodes it.
 */
package com.lorrero.jianbuzou.myself.ble.entity;

/**
 * 体重秤绑定（WeightBind）的返回。
 */
public class R_WeightBind {

	private String resultCode;// 0000 成功
	private String respMsg;// 提示信息，GB2312 字节的 Base64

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

}
