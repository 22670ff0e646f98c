/*
 * Drives a single shared no-response timeout. startAlert schedules a wake-up broadcast to
 * BLEUploadActivity.AlertReceiver after a delay, cancelAlert removes it, and isAlerted reports
 * whether one was started and not yet cancelled. The instance, the AlarmManager and the flag are
 * all static, so every caller shares one timer state. getInstance must run before startAlert or
 * cancelAlert, because only getInstance fills alarmManager.
 */
package com.lorrero.jianbuzou.myself.ble.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.lorrero.jianbuzou.myself.ble.BLEUploadActivity;

public class AlertTimerUtil {
    private static AlertTimerUtil alertTimer;
    private static AlarmManager alarmManager;
    private static boolean alerted = false;

    private AlertTimerUtil() {
    }

    /**
     * Returns the one shared instance, but takes alarmManager from the given context again on
     * every call, not just the first.
     */
    public static AlertTimerUtil getInstance(Context context) {
        if (alertTimer == null) {
            alertTimer = new AlertTimerUtil();
        }
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        return alertTimer;
    }

    public void startAlert(Context context) {
        // Cancelling first means a repeated call restarts the countdown instead of leaving the
        // earlier alarm to fire.
        if (alerted) {
            cancelAlert(context);
        }
        // 创建一个pendingIntent，用于在时间到后通知BLEUploadActivity无回应
        alerted = true;
        Intent intent = new Intent(context, BLEUploadActivity.AlertReceiver.class);
        intent.setAction(ConstantUtil.INTENT_ACTION_NO_RESPONSE_CMD);
        // The component, action and request code 0x65 must match those in cancelAlert, because
        // AlarmManager finds the alarm to remove through an equal PendingIntent.
        PendingIntent pIntent = PendingIntent.getBroadcast(context, 0x65, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        // 设定响应时间为10秒
        alarmManager.set(AlarmManager.RTC_WAKEUP, (System.currentTimeMillis() + 10000), pIntent);
    }
    
    /**
     * Works like the ten-second version but with a caller-chosen delay: delayMills 3000 fires the
     * broadcast about three seconds after now on the wall clock, waking the device if needed.
     */
    public void startAlert(Context context, int delayMills) {
        if (alerted) {
            cancelAlert(context);
        }
        alerted = true;
        Intent intent = new Intent(context, BLEUploadActivity.AlertReceiver.class);
        intent.setAction(ConstantUtil.INTENT_ACTION_NO_RESPONSE_CMD);
        PendingIntent pIntent = PendingIntent.getBroadcast(context, 0x65, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, (System.currentTimeMillis() + delayMills), pIntent);
    }

    public void cancelAlert(Context context) {
        // The flag is cleared even when no alarm was pending, so a second call just leaves it
        // false.
        alerted = false;
        Intent intent = new Intent(context, BLEUploadActivity.AlertReceiver.class);
        intent.setAction(ConstantUtil.INTENT_ACTION_NO_RESPONSE_CMD);
        PendingIntent pIntent = PendingIntent.getBroadcast(context, 0x65, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        alarmManager.cancel(pIntent);
    }

    public boolean isAlerted() {
        return alerted;
    }

}
