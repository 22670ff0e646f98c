package com.lorrero.jianbuzou.home;

import java.util.List;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.lorrero.jianbuzou.LorreroApplication;
import com.lorrero.jianbuzou.R;
import com.lorrero.jianbuzou.entity.LoginUser;
import com.lorrero.jianbuzou.home.entity.RegionInfo;
import com.lorrero.jianbuzou.home.tabfragment.DiscoveryFragment;
import com.lorrero.jianbuzou.home.tabfragment.RegionFragment;
import com.lorrero.jianbuzou.wanbuapi.LorreroApi;

/**
 * 首页：底部标签切换首页、比赛、发现、我的、专区各页
 */
public class HomeActivity extends FragmentActivity implements View.OnClickListener {

	private static final int[] TAB_IDS = { R.id.tab_home, R.id.tab_compete, R.id.tab_discovery, R.id.tab_myself,
			R.id.tab_region };

	private Fragment[] fragments;
	private int currentTab = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_activity);
		LorreroApplication.LorreroApplicationgetInstance().addActivity(this);
		fragments = new Fragment[] {
				null, // 首页
				null, // 比赛
				new DiscoveryFragment(), // 发现
				null, // 我的
				new RegionFragment(), // 专区
		};
		for (int i = 0; i < TAB_IDS.length; i++) {
			TextView tab = (TextView) findViewById(TAB_IDS[i]);
			tab.setOnClickListener(this);
			tab.setVisibility(fragments[i] != null ? View.VISIBLE : View.GONE);
		}
		for (int i = 0; i < fragments.length; i++) {
			if (fragments[i] != null) {
				showTab(i);
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < TAB_IDS.length; i++) {
			if (TAB_IDS[i] == v.getId()) {
				showTab(i);
			}
		}
	}

	/** 显示第index个标签页 */
	public void showTab(int index) {
		if (index == currentTab) {
			return;
		}
		getSupportFragmentManager().beginTransaction().replace(R.id.home_content, fragments[index]).commit();
		if (fragments[index] instanceof RegionFragment) {
			getSupportFragmentManager().executePendingTransactions();
			loadRegion((RegionFragment) fragments[index]);
		}
		for (int i = 0; i < TAB_IDS.length; i++) {
			findViewById(TAB_IDS[i]).setSelected(i == index);
		}
		currentTab = index;
	}

	/** 专区页：取我的专区，第一个专区的页面交给专区标签页；没有专区时显示提示 */
	private void loadRegion(final RegionFragment region) {
		final String userid = String.valueOf(LoginUser.getInstance(this).getUserid());
		new Thread() {
			@Override
			public void run() {
				String resp = LorreroApi.GetmyCircle(HomeActivity.this, userid);
				if (resp == null) {
					return;
				}
				final List<RegionInfo> regions = new Gson().fromJson(resp, new TypeToken<List<RegionInfo>>() {
				}.getType());
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						region.updateWebContent(regions == null || regions.isEmpty() ? "" : regions.get(0).getGroupurl());
					}
				});
			}
		}.start();
	}

	@Override
	protected void onDestroy() {
		LorreroApplication.LorreroApplicationgetInstance().removeActivity(this);
		super.onDestroy();
	}
}
