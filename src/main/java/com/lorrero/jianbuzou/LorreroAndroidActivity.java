/*
 * Chooses between silent and manual login at launch. If the local login database has a last user
 * and the saved setting status is 0, a login task for that user is queued on MainService.
 * Otherwise LoginActivity opens. The task's reply comes back through refresh(), which reuses
 * LoginActivity's helpers to record the login and pick the next screen.
 */
package com.lorrero.jianbuzou;

import java.util.Map;

import android.content.Intent;
import android.os.Bundle;

import com.igexin.sdk.PushManager;
import com.lorrero.jianbuzou.db.Logindb;
import com.lorrero.jianbuzou.db.SaveLogin;
import com.lorrero.jianbuzou.discovery.talk.ILorreroActivity;
import com.lorrero.jianbuzou.entity.resp.RespUserLogin;
import com.lorrero.jianbuzou.logic.MainService;
import com.lorrero.jianbuzou.logic.Task;
import com.lorrero.jianbuzou.view.login.LoginActivity;

/**
 * 启动界面：本机保存的最近登录用户且未注销时自动登录进入首页，否则打开登录界面
 */
public class LorreroAndroidActivity extends RootActivity implements ILorreroActivity {

	/**
	 * Kept from init() because refresh() receives only the server's login reply, and loginSuccess
	 * still needs the password.
	 */
	private String password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lorrero_start);
		// 启动个推服务，clientid 由 PushDemoReceiver 收到
		PushManager.getInstance().initialize(getApplicationContext());
		init();
	}

	@Override
	public void init() {
		Map<String, String> user = new Logindb(this).queryLastUser();
		if (user == null || new SaveLogin().getSettingStaus(this) != 0) {
			openLogin();
			return;
		}
		password = user.get("password");
		MainService.addActivity(this);
		MainService.addTask(new Task(1,
				LoginActivity.loginParams(this, user.get("username"), password, "LorreroAndroidActivity")));
	}

	@Override
	public void refresh(Object... params) {
		MainService.appActivities.remove(this);
		// Any reply other than REFRESH_LOGIN falls back to the manual login screen.
		if ((Integer) params[0] == LoginActivity.REFRESH_LOGIN) {
			RespUserLogin user = (RespUserLogin) params[1];
			boolean bb = LoginActivity.loginSuccess(this, user, password);
			startActivity(LoginActivity.nextScreen(this, user, bb, "LorreroAndroidActivity"));
			finish();
		} else {
			openLogin();
		}
	}

	private void openLogin() {
		startActivity(new Intent(this, LoginActivity.class));
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MainService.appActivities.remove(this);
	}
}
