/*
 * Shows a new-version prompt. A caller fills the four static fields, then calls
 * doNewVersionUpdate, which posts an AlertDialog to the UI thread of the stored activity. The
 * update button hands the download address to whatever app handles ACTION_VIEW. Any dismissal sets
 * AboutActivity.isclick back to true.
 */
package com.lorrero.jianbuzou.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.lorrero.jianbuzou.R;
import com.lorrero.jianbuzou.myself.activity.AboutActivity;

/**
 * 版本更新：检查到新版本后，调用方填好新版本名、下载地址和更新说明，再由doNewVersionUpdate提示用户更新
 */
public class UpdateUtil {

	/**
	 * Must be set before doNewVersionUpdate runs. The method copies it into a local, so the dialog
	 * and its button keep that activity even if the field changes later.
	 */
	public static Activity activity;
	public static String newVerName;
	public static String upgradeurl;
	public static String updatelog;

	/** 提示新版本；“更新”交给系统打开下载地址。可在后台线程调用，提示框在界面线程显示 */
	public static void doNewVersionUpdate() {
		final Activity a = activity;
		a.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(a)
						.setTitle(a.getString(R.string.update_found, newVerName))
						.setMessage(updatelog)
						.setPositiveButton(R.string.update_now, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// upgradeurl is read when the button is pressed, not when the
								// dialog was built.
								a.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(upgradeurl)));
							}
						})
						.setNegativeButton(R.string.more_later, null)
						.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								// Runs on every dismissal, whichever button or back press closed
								// the dialog.
								AboutActivity.isclick = true;
							}
						}).show();
			}
		});
	}
}
