/*
 * Runs one task on a worker thread. HttpApi.answer builds the result message, HttpApi.CASE is
 * copied into the static CASE, and the message is then sent to the handler.
 */
package com.lorrero.jianbuzou.home.http;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lorrero.jianbuzou.logic.Task;
import com.lorrero.jianbuzou.wanbuapi.HttpApi;

/**
 * 在ThreadFactorys线程池中执行任务，结果与HttpApi相同：what为任务号，arg1为1成功、-1失败、-100无网络，obj为结果
 */
public class HttpRunnable implements Runnable {

	public static int CASE;

	private Context context;
	private Handler handler;
	private Task task;

	public HttpRunnable(Context context, Handler handler, Task task) {
		this.context = context;
		this.handler = handler;
		this.task = task;
	}

	@Override
	public void run() {
		Message msg = HttpApi.answer(context, handler, task);
		// CASE is static and shared by every run, so with several tasks in flight it holds the
		// value from whichever finished last.
		CASE = HttpApi.CASE;
		handler.sendMessage(msg);
	}
}
