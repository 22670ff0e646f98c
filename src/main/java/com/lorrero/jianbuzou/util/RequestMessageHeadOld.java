/*
 * Delegates to ReqMessageHead, so old-style headers share its serial counter and fields.
 */
package com.lorrero.jianbuzou.util;

/**
 * 旧接口（SendMessage、AddFriend、DeleteMessage）的报文头，格式与ReqMessageHead相同
 */
public class RequestMessageHeadOld {

	public static String useReqMessageHead(String requestname) {
		return ReqMessageHead.useReqMessageHead(requestname);
	}
}
