/*
 * Builds the JSON header sent with each request: it stamps a command name, a process-wide serial
 * number and the device's local time, then serializes through JsonUtil, returning null if that
 * throws.
 */
package com.lorrero.jianbuzou.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import com.dtbl.json.JsonUtil;

/**
 * 请求报文头：网关授权、请求命令、编号与时间
 */
public class ReqMessageHead {

	private String authName = "YOUR_APP_ID";
	private String serviceKey = "YOUR_APP_KEY";
	private String requestname;
	private int serialNo;
	private String timeStamp;

	private static int serial = 10001;

	public ReqMessageHead(String requestname) {
		this("YOUR_APP_ID", "YOUR_APP_KEY", requestname);
	}

	public ReqMessageHead(String authName, String serviceKey, String requestname) {
		this.authName = authName;
		this.serviceKey = serviceKey;
		this.requestname = requestname;
		this.serialNo = nextSerial();
		this.timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}

	/**
	 * Synchronized so heads built on different threads get distinct numbers; counting starts at
	 * 10001 in each process and is not saved.
	 */
	private static synchronized int nextSerial() {
		return serial++;
	}

	/** 生成命令的报文头json串 */
	public static String useReqMessageHead(String requestname) {
		try {
			return JsonUtil.serialize(new ReqMessageHead(requestname));
		} catch (Exception e) {
			return null;
		}
	}
}
