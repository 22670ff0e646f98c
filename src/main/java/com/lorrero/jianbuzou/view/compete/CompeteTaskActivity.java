/*
 * Shows a user's unfinished competition tasks for one group and lets them open a popup for each
 * task, to take it up or to share it. On start, a network check picks the source. Online, request
 * 110 fills noReadList and the list, and stores new tasks in MyCompeteTaskDB. Offline, the stored
 * rows fill taskList and, through Gson, noReadList. A row click stores the type in the static
 * TASKTYPE and posts to handler, which builds the popup with initMenu and shows it. The buttons
 * send request 111 or 118 or share to WeChat Moments, and the results return through handler and
 * hasShared.
 */
package com.lorrero.jianbuzou.view.compete;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.google.gson.Gson;
import com.lorrero.jianbuzou.R;
import com.lorrero.jianbuzou.RootActivity;
import com.lorrero.jianbuzou.db.MyCompeteTaskDB;
import com.lorrero.jianbuzou.entity.resp.CompeteTaskListResp;
import com.lorrero.jianbuzou.home.util.NetUtils;
import com.lorrero.jianbuzou.logic.MainService;
import com.lorrero.jianbuzou.logic.Task;
import com.lorrero.jianbuzou.util.DateUtil;
import com.lorrero.jianbuzou.util.MyHandler;
import com.lorrero.jianbuzou.util.ShareHelper;
import com.lorrero.jianbuzou.util.ToastUtil;
import com.lorrero.jianbuzou.view.customview.RoadListView;
import com.lorrero.jianbuzou.wanbuapi.HttpApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements AfterShareListener so the ShareHelper built in share, given this activity as its
 * listener, can call back hasShared.
 */
