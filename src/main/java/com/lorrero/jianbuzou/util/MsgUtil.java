/*
 * Splits a server reply into header and body. The header's rcode decides success, and the body is
 * whatever follows the first closing brace.
 */
package com.lorrero.jianbuzou.util;

import com.dtbl.json.JsonUtil;
import com.lorrero.jianbuzou.home.step.model.RespMessageHead;

/**
 * 返回报文为 {头部} 或 {头部},包体：头部正常时才取包体
 */
public class MsgUtil {

	/** 头部rcode为0000时返回包体（无包体为空串），否则返回null */
	public static String checkRespHead(String result) {
		if (result == null) {
			return null;
		}
		RespMessageHead head = JsonUtil.deserialize(result, RespMessageHead.class, null);
		if (head == null || !"0000".equals(head.getRcode())) {
			return null;
		}
		// The header is taken to end at the first '}': {"rcode":"0000"},{"a":1} yields {"a":1},
		// and a reply with no body yields an empty string.
		int end = result.indexOf('}');
		String body = result.substring(end + 1).trim();
		if (body.startsWith(",")) {
			body = body.substring(1).trim();
		}
		return body;
	}

	/** 头部的rcode，无法解析时为null */
	public static String getRcode(String result) {
		RespMessageHead head = JsonUtil.deserialize(result, RespMessageHead.class, null);
		return head == null ? null : head.getRcode();
	}
}
