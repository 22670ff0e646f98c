/*
 * Holds the main task queue. Screens register through addActivity or addFragment, and addTask runs
 * each Task's HTTP call on one background thread in submission order, posting the result to the
 * main thread. There, findTarget picks the registered screen that should receive it, and refresh
 * maps the task number to that screen's refresh call. CASE is a shared status copied from HttpApi
 * after each call; exitApp clears the registrations and stops the service.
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
import com.lorrero.jianbuzou.discovery.talk.ILorreroActivity;
import com.lorrero.jianbuzou.wanbuapi.HttpApi;
import com.lorrero.jianbuzou.home.fragment.BloodFragment;
import com.lorrero.jianbuzou.home.fragment.GlucoseFragment;
import com.lorrero.jianbuzou.home.fragment.RecipeFragment;
import com.lorrero.jianbuzou.home.fragment.WeightFragment;
import com.lorrero.jianbuzou.myself.info.BasicInfoActivity;
import com.lorrero.jianbuzou.view.personal.PersonalMaterialActivity;

/**
 * 任务队列：任务在后台线程依次执行，结果在主线程交给发起任务的界面的refresh()。
 * 参数fromActivity指明发起界面的类名，没有时交给最近加入的界面。
 */
public class MainService extends Service {

	public static int CASE;
	public static String ERROR_MSG = "";
	/** 已加入的界面（Activity或Fragment） */
	public static List<Object> appActivities = new ArrayList<Object>();

	private static final ExecutorService worker = Executors.newSingleThreadExecutor();

	/**
	 * contains uses equals, so a screen registered twice is kept once and keeps its first position
	 * in the search order.
	 */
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
		// The Handler is bound to the main looper, so delivery and every refresh call run on the
		// UI thread whichever thread called addTask.
		final Handler handler = new Handler(Looper.getMainLooper());
		worker.execute(new Runnable() {
			@Override
			public void run() {
				final Object result = HttpApi.doTask(LorreroApplication.getContext(), task);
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

	/** 发起任务的界面：最近加入的fromActivity同名者，否则最近加入的ILorreroActivity */
	static ILorreroActivity findTarget(List<Object> list, Task task) {
		Object from = task.getTaskParam() == null ? null : task.getTaskParam().get("fromActivity");
		ILorreroActivity last = null;
		// The scan starts from the end so the latest registration wins. Example: the list holds
		// screens A then B, and fromActivity is "A". B does not match and is kept as the fallback,
		// then A matches and is returned. With "C", nothing matches and B is returned; with no
		// parameter, B is returned at once. Entries that do not implement ILorreroActivity are
		// skipped, and only a parameter equal to the simple class name matches.
		for (int i = list.size() - 1; i >= 0; i--) {
			Object o = list.get(i);
			if (o instanceof ILorreroActivity) {
				if (from == null || o.getClass().getSimpleName().equals(from)) {
					return (ILorreroActivity) o;
				}
				if (last == null) {
					last = (ILorreroActivity) o;
				}
			}
		}
		return last;
	}

	private static void deliver(Task task, Object result) {
		refresh(findTarget(appActivities, task), task, result, CASE);
	}

	/** 按任务号把结果交给界面：各界面约定的刷新标志与参数 */
	static void refresh(ILorreroActivity target, Task task, Object result, int status) {
		if (target == null) {
			return;
		}
		// Task numbers not listed end with no refresh. The fragment constants must be compile-time
		// constants distinct from the literal numbers, or the switch does not compile.
		switch (task.getTaskID()) {
		case 1: // 登录：成功为(1, RespUserLogin)，失败为(返回码)
			if (result != null) {
				target.refresh(1, result);
			} else {
				target.refresh(status);
			}
			break;
		case 3: // 客服电话：(1, RespPhoneService, 返回码；101为连接失败)
		case 8: // 找回密码：(1, 是否成功, 返回码)
			target.refresh(1, result, status);
			break;
		case BloodFragment.TASK_BLOOD: // 首页数据页（血压、血糖、体重、处方）：(任务号, 应答)
		case GlucoseFragment.TASK_GLUCOSE:
		case WeightFragment.TASK_WEIGHT:
		case RecipeFragment.TASK_RECIPE:
			target.refresh(task.getTaskID(), result);
			break;
		case 10: // 上传头像：(2, "200"成功 / "-1"失败)
			target.refresh(BasicInfoActivity.REFRESH_HEADUPLOAD, result != null ? result : "-1");
			break;
		case 13: // 加好友请求：(1, 是否发出)
			target.refresh(PersonalMaterialActivity.REFRESH_ADD_FRIEND, result);
			break;
		case 30: // 邀请（招呼消息）：(6, 是否发出)
			target.refresh(PersonalMaterialActivity.REFRESH_DZH_PAGE, result);
			break;
		case 38: // 用户资料：(5, UserInfoResp，失败为null)
			target.refresh(PersonalMaterialActivity.REFRESH_PERSONAL_INFO, result);
			break;
		}
	}

	public static void exitApp(Context context) {
		appActivities.clear();
		context.stopService(new Intent(context, MainService.class));
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