public class CompeteTaskActivity extends RootActivity implements
		ShareHelper.AfterShareListener {

	/**
	 * Click handlers treat list position 1 as the first task and read the data at position - 1.
	 */
	private RoadListView listView_task;
	private Button btn_ClicktoComplete;

	private LinearLayout intruduceLayout;
	private Button btn_LaterDo;
	private Button btn_close;

	/**
	 * Recreated at each use: initDBData, handler case 110 and hasShared each make a new
	 * MyCompeteTaskDB on the application context.
	 */
	private MyCompeteTaskDB taskDB; 

	private PopupWindow popupWindow;
	private TextView title;
	/**
	 * Set once in initPopView; the popup is four fifths of it wide, e.g. 1080 gives 864.
	 */
	private int screenWidth;
	private int screenHeight;;
	private ImageView btn_return;

	/**
	 * Set when a share task's introduction or complete button is pressed; share passes it to
	 * ShareHelper.
	 */
	private String shareurl;
	/**
	 * Static, so all instances share it; each click sets it to one of the five type constants, and
	 * initMenu and its button listeners read it at the moment they run, not when they were built.
	 */
	private static int TASKTYPE = 0;
	/**
	 * Reply text of request 116; "1" means the reward was granted.
	 */
	private String sharedresult;

	private TextView tv_task;
	private TextView tv_closeTime;
	private TextView tv_reward;

	private TextView taskIntruduction;

	/**
	 * Handed to ShareHelper; each result it receives goes to prompt with its flag.
	 */
	MyHandler<Activity> mHandler;
	/**
	 * Public and static; set to true just before a share task opens WeChat Moments.
	 */
	public static boolean isTaskShare = false;
	private MyAdapter mAdatper; 

	/**
	 * The offline click sets it to the clicked row, and MyAdapter.getView also assigns each row it
	 * binds, so it holds whichever ran last; offline, the share link and share read shareurl and
	 * taskname from it.
	 */
	private Map<String, Object> compTask;
	/**
	 * Raw list position of the last click; the share link and share read noReadList at position_id
	 * - 1, while initMenu uses its own position argument.
	 */
	public static int position_id; // 页面点击的position

	/**
	 * Task types 1 to 5; each matches the typeid string of the same digit and the message what
	 * that a click posts.
	 */
	private final int JIANZOU = 1;
	private final int BAIKE = 2;
	private final int SHARE = 3;
	private final int JIANCE = 4;
	private final int WENJUAN = 5;

	private int userid;
	private int belong;
	private String belongid; // 公用的组ID编号
	/**
	 * When false, share shows a loading toast instead of sharing.
	 */
	private boolean iscanshare = true; // 分享时是否赋值
	private boolean flag;
	// 未读任务标志
	private boolean unReadTask = false;
	/**
	 * Map form of the tasks: read from the database offline, or built from each network reply in
	 * case 110 so an offline click still has rows to read.
	 */
	ArrayList<Map<String, Object>> taskList = new ArrayList<Map<String, Object>>(); 

	/**
	 * Copied from the chosen task when a complete button is pressed, then read by handler cases
	 * 111 and 118 and by initShareData; taskid must hold only digits, since those places parse it
	 * with Integer.parseInt.
	 */
	private String taskid = "";
	private String gettime = "";

	/**
	 * Task objects the popup always reads; filled in list order by case 110 online and by
	 * initDBData offline.
	 */
	private List<CompeteTaskListResp> noReadList = new ArrayList<CompeteTaskListResp>();

	StringBuffer buf = new StringBuffer();

	/**
	 * Loads no data itself; onStart, which runs next, calls getData. initView must run before the
	 * listener below so listView_task exists.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.lorrero_compete_task);

		MainService.addActivity(this);
		initView();

		initPopView();

		Log.d("zhongyao", "列表-->OnCreate");

		listView_task.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Kept in a static field for the share link and share, which run later.
				position_id = position; 
				// Online, the type comes from noReadList; offline, it comes from the database row,
				// which is also kept in compTask.
				if (NetUtils.checkNetWorkStatu(CompeteTaskActivity.this)) {
					// arg1 carries the raw position to initMenu, which subtracts one; what equals
					// the task type, and handler cases 1 to 5 all build and show the popup.
					Message msg = new Message();
					if (noReadList.get(position - 1).getTypeid().equals("1")) {
						TASKTYPE = JIANZOU;
						msg.arg1 = position;
						msg.what = 1;
						handler.sendMessage(msg);
					} else if (noReadList.get(position - 1).getTypeid().equals("2")) {
						TASKTYPE = BAIKE;
						msg.arg1 = position;
						msg.what = 2;
						handler.sendMessage(msg);
					} else if (noReadList.get(position - 1).getTypeid().equals("3")) {

						TASKTYPE = SHARE;
						msg.arg1 = position;
						msg.what = 3;
						handler.sendMessage(msg);
					} else if (noReadList.get(position - 1).getTypeid().equals("4")) {

						TASKTYPE = JIANCE;
						msg.arg1 = position;
						msg.what = 4;
						handler.sendMessage(msg);
					} else if (noReadList.get(position - 1).getTypeid().equals("5")) {
						TASKTYPE = WENJUAN;
						msg.arg1 = position;
						msg.what = 5;
						handler.sendMessage(msg);
					}
					// Disabled so a second tap can't open another popup while one is up; the popup
					// buttons enable it again.
					listView_task.setEnabled(false);
				} else {
					// compTask is set here, before the type test, so the share link and share can
					// read this row later.
					compTask = taskList.get(position - 1); 
					Message msg = new Message();
					if (compTask.get("typeid").equals("1")) {
						TASKTYPE = JIANZOU;
						msg.arg1 = position;
						msg.what = 1;
						handler.sendMessage(msg);
					} else if (compTask.get("typeid").equals("2")) {
						TASKTYPE = BAIKE;
						msg.arg1 = position;
						msg.what = 2;
						handler.sendMessage(msg);
					} else if (compTask.get("typeid").equals("3")) {

						TASKTYPE = SHARE;
						msg.arg1 = position;
						msg.what = 3;
						handler.sendMessage(msg);
					} else if (compTask.get("typeid").equals("4")) {

						TASKTYPE = JIANCE;
						msg.arg1 = position;
						msg.what = 4;
						handler.sendMessage(msg);
					} else if (compTask.get("typeid").equals("5")) {
						TASKTYPE = WENJUAN;
						msg.arg1 = position;
						msg.what = 5;
						handler.sendMessage(msg);
					}

					listView_task.setEnabled(false);
				}

			}
		});

	}

	/**
	 * 获取数据 --本地网络
	 */
	private void getData() {
		// NetUtils is checked once per call; a network change afterwards doesn't switch the list
		// already shown.
		if (NetUtils.checkNetWorkStatu(this)) {
			initData();
		} else {
			initDBData();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Runs on the first start and on every return, so the list is fetched again each time the
		// activity comes back.
		getData();
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		View topbar = (View) findViewById(R.id.topbar_task);

		title = (TextView) topbar.findViewById(R.id.title2); 
		btn_return = (ImageView) topbar.findViewById(R.id.back);
		title.setText("未完成任务列表"); 

		btn_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Intent intent = getIntent();
		// userid and belong default to 0 when the extra is missing; belongid may be null and goes
		// as is into the request and the database queries.
		userid = intent.getIntExtra("userid", 0);
		belong = intent.getIntExtra("belong", 0);
		belongid = intent.getStringExtra("belongid");
		listView_task = (RoadListView) findViewById(R.id.listView_task);
		listView_task.setEnabled(true);

		// ShareSDK is set up here so it is ready before any share.
		ShareSDK.initSDK(this);

		// Each result goes to prompt, which shows a toast only when the flag is false.
		mHandler = new MyHandler<Activity>(this, new MyHandler.DealResult() {
			@Override
			public void dealResult(Message msg, boolean flag) {
				prompt(msg, flag);
			}
		});
	}

	/**
	 * 数据库显示数据内容初始化
	 */
	public void initDBData() {
		taskDB = new MyCompeteTaskDB(getApplicationContext());
		// Rows are queried by group id and by the user id as a string.
		taskList = taskDB.queryCompeteTask(belongid, String.valueOf(userid));

		// On an empty or null result only a toast shows; taskList still takes that result, while
		// the adapter and noReadList stay as they were.
		if (taskList == null || taskList.size() <= 0) {
			ToastUtil.showToastCentre(this, "竞赛任务数据库获取为空");
		} else {
			// 弹窗与完成按钮读取noReadList，离线时由数据库中的任务填充
			Gson gson = new Gson();
			noReadList = new ArrayList<CompeteTaskListResp>();
			for (Map<String, Object> row : taskList) {
				// Each row map is turned into a JSON tree and read back as a CompeteTaskListResp,
				// so a column only carries over when its key matches a field Gson maps in that
				// class.
				noReadList.add(gson.fromJson(gson.toJsonTree(row), CompeteTaskListResp.class));
			}
			// The adapter keeps taskList itself, the same list the offline click path reads.
			mAdatper = new MyAdapter(this, taskList);
			listView_task.setAdapter(mAdatper);
		}

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Android calls onStart right after this callback, and onStart also calls getData.
		getData();
	}

	/**
	 * 初始化PopupWindow
	 */
	private void initPopView() {
		// get screenWidth and screenHeight
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		// The width sizes the popup in initMenu.
		screenHeight = getWindowManager().getDefaultDisplay().getHeight();

	}

	/**
	 * Builds a new popup for the clicked item each time. position is the raw list position, so the
	 * data index is position - 1. The popup's text always comes from noReadList, which initDBData
	 * also fills from the stored rows when the list is offline.
	 */
	protected void initMenu(final int position) {

		// Any popup still open is dismissed first, so at most one exists at a time.
		dismissPopupWindow();
		View popupView = getLayoutInflater().inflate(
				R.layout.competetask_popwindow, null);

		// The views are looked up in each new popup and stored in fields, so the fields point at
		// the latest popup.
		tv_task = (TextView) popupView.findViewById(R.id.tv_task);
		tv_closeTime = (TextView) popupView.findViewById(R.id.tv_closeTime);
		tv_reward = (TextView) popupView.findViewById(R.id.tv_reward);

		intruduceLayout = (LinearLayout) popupView
				.findViewById(R.id.intruduceLayout);
		taskIntruduction = (TextView) popupView
				.findViewById(R.id.taskIntruduction);

		btn_LaterDo = (Button) popupView.findViewById(R.id.btn_LaterDo);
		btn_ClicktoComplete = (Button) popupView
				.findViewById(R.id.btn_ClicktoComplete);

		btn_close = (Button) popupView.findViewById(R.id.btn_close);

		// 菜单项点击监听初始化
		if (TASKTYPE == JIANZOU) {
			btn_LaterDo.setVisibility(View.GONE);
			btn_ClicktoComplete.setVisibility(View.GONE);

			btn_close.setVisibility(View.VISIBLE);
		} else if (TASKTYPE == BAIKE) { // 百科任务
			btn_LaterDo.setVisibility(View.VISIBLE);
			btn_ClicktoComplete.setVisibility(View.VISIBLE);
			btn_close.setVisibility(View.GONE);

		} else if (TASKTYPE == WENJUAN) {
			btn_LaterDo.setVisibility(View.VISIBLE);
			btn_ClicktoComplete.setVisibility(View.VISIBLE);
			btn_close.setVisibility(View.GONE);
		} else if (TASKTYPE == JIANCE) {

			btn_LaterDo.setVisibility(View.GONE);
			btn_ClicktoComplete.setVisibility(View.GONE);

			btn_close.setVisibility(View.VISIBLE);

		} else if (TASKTYPE == SHARE) { // 分享
			btn_LaterDo.setVisibility(View.VISIBLE);
			btn_ClicktoComplete.setVisibility(View.VISIBLE);

			btn_close.setVisibility(View.GONE);

			// Only share tasks make the introduction clickable; a tap opens
			// CompeteTaskShareActivity with the task's link.
			intruduceLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(CompeteTaskActivity.this,
							CompeteTaskShareActivity.class);
					// Online, position_id - 1 is the same row this popup was built for, because
					// the click stored both values.
					if (NetUtils.checkNetWorkStatu(CompeteTaskActivity.this)) {
						shareurl = noReadList.get(position_id - 1)
								.getShareurl().toString();
					} else {
						shareurl = compTask.get("shareurl").toString();
					}

					// An empty link or the literal text "null" shows a toast instead of opening
					// the page; the list is enabled again either way.
					if (shareurl == null || shareurl.equals("") || shareurl.equals("null")) {
						ToastUtil.showToastCentre(CompeteTaskActivity.this,
								R.string.share_url_empty);
					} else {
						intent.putExtra("shareurl", shareurl);
						startActivity(intent);
					}
					listView_task.setEnabled(true);
				}
			});
		}

		// The text always comes from noReadList at position - 1, so that list must hold the
		// clicked row both online and offline.
		tv_task.setText(noReadList.get(position - 1).getTaskname().toString());
		// closetime is a number held as a string; it is parsed as a long timestamp and shown as
		// yyyy-MM-dd, and non-numeric text makes parseLong throw.
		long timestamp = Long.parseLong(noReadList.get(position - 1)
				.getClosetime().toString());
		String closetime = DateUtil.formatData("yyyy-MM-dd", timestamp);
		tv_closeTime.setText(closetime); 

		// e.g. jilijuli 5 shows 完成奖励5公里.
		tv_reward.setText("完成奖励" + noReadList.get(position - 1).getJilijuli()
				+ "公里");

		// The description is HTML and is rendered through Html.fromHtml.
		taskIntruduction.setText(Html.fromHtml(noReadList.get(position - 1)
				.getDescription()));

		// Closes the popup without taking up the task.
		btn_LaterDo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissPopupWindow();
				listView_task.setEnabled(true);
			}
		});

		// TASKTYPE is read when the button is pressed; the walk and check branches do nothing,
		// since their popups hide this button.
		btn_ClicktoComplete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (TASKTYPE == JIANZOU) {
					// 作废，无该项

				} else if (TASKTYPE == BAIKE) {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("userid", userid);
					map.put("taskid",
							Integer.valueOf(noReadList.get(position - 1)
									.getTaskid().toString())); 
					map.put("gettime", noReadList.get(position - 1).getGettime()
							.toString());
					// Request 111 takes up an encyclopedia task, with user id, task id as an
					// Integer, and the time the task was taken. Its reply, the time the quiz
					// allows, opens the quiz for them.
					taskid = noReadList.get(position - 1).getTaskid().toString();
					gettime = noReadList.get(position - 1).getGettime().toString();
					// HttpApi is given handler, whose case 111 receives the reply.
					Task task = new Task(111, map);
					HttpApi item = new HttpApi(CompeteTaskActivity.this,
							handler, task);
					item.start();
					// The popup closes at once, and the list is enabled again below, before any
					// reply comes.
					dismissPopupWindow();
				} else if (TASKTYPE == WENJUAN) {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("userid", userid);
					map.put("taskid",
							Integer.valueOf(noReadList.get(position - 1)
									.getTaskid().toString())); 
					map.put("gettime", noReadList.get(position - 1).getGettime()
							.toString());
					// Request 118 takes up a questionnaire task, with the same three fields as
					// request 111. Its reply opens the questionnaire.
					taskid = noReadList.get(position - 1).getTaskid().toString();
					gettime = noReadList.get(position - 1).getGettime().toString();
					// The reply goes to handler case 118, which opens the questionnaire.
					Task task = new Task(118, map);
					HttpApi item = new HttpApi(CompeteTaskActivity.this,
							handler, task);
					item.start();
					dismissPopupWindow();

				} else if (TASKTYPE == SHARE) {
					// The link is read again from the clicked row, since the introduction link may
					// never have been tapped.
					shareurl = noReadList.get(position - 1).getShareurl()
							.toString();
					taskid = noReadList.get(position - 1).getTaskid().toString();
					gettime = noReadList.get(position - 1).getGettime()
							.toString();
					isTaskShare = true;
					// The share also needs the taskid and gettime set above, because hasShared
					// uses them once the share is done.
					share(WechatMoments.NAME);// 微信朋友圈

				} else if (TASKTYPE == JIANCE) {
					// 作废，无该项

				}
				// Runs for every type, but the popup stays open for share tasks because that
				// branch doesn't dismiss it.
				listView_task.setEnabled(true);
			}
		});

		// The only button shown for walk and check tasks.
		btn_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissPopupWindow();
				listView_task.setEnabled(true);
			} 
		});

		// Sized to four fifths of the screen width, e.g. 720 gives 576, and to the height of its
		// content.
		popupWindow = new PopupWindow(popupView, screenWidth * 4 / 5,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(),
				(Bitmap) null));
	}

	/**
	 * 微信朋友圈
	 * 
	 * @param shareName
	 */
	@SuppressWarnings("deprecation")
	private void share(String shareName) {

		// content stays empty, so the share carries only the title, link and icon.
		StringBuffer content = new StringBuffer();

		if (iscanshare) {
			ShareHelper sHelper = new ShareHelper(this, mHandler);
			sHelper.setListener(this);
			int sharePlat = 4;
			Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.icon);

			String mTitle = "";
			// The title comes from noReadList online, or from compTask, which the offline click
			// set.
			if (NetUtils.checkNetWorkStatu(CompeteTaskActivity.this)) {
				mTitle = noReadList.get(position_id - 1).getTaskname()
						.toString();
			} else {
				mTitle = compTask.get("taskname").toString();
			}

			// Uses the shareurl field that the complete button set just before this call.
			sHelper.toWeichatShare(shareName, shareurl, content.toString(),
					mTitle, bitmap, sharePlat, null);
		} else {
			ToastUtil.showToastCentre(this, R.string.loading);
		}
	}

	/**
	 * 显示popupWindow
	 */
	private void show() {
		// popupWindow must already be built; handler always calls initMenu before this.
		popupWindow.showAtLocation(title, Gravity.CENTER_VERTICAL, 0, 0);
	}

	/**
	 * 关闭popupWindow
	 */
	private void dismissPopupWindow() {
		if (popupWindow != null) {
			popupWindow.dismiss();
			// Clearing the field makes later calls, such as the one in onDestroy, do nothing.
			popupWindow = null;
		}
	}

	private void initData() {
		// Request 110 asks for this user's task list in the given group; the reply arrives in
		// handler case 110.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userid", userid);
		// 从Intent 中取出
		map.put("belong", belong);
		map.put("belongid", belongid);
		Task task = new Task(110, map);
		HttpApi item = new HttpApi(this, handler, task);
		item.start();
	}

	private void prompt(Message msg, boolean flag) {
		if (!flag) {
			// msg.obj must be a String here.
			Toast.makeText(this, (String) msg.obj, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Binds the network list of CompeteTaskListResp; it keeps the list it was given, the same
	 * object as noReadList.
	 */
	private class RemoteAdapter extends BaseAdapter {

		private Context mContext;
		private List<CompeteTaskListResp> mdata;
		private LayoutInflater mInflater;

		public RemoteAdapter(Context context, List<CompeteTaskListResp> taskList) {
			mContext = context;
			mdata = taskList;
			mInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			return mdata.size();
		}

		@Override
		public Object getItem(int position) {
			return mdata.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// 复用 convertView 和 holder
			ViewHolder holder = null;
			Log.d("TAG", "getView -----");
			// New rows get a ViewHolder stored as their tag; recycled rows read it back instead of
			// looking up their views again.
			if (convertView == null) {

				holder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.lorrero_compete_task_list_item, null);

				holder.iv_taskImage = (ImageView) convertView
						.findViewById(R.id.iv_taskImage);
				holder.tv_taskName = (TextView) convertView
						.findViewById(R.id.tv_taskName);
				holder.tv_taskCloseTime = (TextView) convertView
						.findViewById(R.id.tv_taskCloseTime);
				holder.tv_completion = (TextView) convertView
						.findViewById(R.id.tv_completion);
				holder.tv_unreadtaskmark = (TextView) convertView
						.findViewById(R.id.tv_unreadtaskmark);

				convertView.setTag(holder); // 缓存view
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			CompeteTaskListResp CompTask = mdata.get(position);

			// 是否显示小圆点

			if (CompTask.getState().equals("0")) {
				// state "0" marks an unread task with the dot; any other value hides it, which a
				// recycled row needs.
				holder.tv_unreadtaskmark.setVisibility(View.VISIBLE);
			} else {
				holder.tv_unreadtaskmark.setVisibility(View.GONE);
			}

			if (CompTask.getTypeid().equals("1")) {
				holder.iv_taskImage.setImageResource(R.drawable.jianbuzouicon);
			} else if (CompTask.getTypeid().equals("2")) {
				holder.iv_taskImage.setImageResource(R.drawable.baikeicon);
			} else if (CompTask.getTypeid().equals("3")) {
				holder.iv_taskImage.setImageResource(R.drawable.shareicon);
			} else if (CompTask.getTypeid().equals("4")) {
				holder.iv_taskImage.setImageResource(R.drawable.ic_task_jiance);
			} else if (CompTask.getTypeid().equals("5")) {
				holder.iv_taskImage.setImageResource(R.drawable.ic_task_wenjuan);

			}
			holder.tv_taskName.setText(CompTask.getTaskname().toString());

			// Both times are numeric strings parsed as long timestamps and shown as start ~ close
			// in yyyy.MM.dd.
			long timestart = Long
					.parseLong(CompTask.getStarttime().toString());
			String starttime = DateUtil.formatData("yyyy.MM.dd", timestart);

			long timestamp = Long
					.parseLong(CompTask.getClosetime().toString());
			String closetime = DateUtil.formatData("yyyy.MM.dd", timestamp);

			holder.tv_taskCloseTime.setText(starttime + " ~ " + closetime);

			// Only the first character is tested: "0" or "0.0" shows 未开始, while "12" shows 进行中.
			if (CompTask.getCompletion().toString().startsWith("0")) {
				holder.tv_completion.setText("未开始");
				holder.tv_completion.setBackgroundResource(R.drawable.task_undone_bg);

			} else {
				holder.tv_completion.setText("进行中");
				holder.tv_completion.setBackgroundResource(R.drawable.task_finish_bg);
			}

			return convertView;
		}
	}

	/**
	 * Same row layout as RemoteAdapter, but over the maps read from the database.
	 */
	private class MyAdapter extends BaseAdapter {

		private Context mContext;
		private ArrayList<Map<String, Object>> mdata;
		private LayoutInflater mInflater;

		public MyAdapter(Context context, ArrayList<Map<String, Object>> taskList) {
			mContext = context;
			mdata = taskList;
			mInflater = LayoutInflater.from(mContext);
		}

		/**
		 * Only swaps the list; the caller must call notifyDataSetChanged for the rows to redraw.
		 */
		public void updateItem(ArrayList<Map<String, Object>> taskList) {
			mdata = taskList;
		}

		@Override
		public int getCount() {
			return mdata.size();
		}

		@Override
		public Object getItem(int position) {
			return mdata.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// 复用 convertView 和 holder
			ViewHolder holder = null;
			Log.d("TAG", "getView -----");
			if (convertView == null) {

				holder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.lorrero_compete_task_list_item, null);

				holder.iv_taskImage = (ImageView) convertView
						.findViewById(R.id.iv_taskImage);
				holder.tv_taskName = (TextView) convertView
						.findViewById(R.id.tv_taskName);
				holder.tv_taskCloseTime = (TextView) convertView
						.findViewById(R.id.tv_taskCloseTime);
				holder.tv_completion = (TextView) convertView
						.findViewById(R.id.tv_completion);
				holder.tv_unreadtaskmark = (TextView) convertView
						.findViewById(R.id.tv_unreadtaskmark);

				convertView.setTag(holder); // 缓存view
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Writes the activity's compTask field, not a local, so each bound row replaces it.
			compTask = mdata.get(position);

			// 是否显示小圆点
			if ((Integer) compTask.get("isreadtask") == 0) {
				holder.tv_unreadtaskmark.setVisibility(View.VISIBLE);
			} else {
				holder.tv_unreadtaskmark.setVisibility(View.GONE);
			}

			if (compTask.get("typeid").equals("1")) {
				holder.iv_taskImage.setImageResource(R.drawable.jianbuzouicon);
			} else if (compTask.get("typeid").equals("2")) {
				holder.iv_taskImage.setImageResource(R.drawable.baikeicon);
			} else if (compTask.get("typeid").equals("3")) {
				holder.iv_taskImage.setImageResource(R.drawable.shareicon);
			} else if (compTask.get("typeid").equals("4")) {
				holder.iv_taskImage.setImageResource(R.drawable.ic_task_jiance);
			} else if (compTask.get("typeid").equals("5")) {
				holder.iv_taskImage.setImageResource(R.drawable.ic_task_wenjuan);

			}
			holder.tv_taskName.setText(compTask.get("taskname").toString());

			long timestart = Long.parseLong(compTask.get("starttime")
					.toString());
			String starttime = DateUtil.formatData("yyyy.MM.dd", timestart);

			long timestamp = Long.parseLong(compTask.get("closetime")
					.toString());
			String closetime = DateUtil.formatData("yyyy.MM.dd", timestamp);

			holder.tv_taskCloseTime.setText(starttime + " ~ " + closetime);

			// Same first-character test as in RemoteAdapter.
			if (compTask.get("completion").toString().startsWith("0")) {
				holder.tv_completion.setText("未开始");
				holder.tv_completion.setBackgroundResource(R.drawable.task_undone_bg);

			} else {
				holder.tv_completion.setText("进行中");
				holder.tv_completion.setBackgroundResource(R.drawable.task_finish_bg);
			}

			return convertView;
		}
	}

	/**
	 * Called back by ShareHelper. It updates the stored task, reopens this activity with the same
	 * extras so the list reloads, and then claims the share reward.
	 */
	@Override
	public void hasShared() {
		taskDB = new MyCompeteTaskDB(getApplicationContext());
		// taskid was set by the share task's complete button.
		taskDB.deleteAndUpdataTask(String.valueOf(userid), taskid);

		Intent intent = new Intent(CompeteTaskActivity.this,
				CompeteTaskActivity.class);
		// All extras are copied, so userid, belong and belongid carry over to the new instance.
		intent.putExtras(getIntent());
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.in_from_left_second,
				R.anim.out_to_right_second);
		// 分享之后得积分
		initShareData();

	}

	private void initShareData() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userid", userid);
		// parseInt needs taskid to hold only digits; the reply goes to handler case 116.
		map.put("taskid", Integer.parseInt(taskid));
		map.put("gettime", gettime); 
		Task task = new Task(116, map);
		HttpApi item = new HttpApi(this, handler, task);
		item.start();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Any open popup is dismissed so it doesn't outlive the activity.
		dismissPopupWindow();
	}

	/**
	 * Row views cached per list item by both adapters.
	 */
	private class ViewHolder {
		private ImageView iv_taskImage;
		private TextView tv_taskName;
		private TextView tv_taskCloseTime;
		private TextView tv_completion;
		public TextView tv_unreadtaskmark;
	}

	/**
	 * 处理列表点击和网络请求结果的Handler
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Cases 1 to 5 come from list clicks; 110, 111, 116 and 118 match the Task codes of
			// the requests sent from this class.
			switch (msg.what) {

			case 1:

				// Every click type builds and shows the popup the same way; TASKTYPE, set before
				// the message was sent, picks the buttons.
				initMenu(msg.arg1); 
				show(); 
				break;

			case 2: // 点击百科任务

				initMenu(msg.arg1); 
				show();

				break;
			case 3: // 点击分享处理

				initMenu(msg.arg1); 
				show();
				break;
			case 4:

				initMenu(msg.arg1); 
				show();
				break;

			case 5:

				initMenu(msg.arg1); 
				show();
				break;

			case 116: // 领取分享积分奖励
				sharedresult = (String) msg.obj;
				// Only the reply "1" shows the reward toast; any other value, or null, is ignored.
				if (sharedresult != null && sharedresult.equals("1")) {
					ToastUtil.showToastCentre(CompeteTaskActivity.this,
							R.string.you_get_the_task_award);
				}
				break;

			case 111: // 领取百科任务：按返回的答题时限（秒）打开答题
			case 118: // 领取问卷任务：打开问卷
				// A null reply opens nothing.
				if (msg.obj != null) {
					Intent exam = new Intent(CompeteTaskActivity.this,
							msg.what == 111 ? CompeteTaskBaikeActivity.class : QuestionnaireTaskActivity.class);
					if (msg.what == 111) {
						// The time limit goes into a static field before the activity starts; text
						// with non-digits makes parseInt throw.
						CompeteTaskBaikeActivity.second = Integer.parseInt(msg.obj.toString().trim());
					}
					exam.putExtra("userid", userid);
					// taskid and gettime come from the fields the complete button set.
					exam.putExtra("taskid", Integer.parseInt(taskid));
					exam.putExtra("gettime", gettime);
					startActivity(exam);
				}
				break;

			// 接受任务列表数据处理
			case 110:
				// clear empties the old list, which the previous RemoteAdapter still holds, before
				// the reply replaces it; msg.obj must be a List of CompeteTaskListResp.
				noReadList.clear();
				noReadList = (List<CompeteTaskListResp>) msg.obj;
				// 存入数据库，离线时显示
				taskDB = new MyCompeteTaskDB(getApplicationContext());
				// 同时填充taskList，供断网后点击时读取
				taskList = new ArrayList<Map<String, Object>>();
				Gson gson = new Gson();
				for (CompeteTaskListResp item : noReadList) {
					// Each task is read by Gson into a raw HashMap, where any JSON number becomes
					// a Double.
					taskList.add(gson.fromJson(gson.toJsonTree(item), HashMap.class));
					// Tasks already stored for this group and task id are skipped, so repeated
					// fetches add no duplicates.
					if (!taskDB.isHasCompeteTask(belongid, item.getTaskid())) {
						taskDB.saveTasks(item);
					}
				}

				RemoteAdapter remoteAdapter = new RemoteAdapter(
						CompeteTaskActivity.this, noReadList);

				// A new adapter is set on every reply, and the list redraws from it.
				listView_task.setAdapter(remoteAdapter);

				break;

			default:
				break;
			}
		}
	};
}
