/*
 * Shows a timed quiz for one competition task. onCreate reads the user id, task id and fetch time
 * from the launching Intent, then starts two background requests through HttpApi: one for the
 * question list (task 112) and one for the allowed answer count (task 110). Both replies arrive at
 * the single Handler, keyed by msg.what. Each row is either a single-choice radio group or four
 * multiple-choice boxes, and every pick writes letters into the shared answer map keyed by exam
 * id. A Timer counts the static second down and submits at zero, the commit button submits on
 * demand, and the submit reply (task 113) shows the outcome, may drop the task from the local
 * database and closes the screen.
 */
package com.lorrero.jianbuzou.view.compete;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrero.jianbuzou.R;
import com.lorrero.jianbuzou.RootActivity;
import com.lorrero.jianbuzou.db.MyCompeteTaskDB;
import com.lorrero.jianbuzou.entity.LoginUser;
import com.lorrero.jianbuzou.entity.resp.CompeteTaskListBaikeResp;
import com.lorrero.jianbuzou.entity.resp.CompeteTaskListResp;
import com.lorrero.jianbuzou.home.util.SharedPerferenceUtil;
import com.lorrero.jianbuzou.logic.MainService;
import com.lorrero.jianbuzou.logic.Task;
import com.lorrero.jianbuzou.util.ToastUtil;
import com.lorrero.jianbuzou.view.customview.RoadListView;
import com.lorrero.jianbuzou.wanbuapi.HttpApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 百科任务列表
 */
public class CompeteTaskBaikeActivity extends RootActivity {
	static final String tag = "tag";
	public static final int SUCCESS = 0;
	public static final int FAILURE = 1;
	private ImageView btn_return;
	private TextView title;
	private RoadListView listView_task;
	private MyAdapter mAdatper;
	private ProgressDialog waitdialog = null;
	/**
	 * Row most recently touched: getView and every answer listener overwrite it before reading it,
	 * so its value only has meaning inside a single call.
	 */
	private CompeteTaskListBaikeResp compBaikeTask;//参加的百科任务
	private ArrayList<CompeteTaskListBaikeResp> mdata = new ArrayList<CompeteTaskListBaikeResp>();
	/**
	 * Sent as answerData with the submit request; initDataSubmit always reduces it to exactly one
	 * element, the answer map below.
	 */
	private ArrayList<Map<String, String>> answerData = new ArrayList<Map<String, String>>();
	/**
	 * Answers collected so far, exam id to chosen letters, e.g. e1 to A and e2 to BD; a radio pick
	 * replaces the value, while checkboxes append or remove single letters.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	private TextView tv_timer;//题目列表的计时
	/**
	 * Countdown state shared by every instance. minute is forced to 0 when questions load, and
	 * second holds the remaining seconds. The value 1000 hides the timer and starts no countdown,
	 * and -1 is restored in onDestroy.
	 */
	public static int minute=-1;
	public static int second=-1;
	private int userid;
	private int taskid;
	private String gettime;
	private String result;
	/**
	 * Scratch values for the checkbox listeners; options is cleared after each change, so the next
	 * change starts from the map's stored value or from empty.
	 */
	String examid="";
	String options="";
	Timer timer;
	TimerTask timerTask;
	private RelativeLayout timerLayout;
	private LinearLayout btnLayout;
	private Button btn_cancel;
	private Button btn_commit;
	private MyCompeteTaskDB taskDB;
	/**
	 * Allowed number of answers for this task, taken from the 110 reply; it stays empty when no
	 * returned entry has a matching task id.
	 */
	private String answerCount="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lorrero_compete_task_baike);
		MainService.addActivity(this);
		
