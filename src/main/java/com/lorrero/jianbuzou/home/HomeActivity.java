/*
 * Hosts the main screen: five tab fragments share one content container, and a message list takes
 * its place when the message tab is chosen. currentTab records which fragment is showing, and -1
 * means the message list is visible. Messages come from two sources, chat conversations from
 * EMChatManager and app messages read from Messagedb, and are merged into superMessages for the
 * adapter. A broadcast, the sync handler and onResume all call refreshMessages to rebuild that
 * list. syncMessages asks the server for new messages through HttpApi, and the reply reaches
 * handler, which refreshes again.
 */
package com.lorrero.jianbuzou.home;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.igexin.sdk.PushManager;
import com.lorrero.jianbuzou.LorreroApplication;
import com.lorrero.jianbuzou.R;
import com.lorrero.jianbuzou.home.tabfragment.HomeFragment;
import com.lorrero.jianbuzou.db.Messagedb;
import com.lorrero.jianbuzou.entity.LoginUser;
import com.lorrero.jianbuzou.home.entity.EaseMobMessage;
import com.lorrero.jianbuzou.home.entity.SuperMessage;
import com.lorrero.jianbuzou.home.entity.WBMessage;
import com.lorrero.jianbuzou.home.getui.receiver.PushDemoReceiver;
import com.lorrero.jianbuzou.home.listener.OnNotificationListener;
import com.lorrero.jianbuzou.logic.Task;
import com.lorrero.jianbuzou.view.lorrero.LorreroAdapter;
import com.lorrero.jianbuzou.wanbuapi.HttpApi;
import com.lorrero.jianbuzou.home.tabfragment.MyselfFragment;
import com.lorrero.jianbuzou.home.tabfragment.CompeteFragmentM;
import com.lorrero.jianbuzou.home.entity.RegionInfo;
import com.lorrero.jianbuzou.home.tabfragment.DiscoveryFragment;
import com.lorrero.jianbuzou.home.tabfragment.RegionFragment;
import com.lorrero.jianbuzou.wanbuapi.LorreroApi;


/**
 * 首页：底部标签切换首页、比赛、发现、我的、专区各页，以及消息列表（聊天会话与应用消息，标签上为未读数）
 */
public class HomeActivity extends FragmentActivity implements View.OnClickListener, OnNotificationListener {

	/** 消息更新的广播（加好友、聊天登录后等） */
	public static final String ACTION_UPDATE_MESSAGE = "cn.com.lorrero.updatemessage";
	/**
	 * Task id for the message sync; handler refreshes only on messages whose what equals this
	 * value.
	 */
	private static final int TASK_SYNC_MESSAGE = 1300;

	/**
	 * Index i here must match fragments[i], because showTab, onClick and onCreate all rely on the
	 * two arrays lining up.
	 */
	private static final int[] TAB_IDS = { R.id.tab_home, R.id.tab_compete, R.id.tab_discovery, R.id.tab_myself,
			R.id.tab_region };

	private Fragment[] fragments;
	/**
	 * -1 means no fragment is showing, either because the message list is visible or because
	 * nothing has been shown yet.
	 */
	private int currentTab = -1;

	private ListView lvMessage;
	private TextView tvUnreadLabel;
	/**
	 * Shared with the adapter by reference, so refreshMessages fills it in place and then notifies
	 * the adapter rather than replacing the list.
	 */
	private final ArrayList<SuperMessage> superMessages = new ArrayList<SuperMessage>();
	private LorreroAdapter adapter;
	private Messagedb mdb;

