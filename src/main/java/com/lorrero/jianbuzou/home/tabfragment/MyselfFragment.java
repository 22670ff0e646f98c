/*
 * Runs the profile tab. It shows the nickname, the head picture, a cropped cover image and a BMI
 * rating taken from the logged-in user, and one onClick switch sends each row tap to another
 * screen. The cover can be replaced from the gallery or the camera: onActivityResult turns the
 * result into a file, uploadPicture posts it, and the cover is redrawn from disk once the server
 * replies. Logging off clears step state, preferences, services and chat login. Switching between
 * app counting and device counting is driven by TYPE: doPedWayClick either queries the server or
 * tests the phone with an accelerometer shake check plus screen on/off broadcasts, and the shared
 * handler receives the network results and the sensor timeout.
 */
package com.lorrero.jianbuzou.home.tabfragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.google.gson.Gson;
import com.lorrero.jianbuzou.R;
import com.lorrero.jianbuzou.RootFragment;
import com.lorrero.jianbuzou.LorreroApplication;
import com.lorrero.jianbuzou.db.SaveLogin;
import com.lorrero.jianbuzou.easemob.chatuidemo.DemoHXSDKHelper;
import com.lorrero.jianbuzou.entity.LoginUser;
import com.lorrero.jianbuzou.home.customview.BottomMenuDialog;
import com.lorrero.jianbuzou.home.fragment.SportFragment;
import com.lorrero.jianbuzou.home.step.common.ConfigS;
import com.lorrero.jianbuzou.home.step.database.StepDB;
import com.lorrero.jianbuzou.home.step.http.Request;
import com.lorrero.jianbuzou.home.step.model.BindQuery;
import com.lorrero.jianbuzou.home.step.model.BindQueryResponse;
import com.lorrero.jianbuzou.home.step.model.StepModel;
import com.lorrero.jianbuzou.home.step.utils.NetUtil;
import com.lorrero.jianbuzou.home.step.utils.UserUtils;
import com.lorrero.jianbuzou.home.util.BitmapUtilities;
import com.lorrero.jianbuzou.home.util.CommonUtils;
import com.lorrero.jianbuzou.home.util.LogC;
import com.lorrero.jianbuzou.home.util.SPUtils;
import com.lorrero.jianbuzou.home.util.SimpleHUD;
import com.lorrero.jianbuzou.home.util.StringUtils;
import com.lorrero.jianbuzou.home.widget.CircleImageView;
import com.lorrero.jianbuzou.home.widget.basedialog.BaseDialog;
import com.lorrero.jianbuzou.logic.AppManager;
import com.lorrero.jianbuzou.logic.DayDataService;
import com.lorrero.jianbuzou.logic.MainService;
import com.lorrero.jianbuzou.logic.Service_Message;
import com.lorrero.jianbuzou.logic.Task;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lorrero.jianbuzou.myself.activity.AboutActivity;
import com.lorrero.jianbuzou.myself.activity.FlowerActivity;
import com.lorrero.jianbuzou.myself.activity.HonorActivity;
import com.lorrero.jianbuzou.myself.activity.MoreActivity;
import com.lorrero.jianbuzou.myself.activity.WeekRankingActivity;
import com.lorrero.jianbuzou.myself.alarm.AlertManagerActivity;
import com.lorrero.jianbuzou.myself.ble.BLEUploadActivity;
import com.lorrero.jianbuzou.myself.ble.utils.BLEPedoUtil;
import com.lorrero.jianbuzou.myself.customview.UnBindAppPedoDialog;
import com.lorrero.jianbuzou.myself.divisionAndcircle.MyCircleActivity;
import com.lorrero.jianbuzou.myself.friends.MyContactsTestActivity;
import com.lorrero.jianbuzou.myself.info.BasicInfoActivity;
import com.lorrero.jianbuzou.myself.otg.UpdateDataActivity;
import com.lorrero.jianbuzou.myself.otg.entity.BindDing;
import com.lorrero.jianbuzou.myself.otg.entity.R_BindQuer;
import com.lorrero.jianbuzou.myself.util.FastBlur;
import com.lorrero.jianbuzou.pushReceiver.UserHeadPicRefreshReceiver;
import com.lorrero.jianbuzou.util.Config;
import com.lorrero.jianbuzou.util.PictureUtil;
import com.lorrero.jianbuzou.util.ToastUtil;
import com.lorrero.jianbuzou.view.login.LoginActivity;
import com.lorrero.jianbuzou.wanbuapi.HttpApi;
import com.lorrero.jianbuzou.wanbuapi.LorreroNewApi;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;

@SuppressLint("DefaultLocale")
public class MyselfFragment extends RootFragment  implements View.OnClickListener,SensorEventListener
{
	/**
	 * Host activity, cached in onCreate. initView, getBMI and several intents use it in place of
	 * repeated getActivity() calls.
	 */
	private Activity ACTIVITY;
	private UserHeadPicRefreshReceiver picRefreshReceiver;
	private FrameLayout fl_left;
	private FrameLayout fl_head_bg;
	private ImageView image_icon;
	private TextView text_title;
	private TextView text_tiao;
	private TextView text_content;
	private ImageView iv_right;
	private TextView tv_title;
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	private TextView tv_exit;
	private BottomMenuDialog bottomMenuDialog;
	private double bmi_result;
	private int weight;
	private int height;
	private ImageView iv_head_blur;
	private ImageView iv_head_bg;
	private ImageView rl_myself_info;
	private RelativeLayout rl_about;
	/**
	 * Static, so other screens can set it. onResume recomputes BMI only while it is true and then
	 * clears it; onDestroy also clears it.
	 */
	public static boolean bmi_need_change = false;
	private TextView tv_bmi_value;
	private TextView tv_bmi_normal_or_not;// 营养状况
	private CircleImageView iv_head;    //头像
	private RelativeLayout rl_week_ranking;//周榜排名
	private RelativeLayout rl_red_flower;//红花
	private RelativeLayout rl_lorrero_honor;//玩步荣耀
	private RelativeLayout rl_remind;//提醒
	private RelativeLayout rl_otg_upload;//otg同步
	private RelativeLayout rl_ble_upload;//ble同步
	private RelativeLayout rl_more;
	private TextView iv_friends;
	private TextView iv_region;
	private TextView tv_alertSum;
	/**
	 * 切换计步方式
	 */
	private RelativeLayout rl_bind_pedo;
	private TextView mTvPedWay;
	/**
	 * Message shown whenever NetUtil reports a network state of zero or below, before any bind
	 * request is sent.
	 */
	public final String NET_STATE = "网络不可用";
	private UnBindAppPedoDialog unbinddialog;
	/**
	 * Filled from the phone in onCreateView and sent as the device serial by doAppToPed,
	 * doPedToApp, the unbind dialog and the step upload in handler case 18.
	 */
	private String mobile_serial = "";
	private SharedPreferences sharedPreferencesUser;
	/**
	 * Login flag read in onCreateView with a default of "0"; "1" counts as logged in. bindPedo
	 * reads it to choose the bind type, so onCreateView must run before any bind.
	 */
	private String state;
	/**
	 * username and mobile are filled only when state is "1"; bindPedo encodes and trims them.
	 */
	private String username;
	private String mobile;
	/**
	 * Only ever 0 in this class, so the unbind dialog's positive button always leads to a bind
	 * with the "no_upload" flag.
	 */
	private int type = 0;
	private R_BindQuer rbq;
	private int appstatus = 0;
	/**
	 * Fixed serial and device type that handler case 18 passes to bindPedo after a device query.
	 */
	private final String PED_SERIER = "000000000000000000000000";
	private final String PED_DEVICE_TYPE = "TW000";
	/**
	 * Message id used both for the delayed messages posted by onSensorChanged and for the handler
	 * case that marks the phone as unsupported.
	 */
	private final static int SUPPORT_DEVICE = 9527;
	private Context mContext;
	private View view;
	private String userId;

