/*
 * Handles the alarm broadcast by posting a notification built from its time and repeat extras;
 * tapping the notification opens AlertManagerActivity and clears it.
 */
package com.lorrero.jianbuzou.myself.alarm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * 健康闹钟到点：AlertManagerActivity用AlarmManager设定的广播，附带repeat（重复）与time（时间）。
 * 在通知栏显示提醒，点开进入健康闹钟。
 */
public class AlarmClockReceiver extends BroadcastReceiver {

	private static final String CHANNEL = "lorrero_alarm";

	@Override
	public void onReceive(Context context, Intent intent) {
		String repeat = intent.getStringExtra("repeat");
		String time = intent.getStringExtra("time");
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		// Notification channels exist from API 26; creating a channel whose id already exists
		// leaves it in place, so this can run on every alarm.
		if (Build.VERSION.SDK_INT >= 26) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL, "健康闹钟", NotificationManager.IMPORTANCE_HIGH));
			builder = new Notification.Builder(context, CHANNEL);
		} else {
			builder = new Notification.Builder(context);
		}
		Intent open = new Intent(context, AlertManagerActivity.class);
		open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pi = PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_IMMUTABLE);
		builder.setSmallIcon(android.R.drawable.ic_popup_reminder).setContentTitle("健康闹钟")
				.setContentText(time + " " + repeat + "的提醒时间到了").setContentIntent(pi).setAutoCancel(true);
		// The id comes from the time text, so a later alarm with the same time replaces the
		// earlier notification while different times stay side by side; a null time uses id 0.
		nm.notify(time == null ? 0 : time.hashCode(), builder.build());
	}
}
