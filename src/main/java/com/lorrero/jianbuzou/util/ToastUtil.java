/*
 * Shows short centered toasts from any thread. A call on the main thread shows at once, and other
 * calls are posted to a main-looper Handler. The application context is used so the toast does not
 * hold a screen's context.
 */
package com.lorrero.jianbuzou.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 屏幕中间显示的短提示; 在后台线程调用时转到主线程显示
 */
public class ToastUtil {

	public static void showToastCentre(Context context, int resId) {
		if (context == null) {
			return;
		}
		// The string is resolved on the calling thread before any hand-off.
		showToastCentre(context, context.getString(resId));
	}

	public static void showToastCentre(Context context, final String text) {
		if (context == null) {
			return;
		}
		final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (Looper.myLooper() == Looper.getMainLooper()) {
			show(app, text);
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					show(app, text);
				}
			});
		}
	}

	private static void show(Context context, String text) {
		Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
