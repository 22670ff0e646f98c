/*
 * Ties each subclass instance to the application's activity list for its lifetime: it registers
 * after the framework's creation step and unregisters before its teardown. The support callbacks
 * do nothing until overridden.
 */
package com.lorrero.jianbuzou;

import android.app.Activity;
import android.os.Bundle;

/**
 * 界面基类：创建时加入LorreroApplication的界面列表，销毁时移除，removeAllActivity()可结束全部界面。
 * IActivitySupport的方法默认不做事，子类按需重写。
 */
public class RootActivity extends Activity implements IActivitySupport {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LorreroApplication.LorreroApplicationgetInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		LorreroApplication.LorreroApplicationgetInstance().removeActivity(this);
		super.onDestroy();
	}

	@Override
	public void showToast(String msg, int type) {
	}

	@Override
	public void showDialog() {
	}

	@Override
	public boolean hasLocationGPS() {
		// Unless overridden, reports GPS as unavailable.
		return false;
	}

	@Override
	public void OpenLocationGPS() {
	}
}
