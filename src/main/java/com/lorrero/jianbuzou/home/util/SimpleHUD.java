/*
 * Keeps at most one hint dialog in a static field and makes every display change on the main
 * thread, reposting calls from other threads through a main-looper Handler. Each show first
 * dismisses the current dialog and any pending auto-close, so the newest hint replaces the old
 * one. Info, success and error hints share one path: a text-only dialog, closed by autoDismiss
 * after 1500 ms. Loading hints stay until dismiss is called.
 */
package com.lorrero.jianbuzou.home.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrero.jianbuzou.R;

/**
 * 全局唯一的提示框: 加载中(带转圈, 需调用 dismiss 关闭)和
 * 信息/成功/失败提示(只有文字, 显示一会儿自动关闭). 新的提示会替换正在显示的提示.
 * 在后台线程调用时转到主线程执行.
 */
public class SimpleHUD {

	/** 信息提示自动关闭的时间(毫秒) */
	private static final long INFO_DURATION = 1500;

	/**
	 * Holds the dialog now showing, or null; holding it keeps its Activity reachable until dismiss
	 * clears it.
	 */
	private static Dialog dialog;
	private static Handler handler;
	/**
	 * A single shared Runnable, so removeCallbacks can cancel a pending auto-close when a newer
	 * hint appears.
	 */
	private static final Runnable autoDismiss = new Runnable() {
		@Override
		public void run() {
			dismiss();
		}
	};

	private static synchronized Handler handler() {
		// Recreated if missing or bound to another looper, so posts always run on the main thread.
		if (handler == null || handler.getLooper() != Looper.getMainLooper()) {
			handler = new Handler(Looper.getMainLooper());
		}
		return handler;
	}

	public static void showLoadingMessage(final Context context, final String msg, final boolean cancelable) {
		// Off the main thread the call is reposted and returns at once, so the dialog appears
		// after the work already queued on the main thread.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			handler().post(new Runnable() {
				@Override
				public void run() {
					show(context, msg, true, cancelable);
				}
			});
			return;
		}
		show(context, msg, true, cancelable);
	}

	public static void showLoadingMessage(Context context, int msgId, boolean cancelable) {
		// A null context is dropped here because getString needs one; the string overloads pass
		// null on to show, which rejects it.
		if (context != null) {
			showLoadingMessage(context, context.getString(msgId), cancelable);
		}
	}

	public static void showInfoMessage(Context context, String msg) {
		// Info, success and error hints look the same; only their text differs.
		showAutoDismiss(context, msg);
	}

	public static void showInfoMessage(Context context, int msgId) {
		if (context != null) {
			showAutoDismiss(context, context.getString(msgId));
		}
	}

	public static void showSuccessMessage(Context context, String msg) {
		showAutoDismiss(context, msg);
	}

	public static void showSuccessMessage(Context context, int msgId) {
		if (context != null) {
			showAutoDismiss(context, context.getString(msgId));
		}
	}

	public static void showErrorMessage(Context context, String msg) {
		showAutoDismiss(context, msg);
	}

	public static void showErrorMessage(Context context, int msgId) {
		if (context != null) {
			showAutoDismiss(context, context.getString(msgId));
		}
	}

	/**
	 * 关闭正在显示的提示框
	 */
	public static synchronized void dismiss() {
		// Reposting keeps dialog access on the main thread, and the lock is released as soon as
		// the post is queued.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			handler().post(new Runnable() {
				@Override
				public void run() {
					dismiss();
				}
			});
			return;
		}
		// Cancels any pending auto-close first, so it cannot close a hint shown after this one.
		handler().removeCallbacks(autoDismiss);
		if (dialog != null) {
			// Dismissing throws once the owning window is gone, so the error is swallowed and the
			// reference is cleared anyway.
			try {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			} catch (Exception e) {
				// 所属界面已销毁
			}
			dialog = null;
		}
	}

	private static void showAutoDismiss(final Context context, final String msg) {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			handler().post(new Runnable() {
				@Override
				public void run() {
					showAutoDismiss(context, msg);
				}
			});
			return;
		}
		// The timer is set only when a dialog really appeared; the Toast fallback returns false
		// and closes by itself.
		if (show(context, msg, false, true)) {
			handler().postDelayed(autoDismiss, INFO_DURATION);
		}
	}

	/**
	 * 只有 Activity 能承载对话框; 不是 Activity 时信息提示改用 Toast, 加载提示不显示
	 */
	private static synchronized boolean show(Context context, String msg, boolean loading, boolean cancelable) {
		// Clearing first holds even when the new show then fails, so a finishing Activity ends up
		// with no hint at all.
		dismiss();
		if (context == null) {
			return false;
		}
		// Dialogs need an Activity window, so with any other context a loading hint is skipped
		// without notice.
		if (!(context instanceof Activity)) {
			if (!loading) {
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
			return false;
		}
		if (((Activity) context).isFinishing()) {
			return false;
		}
		Dialog d = new Dialog(context, R.style.simple_hud);
		d.setContentView(R.layout.simple_hud);
		ProgressBar progress = (ProgressBar) d.findViewById(R.id.pb_simplehud);
		progress.setVisibility(loading ? View.VISIBLE : View.GONE);
		TextView text = (TextView) d.findViewById(R.id.tv_simplehud_message);
		text.setText(msg);
		// Empty or null text hides the text view, leaving only the spinner on a loading hint.
		text.setVisibility(msg == null || msg.length() == 0 ? View.GONE : View.VISIBLE);
		d.setCancelable(cancelable);
		// Touches outside never close the dialog; cancelable only governs the back key.
		d.setCanceledOnTouchOutside(false);
		try {
			// Showing fails when the Activity's window is unusable, and the field then stays null.
			d.show();
		} catch (Exception e) {
			return false;
		}
		dialog = d;
		return true;
	}
}
