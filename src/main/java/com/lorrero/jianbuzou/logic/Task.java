/*
 * Holds a task number and its parameter map; the map is stored as passed and may be null, a case
 * MainService.findTarget checks for.
 */
package com.lorrero.jianbuzou.logic;

import java.util.Map;

/**
 * 一次网络请求任务：任务号决定调用哪个接口，参数表的键与请求实体的字段同名
 */
public class Task {

	private int taskID;
	private Map<String, Object> taskParam;

	public Task(int taskID, Map<String, Object> taskParam) {
		this.taskID = taskID;
		this.taskParam = taskParam;
	}

	public int getTaskID() {
		return taskID;
	}

	public Map<String, Object> getTaskParam() {
		return taskParam;
	}
}
