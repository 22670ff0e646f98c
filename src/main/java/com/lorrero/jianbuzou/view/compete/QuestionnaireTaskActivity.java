/*
 * Shows a questionnaire for one task and submits the answers. onCreate reads userid, taskid and
 * gettime from the launching Intent, then starts request 117 through HttpApi. The reply comes back
 * on mhandler, which turns the JSON into QuestionnaireTaskResp rows and fills tempMap with a 0 for
 * every option. The adapter builds radio buttons or checkboxes for each row and reads and writes
 * tempMap, so choices survive rows being rebuilt. On commit, dealResult folds tempMap into one
 * letter string per question and request 119 sends them. A successful reply then removes the task
 * from MyCompeteTaskDB and closes the screen.
 */
package com.lorrero.jianbuzou.view.compete;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.widget.TextView;

import com.lorrero.jianbuzou.R;
import com.lorrero.jianbuzou.RootActivity;
import com.lorrero.jianbuzou.db.MyCompeteTaskDB;
import com.lorrero.jianbuzou.entity.resp.QuestionnaireTaskResp;
import com.lorrero.jianbuzou.logic.Task;
import com.lorrero.jianbuzou.util.ToastUtil;
import com.lorrero.jianbuzou.view.customview.RoadListView;
import com.lorrero.jianbuzou.wanbuapi.HttpApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuestionnaireTaskActivity extends RootActivity {

	public final static int SUCCESS= 0;
	public final static int FAILURE=1;
	private Button btn_cancel,btn_commit;
	private QuestionnaireTaskResp QuestionnaireTaskResp;
	private int userid;
	private int taskid;
	private String gettime;
	private ProgressDialog dialog = null;
	private QuestionnaireAdapter questionnaireAdapter;
	private RoadListView listView_task;
	private TextView title;
	private ImageView btn_return;
	private ArrayList<QuestionnaireTaskResp> mQuestionnaireList = new ArrayList<QuestionnaireTaskResp>();
	private Map<String,String> resultMap=new HashMap<String,String>();
	/**
	 * Selection state for every option, keyed examid_index, with 1 for chosen and 0 otherwise. It
	 * is filled with zeros only after the load reply arrives, and both getView and dealResult read
	 * it. As a TreeMap its keys iterate in string order, so "12_10" comes before "12_2".
	 */
	private Map<String,Integer> tempMap=new TreeMap<String,Integer>();
	private MyCompeteTaskDB taskDB;
	private String result;
	private Context mContext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mContext = this;
		this.setContentView(R.layout.lorrero_compete_task_baike);
		initView();
		// initView must run first, because it reads userid, taskid and gettime from the Intent and
		// initData puts them into request 117. The reply is handled on this thread's Handler after
		// onCreate returns, and by then listView_task below is set.
		initData();
		listView_task = (RoadListView) findViewById(R.id.listView_task);
		// An empty white button is added as the list footer, which leaves blank space below the
		// last question.
		Button buttonFooter = new Button(this); 
		buttonFooter.setText("");  
		buttonFooter.setBackgroundColor(Color.WHITE);
		listView_task.addFooterView(buttonFooter);
		
	}

	private Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Reply to the questionnaire load (task 117). arg1 is -100 for no network, -1 for a
			// server error, and 1 when obj holds the response string.
			case 117:
				dialog.dismiss();
				if (msg.arg1 == -100) {
					//如果是网络错误，则显示吐司，提示无网络，请检查网络
					ToastUtil.showToastCentre(QuestionnaireTaskActivity.this, R.string.lorrero_network_error);//链接网络异常请检查网络
				} else if (msg.arg1 == -1) {
					//如果是服务器错误，则显示吐司，提示服务器错误
					ToastUtil.showToastCentre(QuestionnaireTaskActivity.this, R.string.lorrero_server_error);//链接服务器异常
				} else if(msg.arg1 == 1) {
					dealMessageResult(msg.obj);
				}
				break;
			// Reply to the answer submit (task 119).
			case 119:
				dialog.dismiss();
				if (msg.arg1 == -100) {
					ToastUtil.showToastCentre(QuestionnaireTaskActivity.this, R.string.lorrero_network_error);//链接网络异常请检查网络
				} else if(msg.arg1 == 1) {
						result=(String) msg.obj;
						// Only "yes" and "no" are handled, and either one makes commit
						// unclickable, which stops further taps.
						if (result!=null && result.equals("yes")) {
							ToastUtil.showToastCentre(QuestionnaireTaskActivity.this, "任务完成,恭喜您获得任务奖励");
							btn_commit.setClickable(false);
						} else if (result!=null && result.equals("no")) {
							ToastUtil.showToastCentre(QuestionnaireTaskActivity.this, "任务未完成，未获得任务奖励");
							btn_commit.setClickable(false);
						}
					
					// Whatever the result string is, a successful reply deletes this user's task
					// record and closes the screen. Leaving under memoryRoute clears that flag and
					// skips the slide animation.
					int position_id = CompeteTaskActivity.position_id;
					taskDB=new MyCompeteTaskDB(QuestionnaireTaskActivity.this);
					taskDB.deleteAndUpdataTask(String.valueOf(userid),String.valueOf(taskid));
					
					if (ActiveSummary.memoryRoute) {
						finish();
						ActiveSummary.memoryRoute = false;
					} else {
						finish();
						overridePendingTransition(R.anim.in_from_left_second, R.anim.out_to_right_second);
					}
				} else if (msg.arg1 == -1) {
						ToastUtil.showToastCentre(QuestionnaireTaskActivity.this, R.string.lorrero_server_error);//链接服务器异常
				}
				break;
			default:
				break;
			}
		}
	};
	private void dealMessageResult(Object result) {
		// Null, empty, the text "null" and "[]" all count as no data, and the list is hidden.
		if (result != null && !"".equals(result) && !"null".equals(result)&& !"[]".equals(result)) {
			String resultStr = (String) result;
			try {
				JSONObject object = new JSONObject(resultStr);
				String jilijuli = object.optString("jilijuli");
				// Expects an object with a "question" array. A missing key or field throws into
				// the catch below, which leaves no adapter set and only a stack trace.
				JSONArray questions = object.getJSONArray("question");
				for (int i = 0; i < questions.length(); i++) {
					QuestionnaireTaskResp mqestionnaireTaskResp = new QuestionnaireTaskResp();
					JSONObject jsonObject = questions.getJSONObject(i);
					String examid =jsonObject.getString("examid");
					String type =jsonObject.getString("type");
					String title =jsonObject.getString("title");
					String options =jsonObject.getString("options");
					String tihao =jsonObject.getString("tihao");

					mqestionnaireTaskResp.setExamid(examid);
					mqestionnaireTaskResp.setType(type);
					mqestionnaireTaskResp.setTitle(title);
					// Options arrive as one comma-separated string, so "Yes,No,Maybe" becomes
					// three options, and an option that contains a comma is split in two.
					mqestionnaireTaskResp.setOptions(options.split(","));
					mqestionnaireTaskResp.setTihao(tihao);
					mQuestionnaireList.add(mqestionnaireTaskResp);
				}
				if(mQuestionnaireList.size()==0){
					ToastUtil.showToastCentre(this, "没有更多任务啦");
				}else{
					// Seeds tempMap with 0 for every option. For example, examid 12 with three
					// options gives 12_0, 12_1 and 12_2. getView and dealResult expect these keys
					// to be present.
					for(int i=0;i<mQuestionnaireList.size();i++){
						QuestionnaireTaskResp questionnaireTaskResp2 = mQuestionnaireList.get(i) ;
						int len = questionnaireTaskResp2.getOptions().length;
						for(int j=0;j<len;j++){
							tempMap.put(questionnaireTaskResp2.getExamid()+"_"+j,0);
						}
					}
					questionnaireAdapter=new QuestionnaireAdapter(this, mQuestionnaireList);
					listView_task.setAdapter(questionnaireAdapter);
					questionnaireAdapter.notifyDataSetChanged();
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			listView_task.setVisibility(View.GONE);
			ToastUtil.showToastCentre(QuestionnaireTaskActivity.this, "获取的数据为空");
		}
	}
	
	//定义适配器，将数据渲染到listview上
	class QuestionnaireAdapter extends BaseAdapter{
		private LayoutInflater mInflater;
		private ArrayList<QuestionnaireTaskResp> questionnaireList;

		public QuestionnaireAdapter(Context mContext, ArrayList<QuestionnaireTaskResp> mQuestionnaireList) {
			mInflater = LayoutInflater.from(mContext);
			this.questionnaireList = mQuestionnaireList;
		}
		
		public int getCount() {
			return questionnaireList.size();
		}

		public Object getItem(int position) {
			return questionnaireList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Builds a fresh row on each call. The question number is pos+1, and the option widgets
		 * are created from the row's options and labelled A, B, C… as 65 ('A') plus the index.
		 */
		public View getView(final int pos, View convertView, ViewGroup parent) {
			QuestionHolder questionHolder;
			// 每次都新建行布局，因为下面会向布局中添加选项控件
			if (true) {
				questionHolder=new QuestionHolder();
				convertView = mInflater.inflate(R.layout.questionnaire_item, null);
				questionHolder.tv_question=(TextView)convertView.findViewById(R.id.id_question);
				questionHolder.layout=(LinearLayout)convertView.findViewById(R.id.id_linearlayout);
				convertView.setTag(questionHolder);
			}else {
				questionHolder = (QuestionHolder) convertView.getTag();
			}
			final QuestionnaireTaskResp questionnaireTaskResp = questionnaireList.get(pos);
			final String type = questionnaireTaskResp.getType();
			final String examid = questionnaireTaskResp.getExamid();
			final String[] options = questionnaireTaskResp.getOptions();
			int position=pos+1;
			questionHolder.tv_question.setText(position+". "+questionnaireTaskResp.getTitle());
			Log.i("PP","-----------position-----------------"+position);
			
			// Type "1" gives a single-choice RadioGroup, and any other type gives independent
			// checkboxes.
			if(type.equals("1")){// 单选按钮布局或多选按钮布局
					final RadioGroup radioGroup = new RadioGroup(mContext);
					for(int i=0;i<options.length;i++){
						RadioButton radio = new RadioButton(mContext);
						radio.setText(String.valueOf((char)(i+65))+". "+options[i]);
						radio.setTag(examid+"_"+i);
						radioGroup.addView(radio); //直线排列
						// Checked state is restored from tempMap before the group listener is
						// attached, so restoring does not write back into tempMap.
						if(tempMap.get(examid+"_"+i)==1){
							radio.setChecked(true);
						}else{
							radio.setChecked(false);
						}
						
					}
					questionHolder.layout.addView(radioGroup);
					// On a new choice, marks the chosen tag 1 and sets every other button in the
					// group to 0, which keeps one selected option per question in tempMap.
					radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){

						public void onCheckedChanged(RadioGroup group, int checkedId) {
							RadioButton radioButton = (RadioButton) findViewById(group.getCheckedRadioButtonId());
							String tag = (String) radioButton.getTag();
							int pos=Integer.valueOf(tag.split("_")[1]);
							if (tempMap.get(tag)==0) {
								tempMap.put(tag, 1);
							}
							int count = group.getChildCount();
							for (int m = 0; m < count; m++) {
								if(!(pos==m)){
									RadioButton r = (RadioButton) group.getChildAt(m);
									String t = (String) r.getTag();
									tempMap.put(t, 0);
								}
							}
						}
					});
			}else{
				for(int k=0;k<options.length;k++){
					CheckBox box = new CheckBox(mContext);
					box.setText(String.valueOf((char)(k+65))+". "+options[k]);
					box.setTag(examid+"_"+k);
					questionHolder.layout.addView(box);
					// Here the listener is attached before the state is restored, so
					// setChecked(true) fires it, but it only rewrites the 1 already stored.
					box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							if(isChecked){
								String tag = (String) buttonView.getTag();
								if (tempMap.get(tag)==0) {
									tempMap.put(tag, 1);
								}
							}else{
								String tag = (String) buttonView.getTag();
								tempMap.put(tag, 0);
							}
						}
					});
					if(tempMap.get(examid+"_"+k)==1){
						box.setChecked(true);
					}else{
						box.setChecked(false);
					}
				}
			}
			return convertView;
		}

	}
	class QuestionHolder{
		private TextView tv_question;
		private LinearLayout layout;
	}
	
	/**
	 * Turns tempMap into one answer per examid: each chosen index becomes a letter appended in key
	 * order, and a question with nothing chosen maps to an empty string. For example, 7_0=0, 7_1=1
	 * and 7_2=1 give 7 -> "BC", and all zeros give 7 -> "". Because keys iterate in string order,
	 * chosen indexes 2 and 10 give "KC".
	 */
	private Map<String,String> dealResult() {
		Map<String,String> resultMap=new TreeMap<String,String>();
		
		Set<String> keys = tempMap.keySet();
		Iterator<String> iter = keys.iterator();
		while (iter.hasNext()) {
            String key = iter.next();
            String[] array = key.split("_");
			if(tempMap.get(key)==1){
				String temp = resultMap.get(array[0]);
				if(temp==null || "".equals(temp)){
					resultMap.put(array[0], String.valueOf((char)(Integer.valueOf(array[1])+65)));
				}else{
					temp+=String.valueOf((char)(Integer.valueOf(array[1])+65));
					resultMap.put(array[0], temp);
				}
			}else{
				String empty = resultMap.get(array[0]);
				if(empty==null || "".equals(empty)){
					resultMap.put(array[0], "");
				}
			}
		}
        
		return resultMap;
	}
	
	private void initData() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userid", userid);
		map.put("taskid", taskid);
		map.put("gettime", gettime);

		// Task code 117 is the value mhandler matches when the load reply comes back.
		Task task = new Task(117, map);
		HttpApi mhttpApi = new HttpApi(this, mhandler, task);
		mhttpApi.start();

	}

	private void initView() {
		dialog = new ProgressDialog(this);
		dialog.setMessage("加载中...");
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		dialog.show();
		btn_cancel=(Button)findViewById(R.id.btn_cancel);
		btn_commit=(Button)findViewById(R.id.btn_commit);
		View topbar_task = (View) findViewById(R.id.topbar_task);
		title = (TextView) topbar_task.findViewById(R.id.title2);
		btn_return = (ImageView) topbar_task.findViewById(R.id.back);
		title.setText("问卷任务列表");
		btn_return.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The back arrow and cancel close the screen the same way: when
				// ActiveSummary.memoryRoute is set they finish and clear it, and otherwise they
				// finish with the slide-out animation.
				if (ActiveSummary.memoryRoute) {
					finish();
					ActiveSummary.memoryRoute = false;
				} else {
					finish();
					overridePendingTransition(R.anim.in_from_left_second, R.anim.out_to_right_second);
				}
			}
		});
		
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (ActiveSummary.memoryRoute) {
					finish();
					ActiveSummary.memoryRoute = false;
				} else {
					finish();
					overridePendingTransition(R.anim.in_from_left_second, R.anim.out_to_right_second);
				}
			}
		});
		Intent intent=getIntent();
		// userid and taskid default to 0, and gettime is null, when the extras are absent. These
		// are the values sent with both requests.
		userid=intent.getIntExtra("userid", 0);
		taskid=intent.getIntExtra("taskid", 0);
		gettime=intent.getStringExtra("gettime");		
		btn_commit.setOnClickListener(new View.OnClickListener() {

	
			@Override
			public void onClick(View v) {
				// Builds the answers from the current tempMap. The loop below only logs them as
				// 【examid,letters】 pairs.
				Map<String,String> resultMap = dealResult();
				
				StringBuffer buf = new StringBuffer();
		        Set<String> keys = resultMap.keySet();
		        Iterator<String> iter = keys.iterator();
		        while (iter.hasNext()) {
		            String key = iter.next();
		            String value = resultMap.get(key);
		            buf.append("【"+key + "," + value+"】");
				}
		        Log.i("PP","-----resultMap------buf-----------------"+buf.toString());
		        
		        
				AnswerDataSubmit(resultMap);
			}
		});
	
	}
	private void AnswerDataSubmit(Map<String,String> resultMap) {
		/* 进度对话框 */
		dialog = new ProgressDialog(this);
		dialog.setMessage("提交中...");
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		dialog.show();
		
		Map<String,Object> map=new HashMap<String,Object>();
		
		List<Map<String,String>> maplsit=new ArrayList<Map<String,String>>();
		
		// answerData is a list holding the single map of all answers.
		maplsit.add(resultMap);
		map.put("userid", userid);
		map.put("taskid", taskid);
		map.put("gettime", gettime);
		map.put("answerData", maplsit);
		Task task = new Task(119, map);
		HttpApi mhttpApi = new HttpApi(QuestionnaireTaskActivity.this, mhandler, task);
		mhttpApi.start();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With memoryRoute unset, back finishes with the slide animation. In either case the key
		// is still passed on to the superclass handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && !ActiveSummary.memoryRoute) {
			finish();
			overridePendingTransition(R.anim.in_from_left_second, R.anim.out_to_right_second);
		}
		return super.onKeyDown(keyCode, event);
	}
}
