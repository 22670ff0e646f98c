/*
 * Reply to uploading weight records. Two result codes mean success, so a check must accept both
 * "0000" and "6003". url is kept as raw text: a comma-separated list whose entries each have three
 * parts joined by @.
 */
package com.lorrero.jianbuzou.myself.ble.entity;

/**
 * 体重数据上传（WeightUploadData）返回
 */
public class R_WeightUploadData {

	private String resultCode;// 0000/6003 成功
	private String respMsg;
	private String url;// userid@username@password,...

	public R_WeightUploadData() {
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

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
