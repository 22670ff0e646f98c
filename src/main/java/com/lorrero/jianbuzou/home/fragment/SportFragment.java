package com.lorrero.jianbuzou.home.fragment;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.lorrero.jianbuzou.LorreroApplication;
import com.lorrero.jianbuzou.home.step.service.StepService;

/**
 * 首页“今天”步数页（计步服务通知点击的目标）
 */
public class SportFragment extends Fragment {

	/** 停止计步服务（退出登录时，页面不必已显示） */
	public void doOnDestory() {
		Context context = LorreroApplication.getContext();
		context.stopService(new Intent(context, StepService.class));
	}
}
