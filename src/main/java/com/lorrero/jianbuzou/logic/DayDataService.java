/*
 * Runs a second task queue that is independent of MainService's. addTask executes each Task on
 * this class's own single worker thread, one after another, and posts the result to the main
 * thread. Delivery reuses MainService.findTarget and MainService.refresh, but it searches this
 * class's own list of registered screens. A screen must therefore be added here to receive results
 * of tasks queued here.
 */
package com.lorrero.jianbuzou.logic;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.lorrero.jianbuzou.LorreroApplication;
import com.lorrero.jianbuzou.wanbuapi.HttpApi;

/**
 * 第二个任务队列（数据、好友、头像），与MainService分开执行，用法相同
 */
public class DayDataService extends Service {

	public static int CASE;
	public static String ERROR_MSG = "";
	public static List<Object> appActivities = new ArrayList<Object>();

	private static final ExecutorService worker = Executors.newSingleThreadExecutor();

	public static void addActivity(Activity activity) {
		if (!appActivities.contains(activity)) {
			appActivities.add(activity);
		}
	}

	public static void addFragment(Fragment fragment) {
		if (!appActivities.contains(fragment)) {
			appActivities.add(fragment);
		}
	}

	public static void addTask(final Task task) {
		final Handler handler = new Handler(Looper.getMainLooper());
		worker.execute(new Runnable() {
			@Override
			public void run() {
				final Object result = HttpApi.doTask(LorreroApplication.getContext(), task);
				// CASE is copied from HttpApi on the worker thread right after the call, and
				// deliver reads it on the main thread.
				CASE = HttpApi.CASE;
				handler.post(new Runnable() {
					@Override
					public void run() {
						deliver(task, result);
					}
				});
			}
		});
	}

	private static void deliver(Task task, Object result) {
		MainService.refresh(MainService.findTarget(appActivities, task), task, result, CASE);
	}

	public static void exitApp(Context context) {
		appActivities.clear();
		context.stopService(new Intent(context, DayDataService.class));
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