	/**
	 * Read from resources in initView. It is the target of the bind query and of the step list
	 * upload.
	 */
	private String UPLOAD_URL;
	/**
	 * Set by doAppToPed just before the query, in yyMMdd form, and later used by handler case 18
	 * as the upper bound of the local step query.
	 */
	String currentDate;
	@SuppressLint("SimpleDateFormat")
	private static SimpleDateFormat formatDay = new SimpleDateFormat("yyMMdd");
	private BaseDialog baseDialog;


	/**
	 * Debounce window for the switch row, in milliseconds. lastTime starts at 0, so the first tap
	 * always passes.
	 */
	private final static long minintervalTime = 1500;
	private long lastTime;
	private StepDB mStepDB;
	/**
	 * Screen-state receiver created by initBroadcastReceiver. It unregisters itself when the
	 * screen comes on; the dialog's text_tiao callback also unregisters it.
	 */
	private BroadcastReceiver mBatInfoReceiver;
	private SensorManager sensorManager;
	/**
	 * Dialog kind passed to BaseDialog.getInstance: 1 for the shake test and the success dialog, 2
	 * for the "not supported" dialogs. ok() reads it, so it must be set before createDialog is
	 * called.
	 */
	@SuppressLint("HandlerLeak")
	private int BASEDIALOGTYPE = 1;
	/**设备支持标志，默认手机为支持的**/
	private boolean isSupportDevice = true;
	/**
	 * Cached result of the shake test, stored under "supportDevice"/"supportType": 1 binds at
	 * once, 2 shows the warning dialog, 0 runs the test.
	 */
	private int supportType = 0;
	/**
	 * Follows the saved ped flag: 2 when the flag is 2, otherwise 1. doPedWayClick uses it to pick
	 * the direction of the switch.
	 */
	private int TYPE = -1;//1为app计步，2为计步器计步

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Log.d("zhongyao","MyselfFragment===>onCreate");
		ACTIVITY = getActivity();
		sharedPreferencesUser = getActivity().getSharedPreferences("userstate.pre",Context.MODE_PRIVATE);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		mContext = getActivity();
		Log.d("zhongyao","MyselfFragment===>onCreateView");
		view = inflater.inflate(R.layout.fragment_myself,container,false);
		//封面上传图片
		String spacePath = getResources().getString(R.string.lorrero_php);
		// Example: with userid 42 the cover upload URL ends in "MemberInfo/addcover/userid/42".
		userid = LoginUser.getInstance(getActivity()).getUserid();
		spaceUrl = spacePath + "MemberInfo/addcover/userid/" + userid;
		LorreroApplication.LorreroApplicationgetInstance().addActivitys(getActivity());
		AppManager.getInstance().addActivity(getActivity());
		// Paired with the unregister in onDestroy; without it onEventMainThread would get no
		// events.
		EventBus.getDefault().register(this);
		//获取IMEI值
		mobile_serial = StringUtils.getImeiFromPhone(mContext);
		Log.v("xf", "mobile_serial:" + mobile_serial);
		sharedPreferencesUser = mContext.getSharedPreferences(
				"userstate.pre", Context.MODE_PRIVATE);
		// 获取登录状态
		state = sharedPreferencesUser.getString("userState", "0");
		// Only a logged-in state fills username and mobile; otherwise both stay null.
		if (state != null && "1".equals(state)) {
			LoginUser user = LoginUser.getInstance(mContext);
			username = user.getUsername();
			Log.v("xf", "username:" + username);
			mobile = user.getMobile();
			Log.v("xf", "mobile:" + mobile);
		}
		// Called before regPicRefreshReceiver because iv_head is still null until initView assigns
		// it.
		initView(view);
		regPicRefreshReceiver(iv_head);
		initData(view);
		getBMI();
		setBMI();
		return view;
	}

	private void initView(View view)
	{
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		fl_left = (FrameLayout) view.findViewById(R.id.fl_left);
		iv_right = (ImageView) view.findViewById(R.id.iv_right);
		iv_head_bg = (ImageView) view.findViewById(R.id.iv_head_bg);
		tv_bmi_value = (TextView) view.findViewById(R.id.tv_bmi_value);
		tv_bmi_normal_or_not = (TextView) view.findViewById(R.id.tv_bmi_normal_or_not);
		iv_head = (CircleImageView) view.findViewById(R.id.iv_head);
		iv_friends = (TextView) view.findViewById(R.id.iv_friends);
		iv_region = (TextView) view.findViewById(R.id.iv_region);
		rl_week_ranking = (RelativeLayout) view.findViewById(R.id.rl_week_ranking);
		rl_red_flower = (RelativeLayout) view.findViewById(R.id.rl_red_flower);
		rl_lorrero_honor = (RelativeLayout) view.findViewById(R.id.rl_lorrero_honor);
		tv_alertSum = (TextView) view.findViewById(R.id.tv_alertSum);
		rl_remind = (RelativeLayout) view.findViewById(R.id.rl_remind);
		rl_otg_upload = (RelativeLayout) view.findViewById(R.id.rl_otg_upload);
		rl_ble_upload = (RelativeLayout) view.findViewById(R.id.rl_ble_upload);
		rl_more = (RelativeLayout) view.findViewById(R.id.rl_more);
		// Looks up the same id as iv_head_bg, so rl_myself_info and iv_head_bg are one view. Cover
		// bitmaps go into it, and its taps arrive at the iv_head_bg case.
		rl_myself_info = (ImageView) view.findViewById(R.id.iv_head_bg);
		rl_myself_info.setOnClickListener(this);
		iv_head.setOnClickListener(this);
		iv_friends.setOnClickListener(this);
		iv_region.setOnClickListener(this);
		rl_week_ranking.setOnClickListener(this);
		rl_red_flower.setOnClickListener(this);
		rl_lorrero_honor.setOnClickListener(this);
		rl_remind.setOnClickListener(this);
		rl_otg_upload.setOnClickListener(this);
		rl_ble_upload.setOnClickListener(this);
		rl_more.setOnClickListener(this);
		tv_title.setText(LoginUser.getInstance(ACTIVITY).getNickname());//显示昵称
		fl_left.setVisibility(View.GONE);
		iv_right.setVisibility(View.GONE);
		tv_exit = (TextView) view.findViewById(R.id.tv_logoff);
		tv_exit.setOnClickListener(this);
		rl_about = (RelativeLayout) view.findViewById(R.id.rl_about);
		rl_about.setOnClickListener(this);
		sp = ACTIVITY.getSharedPreferences("lorrero_bluetooth_linkpage", Context.MODE_PRIVATE);
		editor = sp.edit();
		rl_bind_pedo = (RelativeLayout) view.findViewById(R.id.rl_bind_pedo);
		//分割线
		View line10 = view.findViewById(R.id.line10);
		View line11 = view.findViewById(R.id.line11);
		mTvPedWay = (TextView) view.findViewById(R.id.tv_bind_pedo);
		userId = "" + LoginUser.getInstance(mContext).getUserid();
		int status = UserUtils.getUserStatus();
		// Status 1 shows the switch row and its two divider lines, and status 0 hides them; any
		// other value leaves the layout's default visibility.
		if(status==1){
			//已登录
			rl_bind_pedo.setVisibility(View.VISIBLE);
			line10.setVisibility(View.VISIBLE);
			line11.setVisibility(View.VISIBLE);
			// Any flag other than 2 gives TYPE 1. The label names the mode a tap will switch to,
			// not the current one.
			if (UserUtils.getUserPedflag()!=2) {
				//APP计步
				TYPE = 1;
				mTvPedWay.setText("使用APP计步");
			}else {
				//计步器计步
				TYPE = 2;
				mTvPedWay.setText("换回计步器计步");
			}
		}else if(status==0){
			//未登录
			rl_bind_pedo.setVisibility(View.GONE);
			line10.setVisibility(View.GONE);
			line11.setVisibility(View.GONE);
		}
		rl_bind_pedo.setOnClickListener(this);
		//切换绑定方式群体设备请求地址
		UPLOAD_URL = getResources().getString(R.string.uploadjbq);
		//切换绑定方式数据库
		mStepDB = StepDB.getStepDBInstence(mContext);
	}
	//更改显示绑定APP计步状态
	public void onEventMainThread(String event){
		if(event!=null){
			if (event.equals("moreTodisplayApp")||"appunbind".equals(event)) {
				TYPE = 1;
				mTvPedWay.setText("使用APP计步");
				//更改保存用户状态
				ConfigS.moblie_bind_flag = false;
				UserUtils.saveUserPedflag(1);
				ConfigS.useped = false;
			}
		}
	}
	/**
	 * Base64-decodes the text and reads the bytes as gb2312, the reverse of how bindPedo encodes
	 * the username. Any failure, including bad Base64, is printed and yields "".
	 */
	private String dealMsg(String msg) {
		String result = "";
		byte[] myAsBase64Byte;
		try {
			myAsBase64Byte = Base64.decode(msg, Base64.DEFAULT);
			result = new String(myAsBase64Byte, "gb2312");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	private void initData(View view)
	{
		// 获取屏幕的宽度
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Stores the screen width in pixels in screen_width.
		screen_width = dm.widthPixels;
	}
	private void getBMI()
	{
		String weight = LoginUser.getInstance(ACTIVITY).getWeight();
		String height = LoginUser.getInstance(ACTIVITY).getHeight();
		if ("".equals(weight))
		{
			this.weight = 0;
		} else
		{
			this.weight = Integer.valueOf(weight);
		}
		if ("".equals(height))
		{
			this.height = 0;
		} else
		{
			this.height = Integer.valueOf(height);
		}
		if (this.weight!=0&&this.height!=0)
			bmi_result = this.weight / Math.pow((this.height / 100.0), 2);
		else
			bmi_result = 0.0;
	}

	private void setBMI()
	{
		if (bmi_result >= 0 && bmi_result <= 18.5)
		{
			tv_bmi_normal_or_not.setText(" 营养不良");
		} else if (bmi_result > 18.5 && bmi_result <= 24)
		{
			tv_bmi_normal_or_not.setText(" 正常范围");
		} else if (bmi_result > 24.0 && bmi_result <= 27)
		{
			tv_bmi_normal_or_not.setText(" 体重过重");
		} else if (bmi_result > 27.0 && bmi_result <= 30)
		{
			tv_bmi_normal_or_not.setText(" 轻度肥胖");
		} else if (bmi_result > 30.0 && bmi_result <= 35)
		{
			tv_bmi_normal_or_not.setText(" 中度肥胖");
		} else
		{
			tv_bmi_normal_or_not.setText(" 重度肥胖");
		}
		// Formats with one decimal in the default locale, e.g. 22.857 becomes "22.9". A negative
		// value shows the error text instead.
		if(bmi_result>=0){
			String BMI = String.format("%.1f",bmi_result);
			tv_bmi_value.setText(BMI);
		}else{
			tv_bmi_value.setText(" 数据异常");
		}
	}
	@SuppressLint({"NewApi", "InlinedApi"})
	@Override
	public void onClick(View v)
	{
		Intent intent;
		long currTime;
		switch(v.getId()){
		case R.id.tv_logoff:
			// The log-off menu and the cover menu share bottomMenuDialog, so while either is open,
			// a tap on the other does nothing. DialogDismis nulls the field, which lets the next
			// tap build a new dialog.
			if (bottomMenuDialog==null) {
				bottomMenuDialog = new BottomMenuDialog(getActivity(),R.style.BottomMenu,1);
				bottomMenuDialog.show();
				bottomMenuDialog.setListener(exitListener);
			}
			break;
		case R.id.iv_head_bg:
			// 封面图片的底部菜单
			if (bottomMenuDialog==null) {																
				// Menu kind 2 with the cover listener, as opposed to kind 1 with exitListener for
				// log-off.
				bottomMenuDialog = new BottomMenuDialog(getActivity(),R.style.BottomMenu,2);
				bottomMenuDialog.show();
				bottomMenuDialog.setListener(listener);
			}
			break;
		case R.id.iv_head:

			intent = new Intent(ACTIVITY,BasicInfoActivity.class);
			startActivity(intent);

			break;
		case R.id.iv_friends:
			intent = new Intent(ACTIVITY,MyContactsTestActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			break;

		case R.id.iv_region:
			intent = new Intent(ACTIVITY,MyCircleActivity.class);
			startActivity(intent);
			break;

		case R.id.rl_week_ranking:
			intent = new Intent(getActivity(),WeekRankingActivity.class);
			startActivity(intent);

			break;

		case R.id.rl_red_flower:
			intent = new Intent(getActivity(),FlowerActivity.class);
			intent.putExtra("isFlag",true);
			startActivity(intent);
			break;

		case R.id.rl_lorrero_honor:
			intent = new Intent(getActivity(),HonorActivity.class);
			startActivity(intent);
			break;


		case R.id.rl_remind:
			intent = new Intent(getActivity(),AlertManagerActivity.class);
			startActivity(intent);
			break;


		case R.id.rl_otg_upload:
			intent = new Intent(getActivity(),UpdateDataActivity.class);
			intent.putExtra("isBindOrUpload","0");
			startActivity(intent);
			break;


		case R.id.rl_ble_upload:
			// Opens the BLE upload only when BLEPedoUtil accepts the device; otherwise a centred
			// toast explains that BLE is not supported.
			if (BLEPedoUtil.isBLEWork(getActivity(), false,false)) {
				intent = new Intent(getActivity(),BLEUploadActivity.class);
				intent.putExtra("FromActivity", "MyselfFragment");
				startActivity(intent);
			}else
				ToastUtil.showToastCentre(getActivity(),R.string.device_not_support_ble);
			break;

		case R.id.rl_more:		

			intent = new Intent(getActivity(),MoreActivity.class);
			startActivity(intent);

			break;

		case R.id.rl_bind_pedo:
			//防止连续点击
			currTime = System.currentTimeMillis();
			
			// lastTime changes only on accepted taps. Example: taps at 10000 ms and 11000 ms
			// differ by 1000, which is not above 1500, so the second tap is dropped; a tap at
			// 11600 ms passes.
			if(currTime - lastTime > minintervalTime){
				lastTime =  currTime;
				doPedWayClick();
			}
			break;


		case R.id.rl_about:
			intent = new Intent(getActivity(),AboutActivity.class);
			startActivity(intent);
			break;
			/** 解绑定对话框中的取消 */
		case R.id.unbind_dialog_negative:
			unbinddialog.dismiss();
			break;
		case R.id.unbind_dialog_positive:
			if (type == 0) {
				// Rebinds with the "no_upload" flag; the result returns to handler case 1103 with
				// TYPE unchanged.
				bindPedo("no_upload", mobile_serial, "DS101");
			}
			unbinddialog.dismiss();
			break;

		}
	}



	@SuppressLint("NewApi")
	@Override
	public void onActivityResult(int requestCode,int resultCode,Intent data)
	{
		super.onActivityResult(requestCode,resultCode,data);
		String path = Environment.getDataDirectory().getPath()+File.separator + "data"+File.separator+"com.lorrero.jianbuzou" + File.separator+"cover"+File.separator;
		// Gallery result: a file URI gives its path directly, while a content URI is resolved
		// through MediaStore.
		if (requestCode==SELECT_PIC_BY_PICK_PHOTO)
		{
			if (resultCode == getActivity().RESULT_OK && null != data)
			{
				Uri selectedImage = data.getData();
				String scheme = selectedImage.getScheme();
				if (scheme.equalsIgnoreCase("file"))
				{
					picPath = selectedImage.getPath();
					file = new File(picPath);
					pic = PictureUtil.getBitmapThumbnail(file);
					drawable = new BitmapDrawable(pic);
					if (drawable != null)
						rl_myself_info.setImageDrawable(drawable);
					else
						rl_myself_info.setImageDrawable(this.getResources().getDrawable(R.drawable.head));

				} else if (scheme.equalsIgnoreCase("content"))
				{
					// From API 19 on, document URIs carry an id of the form "kind:number".
					// Example: "image:1234" splits to "1234", which is looked up as a MediaStore
					// _ID.
					if (android.os.Build.VERSION.SDK_INT > 18)
					{
						// 添加兼容KitKat的代码
						if (DocumentsContract.isDocumentUri(getActivity(),selectedImage) && DocumentsContract.getDocumentId(selectedImage).contains(":"))
						{
							// 如果是document类型的Uri,则通过document id处理
							String wholeID = DocumentsContract.getDocumentId(selectedImage);
							String id = wholeID.split(":")[1];
							String[] column = { MediaStore.Images.Media.DATA };
							// 选择条件
							String selection = MediaStore.Images.Media._ID + " = ?";
							String[] selectionArgs = { id };
							Cursor cursorq = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,column,selection,selectionArgs,null);

							int columnIndex = cursorq.getColumnIndex(column[0]);
							if (cursorq.moveToFirst())
							{
								picPath = cursorq.getString(columnIndex);
							}
							if (cursorq != null)
							{
								cursorq.close();
							}
						} else
						{
							// 如果是content类型的uri
							String[] projection = { MediaStore.Images.Media.DATA };
							Cursor cursor = getActivity().getContentResolver().query(selectedImage,projection,null,null,null);
							int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
							// Cleared first so that a failed lookup leaves picPath null, which
							// later yields the failure toast.
							picPath = null;
							if (column_index >= 0 && cursor.moveToFirst())
							{
								picPath = cursor.getString(column_index);
							}
							if (cursor != null)
							{
								cursor.close();
							}
						}
					} else
					{
						// 如果SDK版本是4.4版本以下内容
						Cursor cursor = getActivity().getContentResolver().query(selectedImage,null,null,null,null);
						// 其实这里已经只有一条结果，当然也可以采用while循环遍历
						cursor.moveToFirst();
						// 获得文件路径
						picPath = cursor.getString(1);
					}
					// A null path or an unreadable file gives a null thumbnail, and the method
					// stops with a toast before any upload.
					file = picPath == null ? null : new File(picPath);
					// 拿到缩略图
					pic = file == null ? null : PictureUtil.getBitmapThumbnail(file);
					// 如果拿到的图片为空，给出提醒
					if (pic == null)
					{
						ToastUtil.showToastCentre(getActivity(),"手机图片获取失败");
						return;
					}
					drawable = new BitmapDrawable(pic);
					if (drawable != null)
						rl_myself_info.setImageDrawable(drawable);
					else
						rl_myself_info.setImageResource(R.drawable.head);

				}
				// A zero length also covers a missing file. Nothing is uploaded in that case.
				if (file.length() <= 0)
				{
					ToastUtil.showToastCentre(getActivity(),"选择的图片无效");
					return;
				}

				// 直接上传图片
				RequestParams params = new RequestParams();
				params.put("userid",LoginUser.getInstance(getActivity()).getUserid());
				try
				{
					//封面上传
					params.put("path",file);
				} catch (FileNotFoundException e)
				{
					e.printStackTrace();
				}
				LogC.e("封面上传图片=====",spaceUrl);
				// The local cover file, <userid>_big.jpg, is written only after the server accepts
				// the upload.
				uploadPicture(params,spaceUrl,pic,path,userid + "_big.jpg");

			}
		}
		if (requestCode==SELECT_PIC_BY_TACK_CAMERA)
		{
			if (resultCode==getActivity().RESULT_OK)
			{
				Uri uri;
				// Because cameraCallBack passes EXTRA_OUTPUT, the result intent may carry no URI;
				// photoUri from that call is then used. With neither present, nothing happens.
				if((data == null || data.getData() == null) && photoUri == null){
					return;
				}
				if (data != null && data.getData() != null) {
					uri = data.getData();
				} else {
					uri = photoUri;
				}
				picPath = PictureUtil.getPath(getActivity(),uri);

				if (picPath!=null)
				{
					file = new File(picPath);
					pic = PictureUtil.getBitmapThumbnail(file);
					// The thumbnail is turned to match the photo's saved orientation, so the
					// uploaded copy is upright.
					pic = BitmapUtilities.reviewPicRotate(pic,picPath);  //保证压缩后的图片不翻转


					if (pic != null) {
						try
						{
							//保存本地
							if(HttpApi.isNetworkAvailable(getActivity()))
								LoginActivity.saveImage(pic,path,userid + "_big.jpg");
						} catch(IOException e)
						{
							e.printStackTrace();
						}
						//上传服务器
						File rotateFile = new File(path+userid + "_big.jpg");
						Log.e("旋转之后的图片----路径",rotateFile.getPath());
						if (rotateFile.length() <= 0)
						{
							ToastUtil.showToastCentre(getActivity(),"选择的图片无效");
							return;
						}

						// 直接上传图片
						RequestParams params = new RequestParams();
						params.put("userid",userid);
						try
						{
							//封面上传
							params.put("path",rotateFile);
						} catch (FileNotFoundException e)
						{
							e.printStackTrace();
						}
						if(HttpApi.isNetworkAvailable(getActivity())) {
							uploadPicture(params, spaceUrl,pic, path, userid + "_big.jpg");
						}
						//请打开网络
						else SimpleHUD.showInfoMessage(getActivity(),"网络不可用");
					}

				}
			}
		}
	}
	/**
	 * 获取文件路径
	 *
	 * @param filePath 文件路径 目录加文件
	 */
	public File getFilePath(String filePath, String fileName) {
		File file = null;
		makeFileDirectory(filePath);
		try {
			file = new File(filePath + fileName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return file;
	}

	/**
	 * 生成目录
	 */
	public static void makeFileDirectory(String filePath) {
		try {
			File file = new File(filePath);
			if (!file.exists()) {
				file.mkdir();
			}
		} catch (Exception error) {
		}
	}
	private static final File PHOTO_DIR = new File(
			Environment.getExternalStorageDirectory() + "/DCIM/Camera");
	@SuppressLint("SimpleDateFormat")
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}
	// 封面上传地址
	private String spaceUrl;
	private String picPath;
	private Bitmap pic;
	private Drawable drawable;
	private File file;
	private Bitmap bmp;
	private Drawable defaultpicturce;
	private SharedPreferences pref;
	/**
	 * Request codes that onActivityResult uses to tell a gallery pick from a camera capture.
	 */
	private int SELECT_PIC_BY_PICK_PHOTO = 221;
	private int SELECT_PIC_BY_TACK_CAMERA = 222;
	private int userid;
	// 封面上传的图片，屏幕宽度
	private int screen_width;
	private int screen_height;
	private void uploadPicture(final RequestParams params,
							   final String url, final Bitmap bitmap, final String path, final String fileName) {
		try {
			AsyncHttpClient client = new AsyncHttpClient();
			client.setMaxConnections(10000);
			client.post(url, params, new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
					super.onStart();
					// SimpleHUD界面
					SimpleHUD.showLoadingMessage(mContext, "正在修改", true);
				}
				
				@Override
				public void onSuccess(int statusCode, Header[] headers,
									  byte[] responseBody) {
					if (statusCode == 200) {
						// 服务器返回结果
						String serverResult = new String(responseBody);
						LogC.e("服务器内容",serverResult);
							// A body of "0" or an empty body counts as a rejected upload even with
							// status 200.
							if("0".equals(serverResult)||serverResult==null
									||"".equals(serverResult)){
								ToastUtil.showToastCentre(getActivity(),"修改失败");
								// 恢复封面
								renderCoverImageBlur();
							}else {
									SimpleHUD.showSuccessMessage(mContext, "修改成功!");
									// 上传成功后才保存为本地封面并显示，失败时恢复的仍是原封面
									try {
										LoginActivity.saveImage(bitmap, path, fileName);
									} catch (IOException e) {
										e.printStackTrace();
									}
									renderCoverImageBlur();
							}
					}
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers,
									  byte[] responseBody, Throwable error) {
					String status = error.getMessage();
					// Maps the exception text to a message: "timed out" and "refused" each show a
					// HUD and a toast, and other failures show nothing here. A 404 dismisses the
					// loading HUD.
					if (status.contains("timed out")) {
						// SHOW SimpleHUD界面
						SimpleHUD.showErrorMessage(mContext, "网络连接异常");
						// 请检查网络连接
						Toast.makeText(getActivity(), "网络连接异常",
								Toast.LENGTH_SHORT).show();
					} else if (status.contains("refused")) {
						SimpleHUD.showErrorMessage(getActivity(), "网络不可用");
						// 请检查网络连接
						Toast.makeText(getActivity(), "网络不可用",
								Toast.LENGTH_SHORT).show();
					}
					
					if (statusCode == 404) {
						SimpleHUD.dismiss();
						Log.v("TAG---", "地址不正确");
					}
					
				}
				
				@Override
				public void onFinish() {
					super.onFinish();
				}
				
			});
		} catch (Exception e) {
			Log.v("TAG---", e.getMessage());
		}
	}
	/**
	 * 退出 监听
	 */
	private BottomMenuDialog.quitListener exitListener = new BottomMenuDialog.quitListener() {
		
		@Override
		public void quit() {
			DialogDismis();
			logOff();
		}
		
		@Override
		public void keyBack() {
			DialogDismis();
		}

		@Override
		public void cancle() {
			DialogDismis();
		}
	};
	/**
	 * Set by cameraCallBack to the MediaStore row the camera writes into, then read when the
	 * camera result arrives.
	 */
	private Uri photoUri = null;
	
	@Override
	public void onStart()
	{
		super.onStart();
		Log.e("zhongyao","MyselfFragment===>onStart");
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		Log.e("zhongyao","MyselfFragment===>onActivityCreated");
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		Log.e("zhongyao","MyselfFragment===>onResume");
		if (bmi_need_change)
		{
			getBMI();
			setBMI();
			bmi_need_change = false;
		}
		if (BasicInfoActivity.nickNameChanged)
		{
			tv_title.setText(LoginUser.getInstance(ACTIVITY).getNickname());
			BasicInfoActivity.nickNameChanged = false;
		}
		// 显示头像和封面
		renderHeadImageBlur();
		renderCoverImageBlur();
	}
	
	/**
	 * 注册接收个人头像更换广播
	 */
	private void regPicRefreshReceiver(View view)
	{
		// One receiver per created view; unregReceiver drops it.
		if (picRefreshReceiver==null)
		{
			picRefreshReceiver = new UserHeadPicRefreshReceiver(view);
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.lorrero.descom.USER_HEAD_PIC_REFRESH");
		this.getActivity().registerReceiver(picRefreshReceiver,filter);
	}

	private void renderHeadImageBlur()
	{
		String path = Environment.getDataDirectory().getPath() + File.separator + "data" + File.separator + "com.lorrero.jianbuzou" + File.separator + "headpic" + File.separator;
		bmp = BitmapFactory.decodeFile(path + LoginUser.getInstance(getActivity()).getUserid() + "_big.jpg");
		defaultpicturce = getResources().getDrawable(R.drawable.head_default);
		if (bmp != null)
		{
			drawable = new BitmapDrawable(bmp);
			iv_head.setImageDrawable(drawable);
		}else {
			iv_head.setImageDrawable(defaultpicturce);
		}
	}
	
	/**
	 * 重新渲染封面
	 */
	@SuppressWarnings("deprecation")
	private void renderCoverImageBlur()
	{
		String path = Environment.getDataDirectory().getPath() + File.separator + "data" + File.separator + "com.lorrero.jianbuzou" + File.separator + "cover" + File.separator;
		bmp = BitmapFactory.decodeFile(path + LoginUser.getInstance(getActivity()).getUserid() + "_big.jpg");
		defaultpicturce = getResources().getDrawable(R.drawable.default_cover);
		if (bmp != null)
		{
			int width = CommonUtils.getScreenWidth(getActivity());
			int height = CommonUtils.getScreenHeight(getActivity());
			int imageWidth = bmp.getWidth();
			int imageHeight = bmp.getHeight();
			if (imageWidth > width)
			{
				width = CommonUtils.getScreenWidth(getActivity());
			}else {
				width = bmp.getWidth();
			}
			if (imageHeight > height)
			{
				height = CommonUtils.getScreenHeight(getActivity());
			}
			Bitmap zero = Bitmap.createBitmap(bmp, 0, 0, width, bmp.getHeight()/2, null, false);
			rl_myself_info.setImageBitmap(zero);
		}else {
			rl_myself_info.setImageDrawable(defaultpicturce);
		}
	}
	
	/**
	 * Do the blur operation on pre draw, if you want do it in onCreate, use
	 * postDelayed with runnable to do the job.
	 */
	private void applyBlur()
	{
		// 模糊
		iv_head_bg.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
		{
			@Override
			public boolean onPreDraw()
			{
				iv_head_bg.getViewTreeObserver().removeOnPreDrawListener(this);
				iv_head_bg.buildDrawingCache();
				
				Bitmap bmp = iv_head_bg.getDrawingCache();
				
				blur(bmp,iv_head_blur);
				return true;
			}
		});
	}
	
	@SuppressLint("NewApi")
	private void blur(Bitmap bkg,ImageView view)
	{
		float scaleFactor = 8;
		float radius = 15;
		
		Bitmap overlay = Bitmap.createBitmap((int)(view.getMeasuredWidth() / scaleFactor),(int)(view.getMeasuredHeight() / scaleFactor),Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(overlay);
		canvas.translate(-view.getLeft() / scaleFactor,-view.getTop() / scaleFactor);
		canvas.scale(1 / scaleFactor,1 / scaleFactor);
		Paint paint = new Paint();
		paint.setFlags(Paint.FILTER_BITMAP_FLAG);
		canvas.drawBitmap(bkg,0,0,paint);
		
		overlay = FastBlur.doBlur(overlay,(int)radius,true);
		view.setBackgroundDrawable(new BitmapDrawable(getResources(),overlay));
	}
	
	protected void logOff()
	{
		StepClearWork();
		sharedPreferencesUser.edit().putString("userState", "0").commit();
		String clientid = sharedPreferencesUser.getString("clientid", "");
		final int userid = LoginUser.getInstance(mContext).getUserid();
		final int pushtype = Integer.valueOf(sharedPreferencesUser
				.getString("userState", "0"));
		Thread getuiLogoffThread = new Thread(new Runnable() {

			@Override
			public void run() {
				LorreroNewApi.AddBindClientIdTask(mContext, userid,
						clientid, pushtype, 0);
			}
		});
		getuiLogoffThread.start();
		logout();
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
		HashMap<String,Object> param = new HashMap<String,Object>();
		param.put("devicetoken",sp.getString("channel_id",""));
		param.put("userid",LoginUser.getInstance(getActivity()).getUserid());
		Task task = new Task(45,param);
		new HttpApi(getActivity(),handler,task).start();
	}
	
	private void StepClearWork()
	{
		Log.i("WW","StepClearWork");
		//退出登录，修改保存的用户状态
		UserUtils.saveUserStatus(0);
		if (ConfigS.useped) {
			ConfigS.useped = false;
			//取消计步相关服务
			SportFragment sport = new SportFragment();
			sport.doOnDestory();
		}
	}

	private void logout()
	{
		Config.isDataSucc = false;
		Config.alreadyLogined = false;
		Intent intent = new Intent(ACTIVITY,LoginActivity.class);
		startActivity(intent);
		MainService.exitApp(getActivity());
		DayDataService.exitApp(getActivity());
		Service_Message.exitApp(getActivity());
		easeMobLogout();
		SaveLogin saveLogin = new SaveLogin();
		saveLogin.saveSettingStaus(getActivity(),1);

		clearMiAuthInfo();
	}
	
	private void clearMiAuthInfo()
	{
		SPUtils.remove(getActivity(),"miuser","ismiuser");
		SPUtils.remove(getActivity(),"miuser","access_token");
		SPUtils.remove(getActivity(),"miuser","expires_in");
		SPUtils.remove(getActivity(),"miuser","mac_key");
		SPUtils.remove(getActivity(),"miuser","mac_algorithm");
		SPUtils.remove(getActivity(),"miuser","phone");
		SPUtils.remove(getActivity(),"miuser","email");
		SPUtils.remove(getActivity(),"miuser","refresh_token");
		SPUtils.remove(getActivity(),"miuser","appid");
	}
	
	private void easeMobLogout()
	{
		DemoHXSDKHelper.getInstance().logout(true,new EMCallBack()
		{
			@Override
			public void onSuccess()
			{
			}
			
			@Override
			public void onProgress(int progress,String status)
			{
			}
			
			@Override
			public void onError(int code,String message)
			{
				getActivity().runOnUiThread(new Runnable()
				{
					public void run()
					{
					}
				});
			}
		});
		Intent intent = new Intent("dascom.lorrero.message.easemob.logout");
		getActivity().sendBroadcast(intent);
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		Log.d("zhongyao","MyselfFragment===>onPause");
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
		Log.d("zhongyao","MyselfFragment===>onStop");
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		Log.d("zhongyao","MyselfFragment===>onDestroy");
		bmi_need_change = false;
		if (bmp!=null)
			bmp.recycle();
		unregReceiver();
		DialogDismis();
		stopSensor();
		EventBus.getDefault().unregister(this);
	}
	
	
	private void DialogDismis()
	{
		if (bottomMenuDialog!=null)
		{
			bottomMenuDialog.dismiss();
			bottomMenuDialog = null;
		}
	}
	
	
	private void unregReceiver()
	{
		if (picRefreshReceiver!=null)
		{
			this.getActivity().unregisterReceiver(picRefreshReceiver);
			// 页面重建时新建接收器，刷新新的头像控件
			picRefreshReceiver = null;
		}
	}
	
	
	/**
	 * 底部菜单监听 封面选择
	 */
	private BottomMenuDialog.CoverListener listener = new BottomMenuDialog.CoverListener() {
		
		@Override
		public void photoCallBack() {
			// 相册
			DialogDismis();
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(intent,SELECT_PIC_BY_PICK_PHOTO);
		}
		
		@Override
		public void cameraCallBack() {
			// 系统相机
			DialogDismis();
			// The camera needs mounted external storage, since the photo is written to a new
			// MediaStore row whose URI is passed as EXTRA_OUTPUT and kept in photoUri.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				Intent intentimg = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				capturefile = getFilePath(PHOTO_DIR.getAbsolutePath(),
						getPhotoFileName());
				
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.TITLE, getPhotoFileName());
				// 获得输出文件的路径Uri
				photoUri = getActivity().getContentResolver().insert(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				// 给相机指定存储路径
				intentimg.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
				
				startActivityForResult(intentimg, SELECT_PIC_BY_TACK_CAMERA);
			} else {
				ToastUtil.showToastCentre(getActivity(),
						R.string.no_sd_card);
			}
		}
		
		@Override
		public void cancle() {
			DialogDismis();
		}

		@Override
		public void keyBack() {
			DialogDismis();		
		}
		
	};
	private File capturefile;
	/**
	 * TYPE 2 asks the server to switch back to the device. TYPE 1 switches to app counting: at
	 * once when the phone passed the test before, through a warning dialog when it failed, or
	 * through the shake test when untested.
	 */
	private void doPedWayClick() {
		if (TYPE==2) {
			Log.i("MM","换回计步器计步");
			doAppToPed();
		}else if (TYPE==1) {
			Log.i("MM","换回APP计步");
			supportType = (Integer) SPUtils.get(mContext, 
					"supportDevice", "supportType", 0);
			if (supportType==1) {
				doPedToApp();
			}else if (supportType==2) {
				BASEDIALOGTYPE = 2;
				createDialog(true,R.drawable.more_step_error,
						"很遗憾，手机不支持后台计步", 
						"继续使用可能会丢失数据", 
						"继续使用", -1, -1, 17, false);
			}else if (supportType==0) {
				isSupportStep();
			}
			
		}
		
	}
	private void doAppToPed() {
		// currentDate is set before the query so that handler case 18 has its upper bound. The
		// query carries the phone serial and the app version, and its reply returns through
		// handler.
		if(NetUtil.getNetworkState(mContext)> 0){
			SimpleHUD.showLoadingMessage(mContext, "正在设置...", true);
			currentDate = formatDay.format(new Date());
			BindQuery bind = new BindQuery(mobile_serial,""+
					Config.getVerName(mContext));
			Request.doUploadBindQuery(bind,UPLOAD_URL, handler);
		}else{
			SimpleHUD.showInfoMessage(mContext, NET_STATE);
		}
	}
	private void doPedToApp() {
		// 1、判断网络是否可用
		if(NetUtil.getNetworkState(mContext)> 0){
			SimpleHUD.showLoadingMessage(mContext, "正在设置...", true);
			// 2、直接调用绑定接口
			bindPedo("", mobile_serial, "DS101");
		}else{
			SimpleHUD.showInfoMessage(mContext, NET_STATE);
		}
	}
	private void isSupportStep() {
		// The order here sets up the test: flag it as running, listen for screen changes, show the
		// instruction dialog, then start the accelerometer. The result is read when the screen
		// comes back on.
		ConfigS.SUPPORTDEVICE = true;
		//接收广播，监听开屏、解锁广播
		initBroadcastReceiver();
		BASEDIALOGTYPE = 1;
		createDialog(false, R.drawable.more_step_shake, 
				"【关闭屏幕】-【摇一摇手机】", 
				"测测手机与商务同行的默契度", 
				"手机计步检测", R.drawable.selector_btn_white, Color.GRAY, 17, true);
		//开始摇一摇
		startSensor();
	}
	/**
	 * 弹出dilaog
	 * @param  isClick  滑动移除是否可以取消
	 * @param icon          dialog 的icon
	 * @param title         dialog的标题
	 * @param content       dialog 的内容
	 * @param buttonText    dialog按钮展示字样
	 * @param buttonBackgroud  dialog按钮色值
	 * @param buttonTextColor  dialog文字色值
	 * @param contentSize      dialog文字大小
	 * @param text_bool        textview 显示是否显示 ，默认false
	 */
	private void createDialog(boolean isClick,int icon,String title,String content,String buttonText,int buttonBackgroud,
			int buttonTextColor,int contentSize,Boolean text_bool) {
		baseDialog = BaseDialog.getInstance(BASEDIALOGTYPE, baseLisenter,mContext);
		baseDialog.bulidBackground(Color.WHITE).bulidTitle(title, Color.BLACK).
		bulidContent(content, Color.parseColor("#444444"),contentSize).bulidIcon(icon).
		bulidButtonOk(isClick, buttonBackgroud, buttonText, buttonTextColor).bulldhasTexview(text_bool).
		bulidButtonCancel(isClick, R.color.text_green, "以后再说", -1);
		if (!baseDialog.isAdded() && !baseDialog.isVisible() && !baseDialog.isRemoving()) {
			android.support.v4.app.FragmentTransaction ft = getActivity().getSupportFragmentManager()
					.beginTransaction();
			ft.add(baseDialog, this.getClass().getSimpleName());
			ft.commitAllowingStateLoss();
		}
	}
	/**
	 * Callbacks of the test dialogs: text_tiao ends the test and binds without saving a result, ok
	 * binds and saves 1 when the phone passed or type 2 was shown, and cancel saves 2 so later
	 * taps go straight to the warning dialog.
	 */
	BaseDialog.BaseDialogListener baseLisenter = new BaseDialog.BaseDialogListener() {
		
		@Override
		public void text_tiao(int type, int reultCode) {
			//取消监听广播和dialog
			baseDialog.dismissAllowingStateLoss();
			getActivity().unregisterReceiver(mBatInfoReceiver);
			stopSensor();
			ConfigS.SUPPORTDEVICE = false;
			doPedToApp();
		}

		@Override
		public void ok(int type, int resultCode) {
			ConfigS.SUPPORTDEVICE = false;
			stopSensor();
			if (isSupportDevice||BASEDIALOGTYPE == 2) {
				//手机已经支持,或者用户选择继续使用
				supportType = 1;
				SPUtils.put(mContext, "supportDevice", "supportType", supportType);

				doPedToApp();
			}
		}
		
		@Override
		public void cancel(int type, int resultCode) {
			ConfigS.SUPPORTDEVICE = false;
			stopSensor();
			supportType = 2;
			SPUtils.put(mContext, "supportDevice", "supportType", supportType);
		}
	};

	
	private void startSensor() {
		// Drops any earlier registration first, so only one accelerometer listener exists,
		// sampling at game rate.
		if (sensorManager != null) {
			// 注销已有的监听器
			sensorManager.unregisterListener(this);
			sensorManager = null;
		}

		sensorManager = (SensorManager) getActivity().getSystemService(
				Context.SENSOR_SERVICE);
		// 加速度传感器
		Sensor sensor = sensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		sensorManager.registerListener(this, sensor,
				SensorManager.SENSOR_DELAY_GAME);
	}
	private void stopSensor() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
			sensorManager = null;
		}
		// Removing the pending timeout keeps a late message from marking the phone unsupported
		// after the test has ended.
		handler.removeMessages(SUPPORT_DEVICE);
	}
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// 传感器持续变化时推迟标记为不支持
		Log.v("TAG", "event-------->");
		handler.removeMessages(SUPPORT_DEVICE);
		handler.sendEmptyMessageDelayed(SUPPORT_DEVICE, 1000);
	}
	/**
	 * 监听开屏、关屏、解锁等广播，开屏时显示检测结果
	 */
	private void initBroadcastReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SHUTDOWN);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		mBatInfoReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (Intent.ACTION_SCREEN_ON.equals(action)) {
					Log.d("xf", "screen on" + isSupportDevice);
					stopSensor();
					if (baseDialog.isVisible()) {
						baseDialog.dismissAllowingStateLoss();
					}
					if (isSupportDevice) {
						BASEDIALOGTYPE = 1;
						createDialog(true, R.drawable.more_step_sucess,
								"赞，手机支持关屏计步！",
								"华为、魅族手机请开启后台应用保护或待机运行\n，详情参见：【我】->【更多】->【使用帮助】",
								"开始使用", R.color.text_green, -1, 14, false);
					} else {
						BASEDIALOGTYPE = 2;
						createDialog(true, R.drawable.more_step_error,
								"很遗憾，手机不支持关屏计步",
								"继续使用可能会丢失数据",
								"继续使用", -1, -1, 17, false);
					}
					getActivity().unregisterReceiver(mBatInfoReceiver);
				} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
					Log.d("xf", "screen off");
					baseDialog.dismissAllowingStateLoss();
				} else if (Intent.ACTION_USER_PRESENT.equals(action)) {
					Log.d("xf", "screen unlock");
				} else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
					Log.i("xf", " receive Intent.ACTION_CLOSE_SYSTEM_DIALOGS");
				} else if (Intent.ACTION_SHUTDOWN.equals(intent.getAction())) {
					Log.i("xf", " receive ACTION_SHUTDOWN");
				}
			}
		};
		getActivity().registerReceiver(mBatInfoReceiver, filter);
	}
	/**
	 * Created without a Looper, so it runs on the thread that builds the fragment. It handles the
	 * bind query reply (18), the bind reply (1103) and the shake timeout.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
		 switch(msg.what){
			 
			 case 18:
				 // msg.obj must be non-null. The reply is used only when it is not "error" and
				 // contains "0000" or "2001"; in either case the bind below follows.
				 if (!"error".equals(msg.obj.toString())&&(msg.obj.toString().indexOf("0000")!=-1||msg.obj.toString().indexOf("2001")!=-1)) {
					 
                 Gson gson2 = new Gson();
                 BindQueryResponse response = gson2.fromJson(msg.obj.toString(), BindQueryResponse.class);
                 if (response != null && "0000".equals(response.getResultCode())) {
                     String laststr = response.getLastuploadTime();
                     // An eight-character last upload time loses its first two characters to match
                     // the six-character yyMMdd form of currentDate. Local steps in that range for
                     // this user are then uploaded.
                     if (laststr != null && !"".equals(laststr) && laststr.length() == 8) {
                         String lastUploadDate = laststr.substring(2).trim();
                         List<StepModel> list = mStepDB
                                 .queryLoginUserSegment(lastUploadDate,
                                         currentDate, "lorrero_user_stepdata",
                                         ""+userid);
                         if (list != null && list.size() > 0) {
                             Log.i("WW"," list2 size：" + list.size());
                             Log.i("MM","uploadDataList");
                             Request.uploadDataList(list,
                            		 mobile_serial, handler,
                                     UPLOAD_URL,mContext);
                         }
                     }
                 }
                //并且调接口设置绑定状态为自主绑定。
                 bindPedo("", PED_SERIER, PED_DEVICE_TYPE);
			 }
			 break;
			 case 1103:
				 // A null result means the request failed and ends in the network error toast.
				 // Otherwise the HUD is dismissed before the result code is read.
				 rbq = (R_BindQuer) msg.obj;
				 if (rbq != null) {
					 String resultCode = rbq.getResultCode();
					 SimpleHUD.dismiss();
					 if ("0000".equals(resultCode)) {
						 //绑定切换成功
						 if (TYPE==2) {
							SimpleHUD.showSuccessMessage(mContext, "换回计步器计步");
							TYPE = 1;
							mTvPedWay.setText("使用APP计步");
							//更改保存用户状态
							ConfigS.moblie_bind_flag = false;
							UserUtils.saveUserPedflag(1);
							ConfigS.useped = false;
						    EventBus.getDefault().post("change_to_pedsucess");

						    rl_bind_pedo.setClickable(true);
						}else if(TYPE==1){
							SimpleHUD.showSuccessMessage(mContext, "开始APP计步");
							mTvPedWay.setText("换回计步器计步");
							TYPE = 2;
							//存储最近绑定的计步器号
							setPrefer(mobile_serial);
							LorreroApplication.bleSerial = "";
							//更改保存用户状态
							ConfigS.moblie_bind_flag = true;
							UserUtils.saveUserPedflag(2);
							ConfigS.useped = true;
							//开始计步
					    	EventBus.getDefault().post("upload");
					    	Log.i("MM", "EventBus upload");
							EventBus.getDefault().post("ZhaoMuObtain");
						    }
						}

						else if ("3010".equals(resultCode)
								|| "3011".equals(resultCode)) {
							unbinddialog = new UnBindAppPedoDialog(
									mContext,"可能有未上传数据，是否继续绑定？",0,MyselfFragment.this);
							unbinddialog.show();
						}

						else if ("3015".equals(resultCode)) {
							SimpleHUD.showInfoMessage(mContext, "请登录商务同行绑定手机号");
						}

						else if ("3012".equals(resultCode)) {
							SimpleHUD.showInfoMessage(mContext,"该设备已绑定到当前账号");
						} 

						else if ("3018".equals(resultCode)) {
							SimpleHUD.showInfoMessage(mContext,
									dealMsg(rbq.getRespMsg()));

						} 
						else if ("3019".equals(resultCode)) {
							SimpleHUD.showInfoMessage(mContext,dealMsg(rbq.getRespMsg()));
						}
						else 
							SimpleHUD.showErrorMessage(mContext, "设备绑定失败");

					} else {
					 SimpleHUD.dismiss();
					 ToastUtil.showToastCentre(mContext,"网络错误，请重试");
				        }
		            break;
			 case SUPPORT_DEVICE:
				 //摇动停止后标记为不支持
				 isSupportDevice = false;
				 break;
			 } 
		
		}
	};
	/**
	 * Builds a BindDing request, wraps it in a map under "BindDing" and runs it as Task 1103,
	 * whose reply handler case 1103 handles. The username is sent as Base64 of its gb2312 bytes
	 * and the trimmed mobile as password; bind type "3" applies only to a logged-in user of type
	 * 23, else "1".
	 */
	private void bindPedo(String bindFlag,String serier,String deviceType) {
		Log.i("MM","bindPedo serier deviceType"+  serier+","+deviceType);
		BindDing bd = new BindDing();
		bd.setClientvison(""+Config.getVerName(mContext));
		bd.setCommond("BindDing");
		bd.setDeviceserial(serier);
		bd.setDeviceType(deviceType);
		// The current time in milliseconds, as text, gives each request its own sequence id.
		bd.setSequenceID(""+System.currentTimeMillis());
		try {
			bd.setUsername(new String(Base64.encode(username.trim().getBytes("gb2312"),Base64.DEFAULT)));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		bd.setTimezone("8");
		bd.setBindFlag(bindFlag);
		bd.setInitdate("2013/03/09");
		bd.setReqservicetype(1);
		if (state.equals("1")&& LoginUser.getInstance(mContext).getUsertype() == 23) {
			bd.setBindtype("3");
		} else {
			bd.setBindtype("1");
		}
		bd.setPassword(mobile.trim());
		HashMap<String,Object> ul = new HashMap<String,Object>();
		ul.put("BindDing", bd);
		Task task = new Task(1103, ul);
		new HttpApi(mContext, handler, task).start();
	}
	/**
	 * 通过sp存储
	 * 
	 * @param serial
	 */
	private void setPrefer(String serial) {
		// Stores the serial under "bindserial" in its own preference file, committed at once, so
		// the last bound serial survives restarts.
		pref = getActivity().getSharedPreferences("bindserial", Context.MODE_PRIVATE);
		pref.edit().putString("bindserial", serial).commit();

	}
	/**
	 * 通过SP获取最近一次绑定设备号
	 * 
	 * @return
	 */
	private String getPrefer() {
		// Returns "" when no serial has been saved yet.
		pref = getActivity().getSharedPreferences("bindserial", Context.MODE_PRIVATE);
		return pref.getString("bindserial", "");
	}
}
