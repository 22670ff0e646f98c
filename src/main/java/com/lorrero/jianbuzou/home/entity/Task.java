/*
 * Adds nothing: the constructor just hands the task number and parameter map to logic.Task.
 */
package com.lorrero.jianbuzou.home.entity;

import java.util.Map;

/**
 * home.util.HttpApi的请求任务：任务号与参数表，同logic.Task
 */
public class Task extends com.lorrero.jianbuzou.logic.Task {

	public Task(int taskID, Map<String, Object> taskParam) {
		super(taskID, taskParam);
	}
}
