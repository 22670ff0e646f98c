/*
 * Holds the blood pressure upload reply; url packs one "@"-joined record per device user,
 * comma-separated, and is kept unsplit.
 */
package com.lorrero.jianbuzou.myself.otg.entity;

/**
 * 血压数据上传的返回：url 为设备各用户 "用户号@userid@用户名@密码"，逗号分隔
 */
public class R_UploadBloodData {

	private String resultCode;
	private String respMsg;
	/**
	 * Split on ',' first, then each part on '@' into four fields.
	 */
	private String url;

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
