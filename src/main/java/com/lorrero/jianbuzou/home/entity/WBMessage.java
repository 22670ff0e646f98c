/*
 * Wraps a message map as a SuperMessage row; getmData returns that same map, not a copy.
 */
package com.lorrero.jianbuzou.home.entity;

import java.util.Map;

/**
 * 消息列表中的应用消息（pmtype、fromusername、msg、time、status、count 等）
 */
public class WBMessage extends SuperMessage {

	private Map<String, Object> mData;

	public WBMessage(Map<String, Object> mData) {
		this.mData = mData;
	}

	public Map<String, Object> getmData() {
		return mData;
	}
}
