/*
 * Keeps the today-steps page in step with the step service and the server. onCreateView loads the
 * current step day from the local database into day, dayStep and hours, then starts and binds
 * StepService. Once connected, the service is seeded with dayStep and reports running totals to
 * dataChange, which adds the difference to the day and hour buckets, broadcasts them for storage
 * and redraws the ring. syncSteps runs on resume and on ring taps. The handler downloads server
 * days only after an upload answer containing "0000", or directly when there was nothing to
 * upload.
 */
package com.lorrero.jianbuzou.home.fragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrero.jianbuzou.LorreroApplication;
import com.lorrero.jianbuzou.R;
import com.lorrero.jianbuzou.home.customview.CircleView;
import com.lorrero.jianbuzou.home.customview.StepDataSourceDialog;
import com.lorrero.jianbuzou.home.step.common.ConfigS;
import com.lorrero.jianbuzou.home.step.database.SQLiteHelper;
import com.lorrero.jianbuzou.home.step.database.StepDB;
import com.lorrero.jianbuzou.home.step.http.Request;
import com.lorrero.jianbuzou.home.step.listener.OnStepDataSourceListener;
import com.lorrero.jianbuzou.home.step.listener.OnViewTounchListener;
import com.lorrero.jianbuzou.home.step.model.StepModel;
import com.lorrero.jianbuzou.home.step.model.UserPedInfo;
import com.lorrero.jianbuzou.home.step.service.StepService;
import com.lorrero.jianbuzou.home.step.utils.UserUtils;
import com.lorrero.jianbuzou.home.util.DateUtils;
import com.lorrero.jianbuzou.home.util.StringUtils;

import de.greenrobot.event.EventBus;

/**
 * 首页“今天”步数页：启动并绑定计步服务，圆环显示今天的步数；
 * 每计一步把当天日期、小时段与步数广播给计步服务存库(com.store.data)；
 * 进入页面或点圆环时，把近7天的本地步数传到服务器，成功后取回服务器上的步数存入本地。
 * 一天从2点算起，0点、1点的步数记在前一天的hour24、hour25。
 */
