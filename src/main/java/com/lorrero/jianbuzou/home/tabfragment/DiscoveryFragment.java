/*
 * Shows the discovery tab: a title bar plus rows that open the talk, nearby-road, QR-scan and ad
 * screens, and a row that starts an iBeacon scan. The cover ad name is fetched as soon as the
 * fragment is constructed. initData reads cached values from the "AdName.pre" preferences, and if
 * no name is cached, sendHttpRequest starts an HttpApi call. That call's reply reaches handler
 * under what 0x45 and is parsed by dealResult. dealResult may run before onCreateView has built
 * the views, so onResume copies comname into tv_ad again, and onDestroy clears the cached name so
 * the next instance requests it afresh.
 */
package com.lorrero.jianbuzou.home.tabfragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrero.jianbuzou.R;
import com.lorrero.jianbuzou.RootFragment;
import com.lorrero.jianbuzou.LorreroApplication;
import com.lorrero.jianbuzou.discovery.addetail.ADActivity;
import com.lorrero.jianbuzou.discovery.nearbyroad.activity.NearbyRoadActivity;
import com.lorrero.jianbuzou.discovery.scan.activity.CaptureActivity;
import com.lorrero.jianbuzou.discovery.talk.activity.LorreroTalkActivity;
import com.lorrero.jianbuzou.entity.LoginUser;
import com.lorrero.jianbuzou.home.HomeActivity;
import com.lorrero.jianbuzou.home.util.CommonUtils;
import com.lorrero.jianbuzou.home.util.LogC;
import com.lorrero.jianbuzou.logic.Task;
import com.lorrero.jianbuzou.myself.ble.utils.SensorShakeUtil;
import com.lorrero.jianbuzou.util.DownLoadImage;
import com.lorrero.jianbuzou.view.login.Register2Activity;
import com.lorrero.jianbuzou.wanbuapi.HttpApi;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class DiscoveryFragment extends RootFragment implements View.OnClickListener {
	public static String TAG = "DiscoveryFragment";
	private View view;
	private TextView tv_title;
	private FrameLayout fl_left;
	private ImageView iv_right;
	private RelativeLayout rl_talk; 
	private RelativeLayout rl_ad;
	private TextView tv_ad;
	private RelativeLayout rl_nearbyroad;
	private RelativeLayout rl_scan;
	private RelativeLayout rl_scan_ibeacon;
	private SharedPreferences sp,coverSp;
	private SharedPreferences.Editor editor;
	private DownLoadImage imageloader;
	private String PHONE_INDEX;
	private String beforeADName;
	private String detailURL = "";
	/**
	 * Passed to SensorShakeUtil.initContext before each iBeacon scan; its handleMessage body is
	 * empty.
	 */
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {

		}
	};
	/**
	 * Receives the HttpApi reply for the task built in sendHttpRequest. The branch is chosen by
	 * the static HttpApi.CASE, and only the ordinary case hands html.obj to dealResult.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message html) {
			switch (html.what) {
			case 0x45:
				if (HttpApi.CASE == -100) {
					Log.d("devlog", "networking Failed Exception！");
				} else if (HttpApi.CASE == -1) {
					comname = "万步封面";
					Log.d("devlog", "networking Exception！");
				}
				else {
					dealResult(html.obj);
					Log.d("devlog", "get coverPicture Successed！");
				}
				break;
			default:
				break;
			}
		}
	};
	private String comname = "";
	/**
	 * initData runs here, before onCreate and onCreateView, so the network request can start
	 * before any view exists.
	 */
	public DiscoveryFragment() {
		 Log.d("devlog", "构造器");
		 initData();
	}	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogC.d(TAG, "onCreate");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LogC.d(TAG, "onCreateView");
		view = inflater.inflate(R.layout.fragment_discovery, container, false);
		initView();
		return view;
	}

	/**
	 * Expects a JSON array string and reads only its first object. Empty text, "[]" and "null" are
	 * skipped, and any exception while parsing or using the reply is caught and printed.
	 */
	protected void dealResult(Object obj) {
		if (obj != null && !"".equals(obj) && !"[]".equals(obj)&& !"null".equals(obj)) {
			try {
				String str = (String) obj;
				JSONObject jsonobj = (JSONObject) (new JSONArray(str)).get(0);
				String url = jsonobj.optString("url"); 
				String timestamp = jsonobj.optString("timestamp");
				String address = jsonobj.optString("address");
				String comName=jsonobj.optString("comname");
				// A missing or empty comname field becomes the fixed default name, so comname is
				// not left empty after a successful parse.
				if("".equals(comName)){
					comName="万步封面";
				}
				comname=comName;
				// tv_ad is still null when the reply arrives before onCreateView; in that case
				// onResume sets the text later.
				if (tv_ad != null) {
					tv_ad.setText(comname);
				}
				if (null != address && !"".equals(address) && !"null".equals(address)) {
					// The file name comes from the timestamp: for example, timestamp 1700 gives
					// img_1700.jpg. The download starts only when this differs from beforeADName,
					// the name stored under "AD" (default lorrero_default.png).
					String temp="img_" + timestamp + ".jpg";
					if(!temp.equals(beforeADName)){
						imageloader.execute(address,
							"img_" + timestamp + ".jpg");											
					}			
				}
				// The link and name are stored only when the reply has a non-empty url, so a reply
				// without one keeps the previously stored values.
				if (null != url && !url.equals("")) {
					coverSp.edit().putString("url", url).commit();
					coverSp.edit().putString("comname", comName).commit();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		
		}
	}
	/**
	 * 初始化界面
	 */
	public void initView() {
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		fl_left = (FrameLayout) view.findViewById(R.id.fl_left);
		iv_right = (ImageView) view.findViewById(R.id.iv_right);
		rl_talk=(RelativeLayout)view.findViewById(R.id.rl_talk);
		rl_ad = (RelativeLayout)view.findViewById(R.id.rl_ad);
		tv_ad = (TextView)view.findViewById(R.id.tv_ad);
		rl_nearbyroad = (RelativeLayout)view.findViewById(R.id.rl_nearbyroad);
		rl_scan = (RelativeLayout)view.findViewById(R.id.rl_scan);
		rl_scan_ibeacon = (RelativeLayout)view.findViewById(R.id.rl_bluetooth_scan_ibeacon);
		tv_title.setText("发现");
		fl_left.setVisibility(View.GONE);
		iv_right.setVisibility(View.GONE);
		rl_talk.setOnClickListener(this);
		rl_nearbyroad.setOnClickListener(this);
		rl_scan.setOnClickListener(this);
		rl_ad.setOnClickListener(this);
		rl_scan_ibeacon.setOnClickListener(this);
		// sp holds the first-run flag that onResume checks.
		sp = getActivity().getSharedPreferences("lorrero_bluetooth_linkpage",
				Context.MODE_PRIVATE);
		editor=sp.edit();
	}
	/**
	 * 获取封面图
	 */
	private void initData() {
		// beforeADName is read once here, so dealResult compares against the name that was stored
		// when this fragment was constructed.
		coverSp = LorreroApplication.getContext().getSharedPreferences("AdName.pre", Context.MODE_PRIVATE);
		beforeADName = coverSp.getString("AD","lorrero_default.png");
		imageloader = new DownLoadImage(null, null, coverSp,
				beforeADName);
		int width = CommonUtils
				.getScreenWH(LorreroApplication.getContext())[0];
		int height = CommonUtils
				.getScreenWH(LorreroApplication.getContext())[1];
		// Picks the size tag sent as namepre. For example, 720x1280 gives PHONE_INDEX_S6 and
		// 1200x1800 gives PHONE_INDEX_S5, while 900x1600 matches neither inner test and leaves
		// PHONE_INDEX null.
		if (height < 1920 && width < 1080) {
			if (height <= 1280 || width <= 800) {
				PHONE_INDEX = "PHONE_INDEX_S6";
			}
		} else {
			PHONE_INDEX = "PHONE_INDEX_S5";
		}
		comname = coverSp.getString("comname","");
		// The request is sent only when no name is cached; because onDestroy clears it, a new
		// fragment instance normally fetches again.
		if ("".equals(comname)||comname.equals("null")) {
			sendHttpRequest();
			Log.d("devlog", "send request");
		} else {
			LogC.d(TAG, comname);
			Log.d("devlog", "not null");
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){	
		// comname is passed as it stands, so before the reply arrives it can be the empty string.
		case R.id.rl_ad://广告
			Intent intent = new Intent(getActivity(), ADActivity.class);
			intent.putExtra("fromActivity", "DiscoveryFragment");
			intent.putExtra("comname", comname);
			Log.d(TAG, "DiscoveryFragment send name------" + comname);
			startActivity(intent);
			break;
		case R.id.rl_talk:
			Intent talk = new Intent(getActivity(), LorreroTalkActivity.class);
			startActivity(talk);
			break;
		case R.id.rl_nearbyroad://附近的路
			Intent nearbyroad = new Intent(getActivity(), NearbyRoadActivity.class);
			startActivity(nearbyroad);
			break;
		// Started with request code 1, which onActivityResult matches together with result code
		// 10.
		case R.id.rl_scan://扫一扫
			Intent scan = new Intent(getActivity(), CaptureActivity.class);
			scan.putExtra("fromActivity", "SettingActivity");
			startActivityForResult(scan, 1);
			break;
		case R.id.rl_bluetooth_scan_ibeacon:
			// initContext runs before each scan to give the util the current activity and
			// mHandler.
			SensorShakeUtil util = SensorShakeUtil.getInstance(getActivity());
			util.initContext(getActivity(), mHandler,HomeActivity.class.getSimpleName());
			util.scanIBeacon(getActivity(), true);
			break;
		}
		
	}
	
	/**
	   * 获取封面
	   */
	public void sendHttpRequest() {
		// Task code 0x45 is the what value the handler switches on; namepre can be null for screen
		// sizes initData does not map.
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("namepre", PHONE_INDEX);
		param.put("userid", LoginUser.getInstance(LorreroApplication.getContext()).getUserid());
		Task task = new Task(0x45, param);
		new HttpApi(LorreroApplication.getContext(), handler, task).start();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// 第一次运行此界面时，显示提示层
		if(sp.getBoolean("isFirst", true) || !sp.contains("isFirst")){
			Intent intent = new Intent();
		    intent.putExtra("linkpage", "discovery_linkpage");
		    intent.setAction("linkpage");
		    getActivity().sendBroadcast(intent);		
		}
		// Re-applies comname because dealResult may have run while tv_ad was still null.
		tv_ad.setText(comname);
	}
	
	/**
	 * 页面返回时处理
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 10 from the scan screen carries serinum, deviceType and usernum, which are
		// forwarded to Register2Activity with serinum renamed to serialNum.
		if (requestCode == 1 && resultCode == 10) {
			String serinum = data.getStringExtra("serinum"); 
			String deviceType = data.getStringExtra("deviceType"); 
			String usernum = data.getStringExtra("usernum"); 
			Intent intent = new Intent(getActivity(),
					Register2Activity.class);
			intent.putExtra("fromActivity", "SettingActivity");
			intent.putExtra("serialNum", serinum);
			intent.putExtra("deviceType", deviceType);
			intent.putExtra("usernum", usernum);
			startActivity(intent);
		} else if (requestCode == 15 && resultCode == Activity.RESULT_OK) {
			SensorShakeUtil.ispupblue = true;
			SensorShakeUtil util = SensorShakeUtil.getInstance(getActivity());
			util.initContext(getActivity(), mHandler,HomeActivity.class.getSimpleName());
			util.scanIBeacon(getActivity(), true);
		} else if(requestCode == 15 && resultCode == Activity.RESULT_CANCELED){
			SensorShakeUtil.ispupblue = true;
			SensorShakeUtil util = SensorShakeUtil.getInstance(getActivity());
			util.initContext(getActivity(), mHandler,HomeActivity.class.getSimpleName());
			util.scanIBeacon(getActivity(), false);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		LogC.d(TAG, "onPause()");
	}
	
	@Override
	public void onStart() {
		super.onStart();
		LogC.d(TAG, "onStart()");
	}
	
	@Override
	public void onStop() {
		super.onStop();
		LogC.d(TAG, "onStop()");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		LogC.d(TAG, "onDestroy()");
		// Clearing comname makes the next initData send the cover request again.
		SharedPreferences.Editor mEditor = coverSp.edit();
		mEditor.putString("comname", "");
		mEditor.commit();
	}

}
