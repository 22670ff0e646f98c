/*
 * Handles the broadcast fired when the user taps a notification posted by PushDemoReceiver. It
 * zeroes the per-type counters in PushDemoReceiver's static fields, cancels the app's
 * notifications and stores a click flag in "userstate.pre". Then, going by the two SystemUtils
 * checks, it either starts LorreroAndroidActivity with HomeActivity on top (app alive and in
 * background) or starts the package's launch intent (app not alive). When the app is alive and in
 * the foreground, it starts nothing.
 */
package com.lorrero.jianbuzou.home.getui.receiver;

import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.lorrero.jianbuzou.LorreroAndroidActivity;
import com.lorrero.jianbuzou.home.HomeActivity;
import com.lorrero.jianbuzou.home.getui.util.SystemUtils;

/**
 * 当用户点击通知栏消息的时候，系统会对此消息发送一个广播，BroadcastReceiver接收到广播后，会启动一个Activity。
 *
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class NotificationReceiver extends BroadcastReceiver {
	private SharedPreferences sharedPreferencesUser;
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("yao", "NotificationReceiver==onReceive");
		Log.d("yao", "!!!NotificationReceiver==upload_remindNum:"
				+ PushDemoReceiver.upload_remindNum
				+ "  !!!NotificationReceiver==newestMessTypeNum:"
				+ PushDemoReceiver.newestMessTypeNum);
		sharedPreferencesUser = context.getSharedPreferences("userstate.pre",
				Context.MODE_PRIVATE);
		// Static flag read elsewhere to tell that the app was entered from a push message.
		PushDemoReceiver.fromGeTuiPush = true;
		PushDemoReceiver.jzzsNum = 0;
		PushDemoReceiver.jskbNum = 0;
		PushDemoReceiver.removefriendNum = 0;
		PushDemoReceiver.validateNum = 0;
		PushDemoReceiver.validate_chumNum = 0;
		PushDemoReceiver.befriendNum = 0;
		PushDemoReceiver.befriendChumNum = 0;
		// With the counters back at zero, the next push of any type is shown as "[1条]", because
		// JSONAnalysis counts up from these values; newestMessTypeNum keeps its old value until
		// the next parse.
		PushDemoReceiver.upload_remindNum = 0;
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// cancelAll removes every notification this app has posted, not only the tapped one, so
		// the display matches the counters just cleared.
		notificationManager.cancelAll();
		Log.d("yao", "NotificationReceiver==upload_remindNum:"
				+ PushDemoReceiver.upload_remindNum
				+ "  NotificationReceiver==newestMessTypeNum:"
				+ PushDemoReceiver.newestMessTypeNum);
		//判断程序是否在运行状态
		sharedPreferencesUser.edit().putBoolean("fromGETUIclickIn", true).commit();
		if (SystemUtils.isAppAlive(context, context.getPackageName())) {
			if (SystemUtils.isAPPisBackground(context, context.getPackageName())) {
				Intent intent1=new Intent(context, LorreroAndroidActivity.class);
				intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Intent intent2=new Intent(context, HomeActivity.class);
				intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// startActivities builds a back stack with HomeActivity shown above
				// LorreroAndroidActivity; the first intent needs FLAG_ACTIVITY_NEW_TASK because a
				// receiver context is not an activity.
				Intent[] intents={intent1,intent2};
				context.startActivities(intents);
			}
		}else{
			Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			// RESET_TASK_IF_NEEDED with NEW_TASK brings up the app's task the way a launcher tap
			// would.
			launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED );
	        context.startActivity(launchIntent);
		}
	}
}