		// initView must run before initData, because it reads userid, taskid and gettime from the
		// Intent, which the list request sends, and it creates the dialog and adapter that the 112
		// reply uses.
		initView();
		initData();
		getAnswerNum();
	}
	/**
	 * Created on the main thread, so HttpApi replies and the Timer's posted messages are all
	 * handled on the main thread in order of arrival.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			//获取答题次数的handler
			case 110:
				List<CompeteTaskListResp> list = (List<CompeteTaskListResp>) msg.obj;
				for (CompeteTaskListResp competeTaskListResp : list) {
					// taskid is an int, so it is turned into text before comparing with the string
					// id, e.g. 42 matches "42"; if several entries match, the last one wins.
					if (String.valueOf(taskid).equals(competeTaskListResp.getTaskid())) {
						answerCount = competeTaskListResp.getAnswernum();
						Log.e("compete", "taskid" + taskid);
						Log.e("compete", "answerCount" + answerCount);
					}
				}
				break;
			//获取百科列表的handler
			case 112:
				// arg1 carries the outcome: -100 is a network failure, -1 a server failure, and 1
				// a reply whose list is in obj.
				if(msg.arg1 == -100){
					waitdialog.dismiss();
					ToastUtil.showToastCentre(CompeteTaskBaikeActivity.this,
							R.string.lorrero_network_error);
				}else if(msg.arg1 == 1){
					ArrayList<CompeteTaskListBaikeResp> tempmdata =(ArrayList<CompeteTaskListBaikeResp>)msg.obj;
					if(tempmdata!=null && tempmdata.size()>0){
						// Rows are appended, not replaced, and the adapter holds this same list
						// object, so notifying it is enough to show them.
						mdata.addAll(tempmdata);
						mAdatper.notifyDataSetChanged();
						waitdialog.dismiss();
						// The countdown runs in seconds only: pinning minute to 0 sends every
						// timer message straight to the seconds logic.
						minute = 0;
						// When second is 1000 the timer stays hidden and no Timer is scheduled,
						// leaving submission to the commit button alone.
						if (second == 1000) {
							timerLayout.setVisibility(View.GONE);
							tv_timer.setVisibility(View.GONE);
						} else {
							// 设置定时器
							timerTask = new TimerTask() {
								public void run() {
									Message msg = Message.obtain();
									msg.what = 0x72;
									handler.sendMessage(msg);
								}
							};
							timer = new Timer();
							// The first run fires at once, then every 1000 ms; the task only posts
							// 0x72, so the countdown and all view updates run on the main thread.
							timer.schedule(timerTask, 0, 1000);
							timerLayout.setVisibility(View.VISIBLE);
							tv_timer.setVisibility(View.VISIBLE);
						}
						btnLayout.setVisibility(View.VISIBLE);
					}else if(tempmdata== null){
						waitdialog.dismiss();
						listView_task.setVisibility(View.GONE);
						ToastUtil.showToastCentre(CompeteTaskBaikeActivity.this, "获取的数据为空");
					}else if(tempmdata.size()==0){
						ToastUtil.showToastCentre(CompeteTaskBaikeActivity.this,"没有更多任务啦");
					}
				}else if (msg.arg1 == -1) {
					waitdialog.dismiss();
					ToastUtil.showToastCentre(CompeteTaskBaikeActivity.this,
							R.string.lorrero_server_error);
				}
				break;
			//提交答案的handler
			case 113:
				if(msg.arg1 == -100){
					waitdialog.dismiss();
					ToastUtil.showToastCentre(CompeteTaskBaikeActivity.this,
							R.string.lorrero_network_error);
				}else if(msg.arg1 == 1){
					result = (String) msg.obj;
					waitdialog.dismiss();
					taskDB = new MyCompeteTaskDB(CompeteTaskBaikeActivity.this);
					// Result codes: 1 completed with reward, 2 failed, 0 not completed, 3 already
					// completed, 4 already failed; each listed code makes the commit button
					// unclickable.
					if (result != null && result.equals("1")) {
						ToastUtil.showToastCentre(CompeteTaskBaikeActivity.this, "任务完成,恭喜您获得任务奖励");
						 btn_commit.setClickable(false);
					} else if (result != null&& result.equals("2")) {
						ToastUtil.showToastCentre(CompeteTaskBaikeActivity.this, "任务失败");
						 btn_commit.setClickable(false);
					} else if (result != null&& result.equals("0")) {
						ToastUtil.showToastCentre(CompeteTaskBaikeActivity.this, "任务未完成，未获得任务奖励");
						 btn_commit.setClickable(false);
					} else if (result != null && result.equals("3")) {
						ToastUtil.showToastCentre(CompeteTaskBaikeActivity.this,"该任务已经被完成");
						 btn_commit.setClickable(false);
					} else if (result != null && result.equals("4")) {
						ToastUtil.showToastCentre(CompeteTaskBaikeActivity.this,"该任务已经失败了");
						 btn_commit.setClickable(false);
					}
					int position_id = CompeteTaskActivity.position_id;
					// Compares the locally stored answer count with the allowed count from the 110
					// reply, as text. When they match, e.g. both are 3, the task is deleted and
					// updated in the local database; otherwise it stays available.
					String num = taskDB.getAnswerNum(String.valueOf(userid),String.valueOf(taskid));
					if (String.valueOf(answerCount).equals(num)) {
						Log.e("compete", "答题次数已用完");
						taskDB.deleteAndUpdataTask(String.valueOf(userid), String.valueOf(taskid));
					} else {
						Log.e("compete", "可以继续答");
					}
					// When memoryRoute is set, the flag is cleared and the screen closes without
					// the slide; otherwise it closes with the left-in, right-out slide. The back
					// and cancel buttons follow the same pattern.
					if(ActiveSummary.memoryRoute){
						finish();
						ActiveSummary.memoryRoute=false;
					}else{
						finish();
						overridePendingTransition(R.anim.in_from_left_second,
								R.anim.out_to_right_second);
					}
				} else if (msg.arg1 == -1) {
					waitdialog.dismiss();
					ToastUtil.showToastCentre(CompeteTaskBaikeActivity.this,
							R.string.lorrero_server_error);
				}
				break;
			// Acts only while minute is 0. A message that finds second already at 0 submits and
			// stops the timer; otherwise second drops by one and is shown. Trace with second = 3:
			// the screen shows 02, 01, then 0, and the fourth message submits.
			case 0x72:
				if (minute == 0) {
					if (second == 0) {
						tv_timer.setText("0");
						
						// A fresh dialog is shown because the 113 reply dismisses whatever
						// waitdialog refers to.
						waitdialog = new ProgressDialog(CompeteTaskBaikeActivity.this);
						waitdialog.setMessage("提交中...");
						waitdialog.setIndeterminate(true);
						waitdialog.setCancelable(true);
						waitdialog.show();
						initDataSubmit();
						
						// Cancelled right after the submit starts, so no later message can trigger
						// a second automatic submit.
						if (timer != null) {
							timer.cancel();
							timer = null;
						}
						if (timerTask != null) {
							timerTask = null;
						}
					} else {
						second--;
						String minuteString = "";
						String timeString = "";
						// minuteString is always empty, so only seconds appear: 10 or more as is,
						// 1 to 9 with a leading zero, e.g. 7 becomes 07.
						if (second >= 10) {
							timeString = minuteString + second;
							tv_timer.setText(timeString);
						} else if (second >= 1 && second <= 9) {
							timeString = minuteString + "0" + second;
							tv_timer.setText(timeString);
						} else if (second == 0) {
							tv_timer.setText("0");
						}
					}
				}
				break;
			}
		}
	};
	//获取答题次数
		private void getAnswerNum(){
			// Asks for the answer counts of the user's tasks in the activity whose id is stored
			// under activeid in the ACTIVEID preferences. An unset id is sent as the empty
			// default, and belong is fixed at 2.
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("userid", LoginUser.getInstance(this).getUserid());
			map.put("belong", 2);
			SharedPerferenceUtil sp = new SharedPerferenceUtil(this,"ACTIVEID");
			String activeid = (String) sp.getParam("activeid", "");
			map.put("belongid", activeid);
			Task task = new Task(110, map); 
			HttpApi httpApi = new HttpApi(CompeteTaskBaikeActivity.this, handler, task);
			httpApi.start();
		}
	private void initData(){
		// Request 112 for this task's question list; userid and taskid are 0 and gettime is null
		// when the Intent lacks them.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userid", userid);
		map.put("taskid", taskid);
		map.put("gettime", gettime);
		Task task = new Task(112, map); 
		HttpApi httpApi = new HttpApi(CompeteTaskBaikeActivity.this, handler, task);
		httpApi.start();
	}
	//提交数据
	protected void initDataSubmit() {
		// Whichever branch runs, answerData ends up holding the one shared answer map itself, not
		// a copy, so repeated submits never stack up entries.
		if (answerData.isEmpty()) {
			answerData.add(map);
		} else {
			answerData.clear();
			answerData.add(map);
		}
		
		// This local map shadows the answer field from here on and holds only the request
		// parameters for task 113.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userid", userid);
		map.put("taskid", taskid);
		map.put("gettime", gettime);
		map.put("answerData", answerData);
		Task task = new Task(113, map);
		HttpApi httpApi = new HttpApi(this, handler, task);
		httpApi.start();
		
	}
	private void initView(){
		// Shown before anything loads; the 112 reply dismisses it.
		waitdialog = new ProgressDialog(this);
		waitdialog.setMessage("加载中...");
		waitdialog.setIndeterminate(true);
		waitdialog.setCancelable(true);
		waitdialog.show();
		
		View topbar = findViewById(R.id.topbar_task);
		title = (TextView)topbar.findViewById(R.id.title2);
		btn_return = (ImageView)topbar.findViewById(R.id.back);
		title.setText("百科任务列表");
		btn_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(ActiveSummary.memoryRoute){
					finish();
					ActiveSummary.memoryRoute=false;
				}else{
					finish();
					overridePendingTransition(R.anim.in_from_left_second,
							R.anim.out_to_right_second);
				}
			}
		});
		Intent intent = getIntent();
		userid = intent.getIntExtra("userid", 0);
		taskid = intent.getIntExtra("taskid", 0);
		gettime = intent.getStringExtra("gettime");
		
		tv_timer = (TextView)findViewById(R.id.tv_timer);
		timerLayout = (RelativeLayout)findViewById(R.id.timerLayout);
		btnLayout = (LinearLayout)findViewById(R.id.btnLayout);
		btn_cancel = (Button)findViewById(R.id.btn_cancel);
		btn_commit = (Button)findViewById(R.id.btn_commit);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(ActiveSummary.memoryRoute){
					finish();
					ActiveSummary.memoryRoute=false;
				}else{
					finish();
					overridePendingTransition(R.anim.in_from_left_second,
							R.anim.out_to_right_second);
				}
			}
		});
		// Submits whatever the answer map holds at click time; there is no check that every
		// question has been answered.
		btn_commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//提交
				waitdialog = new ProgressDialog(CompeteTaskBaikeActivity.this);
				waitdialog.setMessage("提交中...");
				waitdialog.setIndeterminate(true);
				waitdialog.setCancelable(true);
				waitdialog.show();
				initDataSubmit();
			}
		});
		
		listView_task = (RoadListView) findViewById(R.id.listView_task);
		mAdatper = new MyAdapter(this, mdata);
		// A blank white button serves as the list footer; it is added before setAdapter, which
		// older Android versions require for footer views.
		Button buttonFooter=new Button(this);
		buttonFooter.setText("");
		buttonFooter.setBackgroundColor(0xffffffff);
		listView_task.addFooterView(buttonFooter);
		listView_task.setAdapter(mAdatper);
	}
	@Override
	protected void onDestroy() {
		// Stopping the Timer keeps it from posting messages to the handler after the screen is
		// gone.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (timerTask != null) {
			timerTask = null;
		}
		super.onDestroy();
		// The static countdown values are reset to -1 for the next instance of this screen.
		minute=-1;
		second=-1;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For the back key, the screen closes with the slide only when memoryRoute is clear; in
		// every case the event is still passed on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(!ActiveSummary.memoryRoute){
				CompeteTaskBaikeActivity.this.finish();
				CompeteTaskBaikeActivity.this.overridePendingTransition(
						R.anim.in_from_left_second, R.anim.out_to_right_second);
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	//列表数据的绑定
	private class MyAdapter extends BaseAdapter {
		private ArrayList<CompeteTaskListBaikeResp> mdata;
		private LayoutInflater mInflater;
		private Context mContext;
		private int imageWight;// 宽度
		private int position;
		private int imageheight;// 高度
		private String answerMuti="";
		/**
		 * Per-letter check state for multiple-choice rows: indexes 0 to 3 are mapA to mapD, each
		 * keyed by row position.
		 */
		private List<Map<Integer,Boolean>> list = new ArrayList<Map<Integer,Boolean>>();
		HashMap<Integer, Boolean> mapA = new HashMap<Integer, Boolean>();
		HashMap<Integer, Boolean> mapB = new HashMap<Integer, Boolean>();
		HashMap<Integer, Boolean> mapC = new HashMap<Integer, Boolean>();
		HashMap<Integer, Boolean> mapD = new HashMap<Integer, Boolean>();

		
		public MyAdapter(Context context, ArrayList<CompeteTaskListBaikeResp> mdata) {
			
			// Prefills positions 0 to 19 with false in all four maps. Each pass appends the same
			// four maps, and later additions only go to the end, so list.get(0) to get(3) are
			// always mapA, mapB, mapC and mapD.
			for (int j = 0; j < 20; j++) {
				mapA.put(j, false);
				mapA.put(j, false);
				mapA.put(j, false);
				mapA.put(j, false);
				
				mapB.put(j, false);
				mapB.put(j, false);
				mapB.put(j, false);
				mapB.put(j, false);
				
				mapC.put(j, false);
				mapC.put(j, false);
				mapC.put(j, false);
				mapC.put(j, false);
				
				mapD.put(j, false);
				mapD.put(j, false);
				mapD.put(j, false);
				mapD.put(j, false);
				
				list.add(mapA);
				list.add(mapB);
				list.add(mapC);
				list.add(mapD);
			}
			mContext = context;
			this.mdata = mdata;
			mInflater = LayoutInflater.from(mContext);
			//屏幕的宽度和高度
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			// The integer division happens before floor, e.g. a 1920-pixel-tall screen gives 640;
			// the width is the full screen width.
			this.imageheight = (int) Math.floor(dm.heightPixels / 3);
			this.imageWight = (int) Math.floor(dm.widthPixels );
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			ViewHolder_Multi holder_multi;
			this.position = position;
			
			// The text bound below reads from this shared field, so nothing may reassign it
			// between here and the setText calls.
			compBaikeTask = (CompeteTaskListBaikeResp) mdata.get(position);
			//单选View
			String type = compBaikeTask.getType();
			if (type != null && type.equals("1")) {
				// A recycled view built for the other question type lacks this tag key, so a new
				// row is inflated instead of reusing the wrong holder.
				if (convertView == null || convertView.getTag(R.string.singleTag) == null) {
					holder = new ViewHolder();
					convertView = mInflater.inflate(R.layout.lorrero_compete_task_baikelist_item_single, null);
					holder.tv_question = (TextView) convertView.findViewById(R.id.tv_question);
					holder.radioGroup = (RadioGroup) convertView.findViewById(R.id.radioGroup);
					holder.radioBtnA = (RadioButton) convertView.findViewById(R.id.answerA);
					holder.radioBtnB = (RadioButton) convertView.findViewById(R.id.answerB);
					holder.radioBtnC = (RadioButton) convertView.findViewById(R.id.answerC);
					holder.radioBtnD = (RadioButton) convertView.findViewById(R.id.answerD);
					
					// Made once per inflated row; it finds its question through the position tag
					// on the group, so it follows the row when the view is recycled.
					holder.radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
						@SuppressWarnings({ "unused", "deprecation" })
						@Override
						public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
							Integer pos = (Integer) radioGroup.getTag();
							// 获取当前条目
							compBaikeTask = (CompeteTaskListBaikeResp) mdata.get(pos);
							// 当前条目保存当前选中的索引
							switch (checkedId) {
							case R.id.answerA:
								// current stores the picked button's child index, 0 to 3, for
								// restoring the check later; the map stores the letter, replacing
								// any earlier pick for the same exam id.
								compBaikeTask.current = 0;
								map.put(compBaikeTask.getExamid(), "A");
								break;
							case R.id.answerB:
								compBaikeTask.current = 1;
								map.put(compBaikeTask.getExamid(), "B");
								break;
							case R.id.answerC:
								compBaikeTask.current = 2;
								map.put(compBaikeTask.getExamid(), "C");
								break;
							case R.id.answerD:
								compBaikeTask.current = 3;
								map.put(compBaikeTask.getExamid(), "D");
								break;
							default:
								// Any other id, such as the -1 that clearCheck reports, marks the
								// row as unanswered with 1000, and the map entry is left as it
								// was.
								compBaikeTask.current = 1000;
								break;
							}
						}
					});
					convertView.setTag(R.string.singleTag, holder);
					}else {
					holder = (ViewHolder) convertView.getTag(R.string.singleTag);
				}
				int questionNum = position+1;
				// The tag is updated before the check is restored, so the listener fired by
				// setChecked or clearCheck writes to this row's question, not the one the view
				// showed before.
				holder.radioGroup.setTag(new Integer(position));
				holder.tv_question.setText(questionNum+ "、"+ compBaikeTask.getTitle());
				holder.radioBtnA.setText("A." + compBaikeTask.getOptiona());
				holder.radioBtnB.setText("B." + compBaikeTask.getOptionb());
				holder.radioBtnC.setText("C." + compBaikeTask.getOptionc());
				holder.radioBtnD.setText("D." + compBaikeTask.getOptiond());
				
				// 按条目保存的索引恢复选中状态
				if ((mdata.get(position).current) != 1000) {
					// current is used as a child index, so the four buttons must be the group's
					// first four children, in A to D order.
					RadioButton r = (RadioButton) holder.radioGroup.getChildAt(mdata.get(position).current);
					r.setChecked(true);
				} else {
					holder.radioGroup.clearCheck();
				}
				//多选View
			} else if (type != null && type.equals("2")) {
				if (convertView == null || convertView.getTag(R.string.multiTag) == null) {
					holder_multi = new ViewHolder_Multi();
					convertView = mInflater.inflate(R.layout.lorrero_compete_task_baikelist_item_multi, null);
					holder_multi.tv_question = (TextView) convertView.findViewById(R.id.tv_question);
					holder_multi.myCheckBox01 = (CheckBox) convertView.findViewById(R.id.myCheckBox01);
					holder_multi.myCheckBox02 = (CheckBox) convertView.findViewById(R.id.myCheckBox02);
					holder_multi.myCheckBox03 = (CheckBox) convertView.findViewById(R.id.myCheckBox03);
					holder_multi.myCheckBox04 = (CheckBox) convertView.findViewById(R.id.myCheckBox04);
					
					// Toggles letter A in this question's answer string, with letters kept in
					// click order. Checking D then A gives DA, and unchecking A then leaves D.
					// mapA records the box state by position for rebinding.
					holder_multi.myCheckBox01.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							Integer pos = (Integer) buttonView.getTag();
							compBaikeTask = (CompeteTaskListBaikeResp) mdata.get(pos);
							
							if (isChecked) {
								examid = compBaikeTask.getExamid();
								// With no entry yet, an empty one is stored and options stays
								// empty from the previous reset.
								if (map.containsKey(examid)) {
									options = map.get(examid);
                                } else {
									map.put(examid, "");
                                }
								mapA.put(pos, true);
								list.add(mapA);
								
								if (!options.contains("A")) {
                                    if(!options.contains("A")){
										options += "A";
									}
                                }
                            } else {
								examid = compBaikeTask.getExamid();
								if (map.containsKey(examid)) {
									options = map.get(examid);
                                } else {
									map.put(examid, "");
                                }
								mapA.put(pos, false);
								list.add(mapA);
								
								if (options.contains("A")) {
									options = options.replace("A", "");
                                }
                            }
							
							// The updated letters are written back, and options is cleared for the
							// next change.
							map.put(examid, options);
							options = "";
						}
					});
					// Same steps as box A, for letter B and mapB.
					holder_multi.myCheckBox02.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							Integer pos = (Integer) buttonView.getTag();
							compBaikeTask = (CompeteTaskListBaikeResp) mdata.get(pos);
							
							if (isChecked) {
                                examid = compBaikeTask.getExamid();
								if (map.containsKey(examid)) {
									options = map.get(examid);
                                } else {
									map.put(examid, "");
                                }
								mapB.put(pos, true);
								list.add(mapB);
								
								if (!options.contains("B")) {
									if(!options.contains("B")){
										options += "B";
									}
                                }
                            } else {
                                examid = compBaikeTask.getExamid();
								if (map.containsKey(examid)) {
									options = map.get(examid);
                                } else {
									map.put(examid, "");
                                }
								mapB.put(pos, false);
								list.add(mapB);
								
								if (options.contains("B")) {
									options = options.replace("B", "");
                                }
                            }
							
							map.put(examid, options);
							options = "";
						}
					});
					// Same steps as box A, for letter C and mapC.
					holder_multi.myCheckBox03.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							Integer pos = (Integer) buttonView.getTag();
							compBaikeTask = (CompeteTaskListBaikeResp) mdata.get(pos);
							
							if (isChecked) {
								examid = compBaikeTask.getExamid();
								if (map.containsKey(examid)) {
									options = map.get(examid);
                                } else {
									map.put(examid, "");
                                }
								mapC.put(pos, true);
								list.add(mapC);
								
								if (!options.contains("C")) {
                                    if(!options.contains("C")){
										options += "C";
									}
                                }
                            } else {
								examid = compBaikeTask.getExamid();
								if (map.containsKey(examid)) {
									options = map.get(examid);
                                } else {
									map.put(examid, "");
                                }
								mapC.put(pos, false);
								list.add(mapC);
								if (options.contains("C")) {
									options = options.replace("C", "");
                                }
                            }
							
							map.put(examid, options);
							options = "";
						}
					});
					// Same steps as box A, for letter D and mapD.
					holder_multi.myCheckBox04.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							Integer pos = (Integer) buttonView.getTag();
							compBaikeTask = (CompeteTaskListBaikeResp) mdata.get(pos);
							if (isChecked) {
								examid = compBaikeTask.getExamid();
								if (map.containsKey(examid)) {
									options = map.get(examid);
                                } else {
									map.put(examid, "");
                                }
								mapD.put(pos, true);
								list.add(mapD);
								
								if (!options.contains("D")) {
									if (!options.contains("D")) {
										options += "D";
									}
                                }
                            } else {
								examid = compBaikeTask.getExamid();
								if (map.containsKey(examid)) {
									options = map.get(examid);
                                } else {
									map.put(examid, "");
                                }
								mapD.put(pos, false);
								list.add(mapD);
								if (options.contains("D")) {
									options = options.replace("D", "");
                                }
                            }
							
							map.put(examid, options);
							options = "";
						}
					});
					convertView.setTag(R.string.multiTag, holder_multi);
                } else {
					answerMuti="";
					holder_multi = (ViewHolder_Multi) convertView.getTag(R.string.multiTag);
				}
				
				int questionNum = position + 1;
				// All four boxes are tagged with the position before their state is restored, so
				// listeners fired by setChecked update this row's question.
				holder_multi.myCheckBox01.setTag(new Integer(position));
				holder_multi.myCheckBox02.setTag(new Integer(position));
				holder_multi.myCheckBox03.setTag(new Integer(position));
				holder_multi.myCheckBox04.setTag(new Integer(position));
				
				holder_multi.tv_question.setText(questionNum + "、" + compBaikeTask.getTitle());
				holder_multi.myCheckBox01.setText("A." + compBaikeTask.getOptiona());
				holder_multi.myCheckBox02.setText("B." + compBaikeTask.getOptionb());
				holder_multi.myCheckBox03.setText("C." + compBaikeTask.getOptionc());
				holder_multi.myCheckBox04.setText("D." + compBaikeTask.getOptiond());
				
                 // Restores each box from mapA to mapD; a position never stored, e.g. 25 when only
                 // 0 to 19 were prefilled and the box was never touched, reads null and shows
                 // unchecked.
                 if (Boolean.TRUE.equals(list.get(0).get(position))) {
                	 holder_multi.myCheckBox01.setChecked(true);
                 } else {
                	 holder_multi.myCheckBox01.setChecked(false);
                 }
                 if (Boolean.TRUE.equals(list.get(1).get(position))) {
                	 holder_multi.myCheckBox02.setChecked(true);
                 } else {
                	 holder_multi.myCheckBox02.setChecked(false);
                 }
                 if (Boolean.TRUE.equals(list.get(2).get(position))) {
                	 holder_multi.myCheckBox03.setChecked(true);
                 } else {
                	 holder_multi.myCheckBox03.setChecked(false);
                 }
                 if (Boolean.TRUE.equals(list.get(3).get(position))) {
                	 holder_multi.myCheckBox04.setChecked(true);
                 } else {
                	 holder_multi.myCheckBox04.setChecked(false);
                 }

			}
			return convertView;
		}

	}

	/**
	 * Cached views of a single-choice row, stored on the row under the singleTag key.
	 */
	private class ViewHolder {
	    private TextView tv_question;
	    private RadioGroup radioGroup;
		private RadioButton radioBtnA;
		private RadioButton radioBtnB;
		private RadioButton radioBtnC;
		private RadioButton radioBtnD;
	}
	/**
	 * Cached views of a multiple-choice row, stored on the row under the multiTag key.
	 */
	private class ViewHolder_Multi{
		private TextView tv_question;
		private CheckBox myCheckBox01;
		private CheckBox myCheckBox02;
		private CheckBox myCheckBox03;
		private CheckBox myCheckBox04;
	}

}
