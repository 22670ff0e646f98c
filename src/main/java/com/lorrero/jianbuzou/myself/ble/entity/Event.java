/*
 * Pairs an event type name fixed at construction with optional data that can be set later and
 * stays null until then.
 */
package com.lorrero.jianbuzou.myself.ble.entity;

/**
 * 蓝牙上传流程中的事件：类型名加上可选的事件数据（服务器返回结果等）
 */
public class Event {

	private String eventType;// 事件类型
	private Object event;// 事件数据

	public Event(String eventType) {
		this.eventType = eventType;
	}

	public String getEventType() {
		return eventType;
	}

	public Object getEvent() {
		return event;
	}

	public void setEvent(Object event) {
		this.event = event;
	}
}