	/**
	 * Registered in onCreate and unregistered in onDestroy; it rebuilds the list on each
	 * ACTION_UPDATE_MESSAGE broadcast.
	 */
	private final BroadcastReceiver messageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refreshMessages();
		}
	};

	/**
	 * Created while the activity is constructed on the UI thread, so refreshMessages runs on that
	 * thread.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == TASK_SYNC_MESSAGE) {
				refreshMessages();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_activity);
		LorreroApplication.LorreroApplicationgetInstance().addActivity(this);
		// 已登录进入首页时启动个推服务，PushDemoReceiver 收到 clientid 后为该用户绑定
		PushManager.getInstance().initialize(getApplicationContext());
		// The order must match TAB_IDS: home, compete, discovery, myself, region.
		fragments = new Fragment[] {
				new HomeFragment(), // 首页
				new CompeteFragmentM(), // 比赛
				new DiscoveryFragment(), // 发现
				new MyselfFragment(), // 我的
				new RegionFragment(), // 专区
		};
		for (int i = 0; i < TAB_IDS.length; i++) {
			TextView tab = (TextView) findViewById(TAB_IDS[i]);
			tab.setOnClickListener(this);
			// A null slot would hide its tab; with every slot filled, all five tabs show.
			tab.setVisibility(fragments[i] != null ? View.VISIBLE : View.GONE);
		}
		mdb = new Messagedb(this);
		lvMessage = (ListView) findViewById(R.id.lv_message);
		tvUnreadLabel = (TextView) findViewById(R.id.tv_unread_label);
		// superMessages is handed over here, so later changes to it appear after
		// notifyDataSetChanged.
		adapter = new LorreroAdapter(this, this, superMessages);
		lvMessage.setAdapter(adapter);
		findViewById(R.id.tab_message).setOnClickListener(this);
		registerReceiver(messageReceiver, new IntentFilter(ACTION_UPDATE_MESSAGE));
		// Shows the first non-null fragment, which is tab 0 as the array is built; if none
		// existed, currentTab would stay -1 and the message list would show instead.
		for (int i = 0; i < fragments.length; i++) {
			if (fragments[i] != null) {
				showTab(i);
				break;
			}
		}
		if (currentTab < 0) {
			showMessages();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 点击推送通知进入时显示消息列表
		SharedPreferences sp = getSharedPreferences("userstate.pre", Context.MODE_PRIVATE);
		// Either the saved preference or the static flag from PushDemoReceiver counts; both are
		// cleared before the list is shown, so a later resume does not reopen it.
		if (sp.getBoolean("fromGETUIclickIn", false) || PushDemoReceiver.fromGeTuiPush) {
			sp.edit().putBoolean("fromGETUIclickIn", false).commit();
			PushDemoReceiver.fromGeTuiPush = false;
			showMessages();
		}
		// Local data shows at once, and the server sync refreshes again when its reply arrives.
		refreshMessages();
		syncMessages();
	}

	@Override
	public void onClick(View v) {
		// The message tab is not in TAB_IDS, so it is handled apart from the others and also
		// starts a sync.
		if (v.getId() == R.id.tab_message) {
			showMessages();
			syncMessages();
			return;
		}
		for (int i = 0; i < TAB_IDS.length; i++) {
			if (TAB_IDS[i] == v.getId()) {
				showTab(i);
			}
		}
	}

	/** 显示第index个标签页 */
	public void showTab(int index) {
		// Choosing the current tab again does nothing, which also keeps the region tab from
		// loading a second time.
		if (index == currentTab) {
			return;
		}
		lvMessage.setVisibility(View.GONE);
		findViewById(R.id.home_content).setVisibility(View.VISIBLE);
		// 换下的标签页移除；首页只隐藏：它的计步页绑着计步服务，首页销毁时会清除用户的计步状态
		getSupportFragmentManager().executePendingTransactions();
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		for (Fragment fragment : fragments) {
			if (fragment != null && fragment != fragments[index] && fragment.isAdded()) {
				if (fragment instanceof HomeFragment) {
					transaction.hide(fragment);
				} else {
					transaction.remove(fragment);
				}
			}
		}
		// A hidden HomeFragment is shown again, while removed fragments and fragments never
		// visited are added to the container.
		if (fragments[index].isAdded()) {
			transaction.show(fragments[index]);
		} else {
			transaction.add(R.id.home_content, fragments[index]);
		}
		transaction.commit();
		// Runs the add at once so the region fragment is attached before its content load starts.
		if (fragments[index] instanceof RegionFragment) {
			getSupportFragmentManager().executePendingTransactions();
			loadRegion((RegionFragment) fragments[index]);
		}
		for (int i = 0; i < TAB_IDS.length; i++) {
			findViewById(TAB_IDS[i]).setSelected(i == index);
		}
		findViewById(R.id.tab_message).setSelected(false);
		// Set last, after the views match the new tab.
		currentTab = index;
	}

	/** 专区页：取我的专区，第一个专区的页面交给专区标签页；没有专区时显示提示 */
	private void loadRegion(final RegionFragment region) {
		// Read on the UI thread before the background thread starts.
		final String userid = String.valueOf(LoginUser.getInstance(this).getUserid());
		new Thread() {
			@Override
			public void run() {
				String resp = LorreroApi.GetmyCircle(HomeActivity.this, userid);
				// With no response, the region page is left as it is.
				if (resp == null) {
					return;
				}
				// A JSON null body gives null here, and the check below handles that case.
				final List<RegionInfo> regions = new Gson().fromJson(resp, new TypeToken<List<RegionInfo>>() {
				}.getType());
				// Updates the fragment on the UI thread: it passes an empty string when there is
				// no region, and otherwise only the first region's groupurl. For example, if two
				// regions come back, the second one is ignored.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						region.updateWebContent(regions == null || regions.isEmpty() ? "" : regions.get(0).getGroupurl());
					}
				});
			}
		}.start();
	}

	/** 显示消息列表 */
	public void showMessages() {
		// Nothing is removed, so the last fragment stays attached behind the hidden container;
		// setting currentTab to -1 makes the next showTab call always switch.
		findViewById(R.id.home_content).setVisibility(View.GONE);
		lvMessage.setVisibility(View.VISIBLE);
		for (int i = 0; i < TAB_IDS.length; i++) {
			findViewById(TAB_IDS[i]).setSelected(false);
		}
		findViewById(R.id.tab_message).setSelected(true);
		currentTab = -1;
	}

	/** 从服务器取新消息存入消息表，完成后刷新列表 */
	private void syncMessages() {
		int userid = LoginUser.getInstance(this).getUserid();
		// Skips the request when the user id is 0 or less.
		if (userid > 0) {
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("userid", userid);
			// handler is passed so the reply can come back as a TASK_SYNC_MESSAGE message and
			// trigger refreshMessages.
			new HttpApi(this, handler, new Task(TASK_SYNC_MESSAGE, param)).start();
		}
	}

	/** 重新读取聊天会话（新的在前）与应用消息 */
	public void refreshMessages() {
		// The list is rebuilt from scratch each time, so conversations that no longer exist drop
		// out.
		superMessages.clear();
		List<EMConversation> conversations = new ArrayList<EMConversation>();
		for (EMConversation c : EMChatManager.getInstance().getAllConversations().values()) {
			// Empty conversations are left out, so getLastMessage below is only called on
			// conversations that have messages.
			if (c.getMsgCount() > 0) {
				conversations.add(c);
			}
		}
		Collections.sort(conversations, new Comparator<EMConversation>() {
			@Override
			public int compare(EMConversation a, EMConversation b) {
				// The arguments are reversed to put the newest first: with last times 100 and 200,
				// the conversation at 200 comes first.
				return Long.compare(b.getLastMessage().getMsgTime(), a.getLastMessage().getMsgTime());
			}
		});
		for (EMConversation c : conversations) {
			superMessages.add(new EaseMobMessage(c));
		}
		// App messages follow all chat rows, in the order the query returns them.
		for (Map<String, Object> row : mdb.queryMessageList(LoginUser.getInstance(this).getUserid())) {
			superMessages.add(new WBMessage(row));
		}
		adapter.notifyDataSetChanged();
		updateUnreadLabel();
	}

	/** 消息标签上的未读数：聊天未读与应用消息未读之和 */
	public void updateUnreadLabel() {
		// The count adds chat unread messages to the app message counts. For example, 3 unread
		// chats plus rows with counts 2 and 0 shows 5, and a total of 0 hides the label.
		int count = EMChatManager.getInstance().getUnreadMsgsCount();
		for (Map<String, Object> row : mdb.queryMessageList(LoginUser.getInstance(this).getUserid())) {
			count += (Integer) row.get("count");
		}
		if (count > 0) {
			tvUnreadLabel.setText(String.valueOf(count));
			tvUnreadLabel.setVisibility(View.VISIBLE);
		} else {
			tvUnreadLabel.setVisibility(View.GONE);
		}
	}

	/** 消息列表删除一行后 */
	@Override
	public void notification() {
		// Only the label is recomputed here; the message list itself is not reloaded.
		updateUnreadLabel();
	}

	@Override
	protected void onDestroy() {
		// Paired with registerReceiver in onCreate.
		unregisterReceiver(messageReceiver);
		LorreroApplication.LorreroApplicationgetInstance().removeActivity(this);
		super.onDestroy();
	}
}
