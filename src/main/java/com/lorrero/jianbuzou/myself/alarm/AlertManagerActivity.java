/*
 * Screen for the logged-in user's ten health reminder alarms, each a row showing a repeat rule and
 * a time next to a SlipButton switch. On open it loads the stored rows from Alarmdb, seeding ten
 * defaults when none exist, switches preset alarms on according to the "data" extra, and draws
 * every row. Tapping a row opens AlarmTimerDialog, whose result comes back through mHandler to be
 * saved, shown and scheduled. Flipping a switch goes through startAlarmClock, which stores the
 * flag and either sets a repeating RTC_WAKEUP broadcast to AlarmClockReceiver or cancels it. Row
 * index i, alarm id i in the database and request code i+1 all refer to the same alarm.
 */
package com.lorrero.jianbuzou.myself.alarm;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrero.jianbuzou.R;
import com.lorrero.jianbuzou.RootActivity;
import com.lorrero.jianbuzou.db.Alarmdb;
import com.lorrero.jianbuzou.entity.Alarm;
import com.lorrero.jianbuzou.entity.LoginUser;
import com.lorrero.jianbuzou.logic.MainService;
import com.lorrero.jianbuzou.util.Contants;
import com.lorrero.jianbuzou.view.customview.SlipButton;
import com.lorrero.jianbuzou.view.wanbumyself.wheel.AlarmTimerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AlertManagerActivity extends RootActivity implements View.OnClickListener,SlipButton.OnChangedListener {

	private ImageView iv_Back;
	private TextView tvTitle;
	private RelativeLayout reLayout01,reLayout02,reLayout03,reLayout04,reLayout05,
	reLayout06,reLayout07,reLayout08,reLayout09,reLayout10;
	/**
	 * Slots are assigned by findViewById in initView; index i is the row for alarm id i.
	 */
	private RelativeLayout[] reLayouts={reLayout01,reLayout02,reLayout03,reLayout04,reLayout05
	,reLayout06,reLayout07,reLayout08,reLayout09,reLayout10};
	
	private SlipButton toggle01,toggle02,toggle03,toggle04,toggle05,
	toggle06,toggle07,toggle08,toggle09,toggle10;
	/**
	 * Parallel to reLayouts: toggleBtns[i] switches the alarm in reLayouts[i], and both sit under
	 * one LinearLayout, which startAlarmClock relies on to find the row from either view.
	 */
	private SlipButton[] toggleBtns={toggle01,toggle02,toggle03,toggle04,toggle05,
	toggle06,toggle07,toggle08,toggle09,toggle10};
	
	private static final long oneMinute = 60 * 1000;
	private static final long oneHour = 60 * oneMinute;
	/**
	 * Repeat intervals for setRepeating: oneDay is 86,400,000 ms and oneWeek is 604,800,000 ms.
	 */
	private static final long oneDay = 24 * oneHour;
	private static final long oneWeek=7*oneDay;
	
	private AlarmManager mAlarmManager;
	
	private AlarmTimerDialog aTimerDialog; //数字滚轮
	
	private StringBuffer buf=new StringBuffer();
	/**
	 * Created once in initView and moved by setTime in startAlarmClock, so each later call reads
	 * its year, month and day from the value the previous call left.
	 */
	private Calendar cal = null;
	private String userid;
	/**
	 * Rows loaded for the user; initDB appends the defaults here when the table is empty.
	 */
	private List<Alarm> list=new ArrayList<Alarm>();
	private Alarmdb alarmdb;
	/**
	 * Launch mode from the "data" extra: -1 when the extra is missing, left at 0 when there is no
	 * intent. Values 2, 401 and 402 switch preset alarms on in initView.
	 */
	private int type=0;
	@SuppressLint("HandlerLeak")
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			String[] recevs=(String[])(msg.obj);
			int num=msg.what;
			//存储到数据库中
			alarmdb.updateAlarmTime(userid,(num-1)+"",recevs[0],recevs[1]+":"+recevs[2]);
			//界面有游已经设置了的闹钟
			((TextView)reLayouts[num-1].getChildAt(0)).setText(recevs[0]);
			((TextView)reLayouts[num-1].getChildAt(1)).setText(recevs[1]+":"+recevs[2]);
			// Passing the row instead of its switch works because startAlarmClock only uses the
			// view's parent, which both share.
			startAlarmClock(true, reLayouts[num-1], num);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alertmanager);
		MainService.addActivity(AlertManagerActivity.this);
		initView();
	}
	
	/**
	 * 初始化控件
	 */
	private void initView(){
		alarmdb = new Alarmdb(this);
		
		Intent intent = getIntent();
		if(intent!=null){
			type = intent.getIntExtra("data", -1);
		}
		Log.i("AL", "---------type---------["+type);
		int[] metrics=getMetrics();
		// The dialog is sized from getMetrics and given mHandler so its result returns to this
		// activity.
		aTimerDialog=new AlarmTimerDialog(this, metrics[0], metrics[1],mHandler);
		
		mAlarmManager=(AlarmManager)getSystemService(ALARM_SERVICE);
		cal=Calendar.getInstance();
		
		iv_Back=(ImageView) findViewById(R.id.back);
		iv_Back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertManagerActivity.this.finish();
			}
		});
		tvTitle=(TextView) findViewById(R.id.title3);
		tvTitle.setVisibility(View.VISIBLE);
		tvTitle.setText("健康闹钟");
		reLayouts[0]=(RelativeLayout) findViewById(R.id.alert_layout_1);
		reLayouts[1]=(RelativeLayout) findViewById(R.id.alert_layout_2);
		reLayouts[2]=(RelativeLayout) findViewById(R.id.alert_layout_3);
		reLayouts[3]=(RelativeLayout) findViewById(R.id.alert_layout_4);
		reLayouts[4]=(RelativeLayout) findViewById(R.id.alert_layout_5);
		reLayouts[5]=(RelativeLayout) findViewById(R.id.alert_layout_6);
		reLayouts[6]=(RelativeLayout) findViewById(R.id.alert_layout_7);
		reLayouts[7]=(RelativeLayout) findViewById(R.id.alert_layout_8);
		reLayouts[8]=(RelativeLayout) findViewById(R.id.alert_layout_9);
		reLayouts[9]=(RelativeLayout) findViewById(R.id.alert_layout_10);
		
		toggleBtns[0]=(SlipButton) findViewById(R.id.alert_toggle_recipe_1);
		toggleBtns[1]=(SlipButton) findViewById(R.id.alert_toggle_recipe_2);
		toggleBtns[2]=(SlipButton) findViewById(R.id.alert_toggle_recipe_3);
		toggleBtns[3]=(SlipButton) findViewById(R.id.alert_toggle_recipe_4);
		toggleBtns[4]=(SlipButton) findViewById(R.id.alert_toggle_recipe_5);
		toggleBtns[5]=(SlipButton) findViewById(R.id.alert_toggle_recipe_6);
		toggleBtns[6]=(SlipButton) findViewById(R.id.alert_toggle_recipe_7);
		toggleBtns[7]=(SlipButton) findViewById(R.id.alert_toggle_recipe_8);
		toggleBtns[8]=(SlipButton) findViewById(R.id.alert_toggle_recipe_9);
		toggleBtns[9]=(SlipButton) findViewById(R.id.alert_toggle_recipe_10);
	
		
		for (int i = 0; i < 10; i++) {
			reLayouts[i].setOnClickListener(this);
			toggleBtns[i].SetOnChangedListener(this);
		}
		userid=LoginUser.getInstance(AlertManagerActivity.this).getUserid()+"";
		list=alarmdb.queryAlarmByUseridList(userid);
		boolean[] arr=new boolean[10];
		//数据库中没有数据则进行初始化的操作
		if(list!=null&&list.size()>0){
			
			// Flags are taken by list position, so arr[i] assumes the query returns alarms in id
			// order and no more than ten of them.
			for (int i = 0; i < list.size(); i++) {
				arr[i]=Boolean.parseBoolean(list.get(i).getIsopen());
			}
		}else{
			//初始化数据库。
			initDB(arr);
		}
		// Presets only switch flags on; flags not named keep their stored value. Type 2 covers ids
		// 1–8, 401 covers 3–8, 402 covers 1–2, and all ten flags are written back.
		if(type!=-1&&type!=0){
			if(type==2){
				arr[1]=true;arr[2]=true;arr[3]=true;arr[4]=true;arr[5]=true;arr[6]=true;arr[7]=true;arr[8]=true;
			}else if(type==401){
				arr[3]=true;arr[4]=true;arr[5]=true;arr[6]=true;arr[7]=true;arr[8]=true;
			}else if(type==402){
				arr[1]=true; arr[2]=true;
			}
			for (int i = 0; i < 10; i++) {
				alarmdb.updateArarm(userid, i+"", ""+arr[i]);
			}
		}
		//设置显示部分
		List<Alarm> listdisplay=alarmdb.queryAlarmByUseridList(userid);
		for (int i = 0; i < reLayouts.length; i++) {
			TextView tv_repeat = (TextView)reLayouts[i].getChildAt(0);
			TextView tv_time = (TextView)reLayouts[i].getChildAt(1);
			// Expects ten stored rows; initDB provides them on first use.
			Alarm alarm = listdisplay.get(i);
			tv_repeat.setText(alarm.getRepeat());
			tv_time.setText(alarm.getAlarmtime());
			
			boolean isopen=Boolean.parseBoolean(alarm.getIsopen());
			toggleBtns[i].setCheck(isopen);
			// A switched-off alarm's row is made unclickable, so its time cannot be edited until
			// the switch is turned on again in startAlarmClock.
			if("false".equals(isopen+"")){
				LinearLayout parent = (LinearLayout)toggleBtns[i].getParent();
				RelativeLayout child2 = (RelativeLayout)parent.getChildAt(1);
				child2.setClickable(false);
			}
			
		}
	}
	/**
	 * Seeds ten switched-off alarms with default times and names, the first three repeating every
	 * day (每天) and the rest every Monday (每周一). It also clears arr and appends each alarm to list
	 * before saving it.
	 */
	public void initDB(boolean[] arr) {
		String[] defaultTimes={"08:00","08:30","21:00","07:00","10:00","11:00","14:00","17:00","20:00","02:00"};
		String[] defaultName={"运动处方","晨起血压","晚间血压","空腹血糖","早餐后血糖","午餐前血糖","午餐后血糖","晚餐前血糖","晚餐后血糖","夜间血糖"};
		for (int i = 0; i < 10; i++) {
			Alarm alarm=new Alarm();
			arr[i]=false;
			alarm.setUserid(userid);
			alarm.setAlarmid(i+"");
			if(i<3){
				alarm.setRepeat("每天");
			}else{
				alarm.setRepeat("每周一");
			}
			alarm.setAlarmtime(defaultTimes[i]);
			alarm.setIsopen("false");
			alarm.setAlarmname(defaultName[i]);
			list.add(alarm);
			alarmdb.saveArarm(alarm);
		}
	}
	
	@Override
	public void onClick(View v) {
		// Reads the row's current repeat text and HH:mm time to preselect the dialog; a time
		// without a colon or digits makes the parse throw. The last show argument is the row
		// number 1–10, the same numbering mHandler uses.
		TextView week=(TextView) ((RelativeLayout)v).getChildAt(0);
		TextView time=(TextView) ((RelativeLayout)v).getChildAt(1);
		String weekstr=week.getText().toString().trim();
		String[] array=(time.getText().toString()).trim().split(":");
		int weekindex=getWeekIndex(weekstr);
		int hourindex=Integer.valueOf(array[0]);
		int minindex=Integer.valueOf(array[1]);
		switch(v.getId()){
		case R.id.alert_layout_1:
			aTimerDialog.show(weekindex, hourindex, minindex, 3,1);
			break;
		case R.id.alert_layout_2:
			aTimerDialog.show(weekindex, hourindex, minindex, 3,2);
			break;
		case R.id.alert_layout_3:
			aTimerDialog.show(weekindex, hourindex, minindex, 3,3);
			break;
		case R.id.alert_layout_4:
			aTimerDialog.show(weekindex, hourindex, minindex, 3,4);
			break;
		case R.id.alert_layout_5:
			aTimerDialog.show(weekindex, hourindex, minindex, 3,5);
			break;
		case R.id.alert_layout_6:
			aTimerDialog.show(weekindex, hourindex, minindex, 3,6);
			break;
		case R.id.alert_layout_7:
			aTimerDialog.show(weekindex, hourindex, minindex, 3,7);
			break;
		case R.id.alert_layout_8:
			aTimerDialog.show(weekindex, hourindex, minindex, 3,8);
			break;
		case R.id.alert_layout_9:
			aTimerDialog.show(weekindex, hourindex, minindex, 3,9);
			break;
		case R.id.alert_layout_10:
			aTimerDialog.show(weekindex, hourindex, minindex, 3,10);
			break;
		}
	}
	/**
	 * Maps Monday to Sunday onto 0 to 6 and 每天 onto 7; any other text falls back to 0, the Monday
	 * index.
	 */
	private int getWeekIndex(String weekstr) {
		int index=0;
		if(weekstr.equals("每周一")){
			index=0;
		}
		else if(weekstr.equals("每周二")){
			index=1;
		}else if(weekstr.equals("每周三")){
			index=2;
		}else if(weekstr.equals("每周四")){
			index=3;
		}else if(weekstr.equals("每周五")){
			index=4;
		}else if(weekstr.equals("每周六")){
			index=5;
		}else if(weekstr.equals("每周日")){
			index=6;
		}else if(weekstr.equals("每天")){
			index=7;
		}
		return index;
	}
	@Override
	public void OnChanged(boolean CheckState, View v) {
		System.out.println("开关打开了吗CheckState-----"+CheckState);
		
		switch (v.getId()) {
		case R.id.alert_toggle_recipe_1:
			startAlarmClock(CheckState, v, 1);
			break;
		case R.id.alert_toggle_recipe_2:
			startAlarmClock(CheckState, v, 2);
			break;
		case R.id.alert_toggle_recipe_3:
			startAlarmClock(CheckState, v, 3);
			break;
		case R.id.alert_toggle_recipe_4:
			startAlarmClock(CheckState, v, 4);
			break;
		case R.id.alert_toggle_recipe_5:
			startAlarmClock(CheckState, v, 5);
			break;
		case R.id.alert_toggle_recipe_6:
			startAlarmClock(CheckState, v, 6);
			break;
		case R.id.alert_toggle_recipe_7:
			startAlarmClock(CheckState, v, 7);
			break;
		case R.id.alert_toggle_recipe_8:
			startAlarmClock(CheckState, v, 8);
			break;
		case R.id.alert_toggle_recipe_9:
			startAlarmClock(CheckState, v, 9);
			break;
		case R.id.alert_toggle_recipe_10:
			startAlarmClock(CheckState, v, 10);
			break;
		}
	}
	
	@SuppressLint("SimpleDateFormat")
	private void startAlarmClock(boolean start,View v,int flag){
		Log.i("AL", "----flag-----------"+flag+",--------start-------"+start);
		alarmdb.updateArarm(userid, (flag-1)+"", start+"");
		Log.i("AL", "----flag-----------"+flag+",--------start-------"+start);
		LinearLayout parent=(LinearLayout)v.getParent();
		TextView childAt=(TextView)parent.getChildAt(0);
		RelativeLayout childTime=(RelativeLayout)parent.getChildAt(1);
		TextView ch1=(TextView)childTime.getChildAt(0);
		TextView ch2=(TextView)childTime.getChildAt(1);
		if(start){
			childTime.setClickable(true);
			// The appended comma lets split(",") below yield the repeat text as setStr[0], e.g.
			// "每周三," gives {"每周三"}.
			String weekStr=ch1.getText()+",";
			String week = ch1.getText()+"";
			String timeStr=ch2.getText()+"";
			String time = ch2.getText()+"";
			String[] hourAndMunite=timeStr.split(":");
			int setHour=Integer.valueOf(hourAndMunite[0]);
			int setMin=Integer.valueOf(hourAndMunite[1]);
			long trigerMillis=0;
			try {
				int year=cal.get(Calendar.YEAR);
				int month=cal.get(Calendar.MONTH)+1;
				int day=cal.get(Calendar.DAY_OF_MONTH);
				//当前时间
				String setingtimeStr=year+":"+format(month)+":"+format(day)+":"+format(setHour)+":"+format(setMin)+":00";
				SimpleDateFormat dd = new   SimpleDateFormat("yyyy:MM:dd:HH:mm:ss");
				try{
					//设置要触发的时候
					Date date=dd.parse(setingtimeStr);
					cal.setTime(date);
					//得到当前的星期。
					int nowDay=Contants.getNowWeek();
					String[] setStr=weekStr.split(",");
					
					if("每天".equals(setStr[0])){
						// For 每天 the target weekday is the chosen date's own weekday. When the
						// week starts on Sunday it is renumbered Monday=1 to Sunday=7: Sunday (1)
						// becomes 0 and then 7, Monday (2) becomes 1.
						int firstDayOffset=cal.getFirstDayOfWeek()==1?1:0;
						int weekSetting=cal.get(Calendar.DAY_OF_WEEK);
						if(firstDayOffset!=0){
							weekSetting-=1;
							if(weekSetting==0){
								weekSetting=7;
							}
						}
						setStr[0]=Contants.corver(weekSetting);
					}
					int[] dayOfNum=Contants.getDayOfNum(setStr);
					int setDay=Contants.getResultDifferDay(dayOfNum, nowDay);
					int Days=Contants.compare(nowDay,setDay);
					// Zero days away means today: if the time has not yet passed it fires today,
					// otherwise a daily alarm first fires tomorrow and a weekly one a week later.
					if(Days==0){
						if(Contants.IsMax(cal.getTimeInMillis())){
							trigerMillis=cal.getTimeInMillis();
						}else{
							trigerMillis=cal.getTimeInMillis()+Contants.getMillis("每天".equals(week)?1:7);
						}
						
					}else{
						// Otherwise the trigger is the chosen time moved forward by Days days.
						trigerMillis=cal.getTimeInMillis()+Contants.getMillis(Days);
					}
					Log.i("AL", "------trigerMillis--------------"+trigerMillis);
				}catch (NumberFormatException e){
					e.printStackTrace();
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// Extras carry the row's repeat text and time to AlarmClockReceiver;
			// FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same
			// request code.
			Intent intent=new Intent(this, AlarmClockReceiver.class);
			intent.putExtra("repeat", week);
			intent.putExtra("time", time);
			PendingIntent pi=PendingIntent.getBroadcast(this, flag, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			// Only 每天 repeats daily; any weekday text repeats weekly from the first trigger.
			if(week.equals("每天")){
				mAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP, trigerMillis, oneDay, pi);
			}else{
				mAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP, trigerMillis, oneWeek, pi);
			}
		}else{
			childTime.setClickable(false);
			// Cancelling needs no extras: PendingIntent matching compares the target component and
			// request code, not extras, so this finds the alarm set above for the same flag.
			Intent intent=new Intent(this, AlarmClockReceiver.class);
			PendingIntent pi=PendingIntent.getBroadcast(this, flag, intent, 0);
			mAlarmManager.cancel(pi);
		}
	}
	/**
	 * Returns the comma-separated 1-based numbers of switched-on rows whose shown repeat and time
	 * equal re and tm. For example, open rows 1 and 4 matching give "1,4", and no match gives an
	 * empty string.
	 */
	public String checkSame(String re, String tm) {
		String opens=getOpens();
		StringBuffer buf=new StringBuffer();
		buf.append("");
		for (int i = 0; i < 10; i++) {
			String repeat=(String)((TextView)reLayouts[i].getChildAt(0)).getText();
			String time=(String)((TextView)reLayouts[i].getChildAt(1)).getText();
			// Indices are single digits 0–9, each followed by a comma, so searching for "3,"
			// cannot hit part of another entry.
			if(re.equals(repeat)&&tm.equals(time)&&opens.indexOf(i+",")!=-1){
				buf.append((i+1)+",");
			}
		}
		Log.i("AL", "-------checkSame-----------"+buf.toString());
		if(buf.length()==0){
			return "";
		}
		// Drops the trailing comma left by the loop.
		return buf.toString().substring(0, buf.toString().length()-1);
	}
	/**
	 * Returns the 0-based list positions of stored alarms whose isopen is "true", each followed by
	 * a comma, e.g. "0,3,". It is empty when none are open or no rows exist.
	 */
	private String getOpens(){
		StringBuffer buf=new StringBuffer();
		List<Alarm> list=alarmdb.queryAlarmByUseridList(userid);
		if(list!=null&&list.size()>0){
			for (int i = 0; i < list.size(); i++) {
				if(list.get(i).getIsopen().equals("true")){
					buf.append(i+",");
				}
			}
		}
		Log.i("AL", "-------getOpens-----------"+buf.toString());
		return buf.toString();
	}
	/**
	 * Left-pads single-digit values with 0, e.g. 7 becomes "07" while 12 stays "12".
	 */
	private String format(int x){
		String s = ""+x;
		if(s.length()==1){
			s="0"+s;
		}
		return s;
	}
	
	/**
	 * Dialog size is the screen width less 20 px and a third of the height, e.g. 1080×1920 gives
	 * {1060, 640}.
	 */
	private int[] getMetrics(){
		int[] temp=new int[2];
		DisplayMetrics dm=new DisplayMetrics(); 
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width=dm.widthPixels-20;
		int height=dm.heightPixels/3;
		temp[0]=width;
		temp[1]=height;
		return temp;
	}
}
