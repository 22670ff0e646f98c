/*
 * Both checks scan the running processes for one whose process name equals the package name.
 * isAppAlive tests whether such a process exists. isAPPisBackground treats a missing process, or
 * any importance other than foreground, as background.
 */
package com.lorrero.jianbuzou.home.getui.util;

import java.util.List;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;

/**
 * 应用进程状态：是否在运行、是否在后台
 */
public class SystemUtils {

	private static RunningAppProcessInfo process(Context context, String packageName) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		// getRunningAppProcesses may return null; that case is treated as no matching process.
		if (processes != null) {
			for (RunningAppProcessInfo p : processes) {
				if (p.processName.equals(packageName)) {
					return p;
				}
			}
		}
		return null;
	}

	/** 应用进程是否在运行 */
	public static boolean isAppAlive(Context context, String packageName) {
		return process(context, packageName) != null;
	}

	/** 应用是否在后台（进程不在前台） */
	public static boolean isAPPisBackground(Context context, String packageName) {
		RunningAppProcessInfo p = process(context, packageName);
		return p == null || p.importance != RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
	}
}