public class SportFragment extends Fragment implements StepService.ICallback,
		OnViewTounchListener, OnStepDataSourceListener {

	/** 朝三暮四规则 */
	public static String localZhaoSan = "6,8#3000;18,23#4000";

	/**
	 * Handler message code for the day download. It differs from Request.MESSAGE_UPLOAD so that
	 * both results can share one handler.
	 */
	private static final int MESSAGE_GET_DAYS = 1601;
	private static final String TABLE = SQLiteHelper.TABLE_NAME;

	private CircleView circleView;
	private TextView tv_data_source;
	private StepDB stepdb;
	private StepService stepService;
	private String serial;
	/**
	 * Server address from the uploadjbq string resource, used for both the upload and the
	 * download.
	 */
	private String uploadUrl;
	/**
	 * The user id kept as text. It is parsed back with Integer.parseInt for database and request
	 * calls, so it must stay numeric.
	 */
	private String userid;

	/** 计步服务上次报来的步数 */
	private int serviceStep;
	/** 当前计步日 yyMMdd、全天步数、各小时段步数 */
	private String day;
	private int dayStep;
	/**
	 * There are 26 buckets: indexes 2 to 23 are clock hours, and 24 and 25 hold 0:00 to 1:59.
	 * dataChange never writes indexes 0 or 1.
	 */
	private int[] hours = new int[26];

	private ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			stepService = ((StepService.StepBinder) service).getService();
			stepService.registerCallback(SportFragment.this);
			// 服务从今天已存的步数接着计
			serviceStep = dayStep;
			// Because serviceStep was set to the same value, a first report of 503 after seeding
			// with 500 adds exactly 3 steps.
			stepService.setDataState(dayStep);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			stepService = null;
		}
	};

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Results can arrive after the fragment is detached. They are dropped then, so neither
			// the database nor the views are touched.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case Request.MESSAGE_UPLOAD:
				// 上传成功才取回服务器数据，否则本地较新的步数会被覆盖
				if (msg.obj.toString().contains("\"0000\"")) {
					getDays();
				}
				break;
			case MESSAGE_GET_DAYS:
				// A null result saves and redraws nothing.
				LinkedList<StepModel> list = Request.dealDayResult(msg.obj.toString());
				if (list != null) {
					for (StepModel model : list) {
						// Each returned day is saved for this user with its daystep text parsed as
						// the day total; non-numeric text throws here.
						stepdb.save(model, Integer.parseInt(model.daystep), TABLE, Integer.parseInt(userid));
					}
					// Reloading the current day refreshes dayStep and hours from what was just
					// saved, before redrawing.
					loadDay(day);
					showStep();
				}
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_sport, container, false);
		circleView = (CircleView) view.findViewById(R.id.circleView);
		tv_data_source = (TextView) view.findViewById(R.id.tv_data_source);
		circleView.setOnViewTounchListener(this);
		tv_data_source.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DisplayMetrics dm = getResources().getDisplayMetrics();
				new StepDataSourceDialog(getActivity(), dm.widthPixels, dm.heightPixels,
						UserUtils.getDataFrom(), SportFragment.this).show();
			}
		});
		showDataSource(UserUtils.getDataFrom());
		// Registers onEventMainThread. onDestroyView unregisters it, so each view creation must
		// pair with one view destruction.
		EventBus.getDefault().register(this);

		Context context = getActivity();
		stepdb = new StepDB(context.getApplicationContext());
		Request.getRequestContext(context.getApplicationContext());
		userid = "" + UserUtils.getUserId();
		serial = StringUtils.getImeiFromPhone(context);
		uploadUrl = context.getString(R.string.uploadjbq);
		// 上传时按本机计步信息取朝三暮四规则，先建一条
		if (stepdb.queryPedInfo() == null) {
			UserPedInfo info = new UserPedInfo();
			info.setSerial(serial);
			info.setName("phone");
			info.setStatus(1);
			info.setSensitivity(ConfigS.mLimit);
			info.setVersion(0);
			stepdb.savePedInfo(info);
		}
		// Uses the step day for the current time, so between 0:00 and 1:59 the page opens on the
		// previous date.
		loadDay(stepDayHour(System.currentTimeMillis())[0]);
		showStep();

		Intent intent = new Intent(context, StepService.class);
		// Starting the service as well as binding it keeps it running after unbindService;
		// doOnDestory is what stops it.
		context.startService(intent);
		context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		syncSteps();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with bindService in onCreateView; the started service keeps counting after this.
		getActivity().unbindService(connection);
		EventBus.getDefault().unregister(this);
	}

	/** 计步服务首次启动时判断出手机有计步传感器 */
	public void onEventMainThread(String event) {
		// Only the "google" event changes the label, to source S; any other string is ignored.
		if ("google".equals(event)) {
			showDataSource(2);
		}
	}

	/** 计步日 yyMMdd 与小时段：0点、1点属前一天的24、25段 */
	private static String[] stepDayHour(long time) {
		// Uses the device's default time zone. At 01:30 the hour is 1, so the day is the date 24
		// hours earlier and the bucket is 25; at 14:10 the day is today and the bucket is 14.
		int hour = Integer.parseInt(new SimpleDateFormat("HH").format(new Date(time)));
		if (hour < 2) {
			return new String[] { new SimpleDateFormat("yyMMdd").format(new Date(time - 24 * 3600 * 1000L)),
					"" + (hour + 24) };
		}
		return new String[] { new SimpleDateFormat("yyMMdd").format(new Date(time)), "" + hour };
	}

	/** 读出一天已存的步数，没有就建一行 */
	private void loadDay(String stepDay) {
		day = stepDay;
		// Creates an empty row the first time a day is seen, so the query below finds that day.
		if (!stepdb.queryExist(day, TABLE, Integer.parseInt(userid))) {
			stepdb.save(new StepModel(day), TABLE, userid);
		}
		List<StepModel> list = stepdb.queryUserTodayData(day, TABLE, userid);
		// A null query result falls back to a blank StepModel for the day.
		StepModel model = list != null ? list.get(0) : new StepModel(day);
		dayStep = Integer.parseInt(model.daystep);
		for (int i = 0; i < 26; i++) {
			// Only the text before the first comma of each hour26 entry is read as that bucket's
			// step count.
			hours[i] = Integer.parseInt(model.hour26[i].split(",")[0]);
		}
	}

	private void showStep() {
		circleView.setStepDate(day);
		circleView.setStepValue(dayStep, -1, -1);
	}

	@Override
	public void dataChange(int step, long time) {
		// The service reports a running total, so the new steps are the difference from the last
		// report: 500 followed by 512 adds 12.
		int added = step - serviceStep;
		serviceStep = step;
		// A zero or negative difference adds nothing but still moves serviceStep to the reported
		// total, so the next report is measured from it.
		if (added <= 0 || getActivity() == null) {
			return;
		}
		String[] dayHour = stepDayHour(time);
		// Crossing into a new step day at 2:00 loads or creates that day's row first, so the steps
		// go to the new day's totals.
		if (!dayHour[0].equals(day)) {
			loadDay(dayHour[0]);
		}
		int hour = Integer.parseInt(dayHour[1]);
		// hour is always between 2 and 25 here, because stepDayHour moves hours 0 and 1 to 24 and
		// 25.
		hours[hour] += added;
		dayStep += added;
		// The broadcast carries the new hour and day totals rather than the increment, and only
		// this app's package receives it.
		Intent intent = new Intent("com.store.data");
		intent.setPackage(getActivity().getPackageName());
		intent.putExtra("day", day);
		intent.putExtra("hour", "" + hour);
		intent.putExtra("hourstep", hours[hour]);
		intent.putExtra("daySteps", dayStep);
		// logintype is 1 when the user id is non-zero and 0 otherwise.
		intent.putExtra("logintype", UserUtils.getUserId() != 0 ? 1 : 0);
		intent.putExtra("userid", Integer.parseInt(userid));
		getActivity().sendBroadcast(intent);
		showStep();
	}

	/** 近7天有步数的本地数据传到服务器（没有步数的日子不传，免得盖掉服务器上的） */
	private void syncSteps() {
		List<StepModel> list = new ArrayList<StepModel>();
		// The range runs from getStartDate2(day, -6) through day, the same range that getDays
		// requests.
		for (StepModel model : stepdb.queryLoginUserSegment(DateUtils.getStartDate2(day, -6), day, TABLE, userid)) {
			if (Integer.parseInt(model.daystep) > 0) {
				list.add(model);
			}
		}
		// With nothing to upload, the download starts at once; otherwise it waits for the upload
		// answer in the handler.
		if (list.isEmpty()) {
			getDays();
		} else {
			Request.uploadDataList(list, serial, handler, uploadUrl, getActivity());
		}
	}

	/** 取回服务器上近7天的步数 */
	private void getDays() {
		// Local days use yyMMdd, so "20" is prefixed to send yyyyMMdd dates.
		Request.getDayStepData(uploadUrl, Integer.parseInt(userid), "20" + DateUtils.getStartDate2(day, -6),
				"20" + day, handler, "GetPedStepData", MESSAGE_GET_DAYS);
	}

	@Override
	public void click() {
		syncSteps();
	}

	@Override
	public void tofling() {
	}

	@Override
	public void stepByA() {
		// stepByA shows source A and stepByS shows source S.
		showDataSource(1);
	}

	@Override
	public void stepByS() {
		showDataSource(2);
	}

	/** 停止计步服务（退出登录时，页面不必已显示） */
	public void doOnDestory() {
		// Uses the application context, so this works even when the fragment has no activity.
		Context context = LorreroApplication.getContext();
		context.stopService(new Intent(context, StepService.class));
	}

	private void showDataSource(int dataFrom) {
		// Only 2 shows S; any other value, including 1, shows A.
		tv_data_source.setText(getString(R.string.step_data_source) + (dataFrom == 2 ? " S" : " A"));
	}
}
