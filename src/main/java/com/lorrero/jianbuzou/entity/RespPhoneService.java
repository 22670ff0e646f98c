/*
 * Response body holding a single customer service phone number as a String.
 */
package com.lorrero.jianbuzou.entity;

/**
 * 客服电话（GetserviceTel 的应答体）
 */
public class RespPhoneService {

	private String serviceTel;

	public String getServiceTel() {
		return serviceTel;
	}

	public void setServiceTel(String serviceTel) {
		this.serviceTel = serviceTel;
	}
}
