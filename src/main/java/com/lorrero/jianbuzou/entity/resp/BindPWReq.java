/*
 * Result of a bind or unbind call: a status code String and a message encoded as Base64 of GB2312
 * bytes.
 */
package com.lorrero.jianbuzou.entity.resp;

/**
 * 设备绑定 / 解绑响应（血压 BloodBind、BloodRemoveDevice）。
 */
public class BindPWReq {

	/**
	 * Compare this as a String: "0000" does not equal "0", and it cannot be parsed into a boxed
	 * result.
	 */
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
