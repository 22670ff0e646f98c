/*
 * Shows the members of a chat group in a grid, with the group name and topic taken from the
 * starting Intent. onCreate shows a loading HUD, binds the views, reads the extras and then sends
 * request 4401 through HttpApi. The reply is handled by the handler below, which passes a success
 * code on to CallBackResult and the JSON parser that fills infos and sets the grid adapter.
 * Tapping a member opens PersonalMaterialActivity, marked as the current user, a saved friend or a
 * stranger according to a local FriendDB lookup.
 */
package com.lorrero.jianbuzou.compete.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrero.jianbuzou.R;
import com.lorrero.jianbuzou.RootActivity;
import com.lorrero.jianbuzou.db.FriendDB;
import com.lorrero.jianbuzou.entity.LoginUser;
import com.lorrero.jianbuzou.home.adapter.ChartInfoAdapter;
import com.lorrero.jianbuzou.home.customview.MyGridView;
import com.lorrero.jianbuzou.home.entity.GroupInfo;
import com.lorrero.jianbuzou.home.util.SimpleHUD;
import com.lorrero.jianbuzou.logic.MainService;
import com.lorrero.jianbuzou.logic.Task;
import com.lorrero.jianbuzou.view.personal.PersonalMaterialActivity;
import com.lorrero.jianbuzou.wanbuapi.HttpApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Title：ChartInfoActivity.java
 * @Description：聊天信息界面
 */
public class ChartInfoActivity extends RootActivity implements View.OnClickListener {
	/**
	 * Used as the log tag and also sent as the fromActivity extra when a member is tapped.
	 */
	private static final String TAG = "ChartInfoActivity";
	/*----------------------网络请求提示--------------------------*/
	// 网络异常提示
	public static final String AMEND_FAILURE_STRING = "网络不给力，请稍后重试";

	// 网络不可用
	public static final String NETWORK_STATE_STRING = "网络不可用";

	private Context context;
	// 用户id
	private int userid;
	/**
	 * Members parsed from the last reply; null until jsonParser runs, and grid positions index
	 * straight into it.
	 */
	private List<GroupInfo> infos;
	// 组name
	private String groupName;
	// 活动名称
	private String activename;
	// 组id
	private int groupid;
	private ChartInfoAdapter adapter;
	private TextView tv_groupName;
	// 话题内容
	private TextView tv_compete;

	private MyGridView gv_member;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_chart_info);
		MainService.addActivity(this);
		context = this;
		// Non-cancelable loading HUD; it is dismissed by the handler on success or by
		// CallBackResult on an empty reply.
		SimpleHUD.showLoadingMessage(context,
				R.string.loading, false);
		userid = LoginUser.getInstance(this).getUserid();
		// 加载控件
		initView();
		// These extras must be read before initData, which sends groupid in the request and shows
		// the name and topic; groupid falls back to -1 when absent.
		groupName = getIntent().getStringExtra("groupname");
		activename = getIntent().getStringExtra("activename");
		groupid = getIntent().getIntExtra("groupid", -1);
		// 加载数据
		initData();
	}

	private void initView() {
		// 布局
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("聊天信息");

		// 通信
		ImageView iv_communicate = (ImageView) findViewById(R.id.iv_communicate);
		iv_communicate.setVisibility(View.GONE);
		
		// 分享
		ImageView iv_right = (ImageView) findViewById(R.id.iv_right);
		iv_right.setVisibility(View.GONE);

		// 后退
		ImageView iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_left.setOnClickListener(this);

		// gridView
		gv_member = (MyGridView) findViewById(R.id.gv_member);
		gv_member.setSelector(new ColorDrawable(Color.TRANSPARENT));

		// 群组名称
		tv_groupName = (TextView) findViewById(R.id.tv_groupName);

		// 话题
		tv_compete = (TextView) findViewById(R.id.tv_compete);
		
		// Grid items exist only after jsonParser sets the adapter, so infos is already filled
		// whenever a tap arrives here.
		gv_member.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.d("dev_tag", infos.get(position).getUsername());
				Intent intent = new Intent(ChartInfoActivity.this, PersonalMaterialActivity.class);
				FriendDB fdb = new FriendDB(context);
				
				// 好友id
				friendid = Integer.valueOf((infos.get(position).getUserid()));
				// 好友昵称
				nickName = infos.get(position).getNickname();
				// 好友头像
				headPic = infos.get(position).getLogo();
				// An empty map means FriendDB has no friend row for this user; otherwise its chum
				// entry is forwarded.
				Map<String, Object> mapitem = fdb.queryFriendInfoByfriendid(friendid);
				
				// The current user's own tile wins over the friend lookup, and no chum extra is
				// sent in that case.
				if(friendid == userid){
					// 正加载圈子成员的是自己，跳转界面只显示自己的信息
					intent.putExtra("isFriend", "myself");
				}else {
					if (mapitem.isEmpty()) {
						// 不是好友
						intent.putExtra("isFriend", "no");
						intent.putExtra("chum", 0);
					}else{
						intent.putExtra("isFriend", "yes");
						// Unboxed directly, so the stored chum value has to be an Integer.
						int chum = (Integer) mapitem.get("chum");
						intent.putExtra("chum", chum);
					}
				}
				// 传入值：用户id
				intent.putExtra("userid", friendid);
				// 传入值：环信id
				intent.putExtra("friend_hx_id", infos.get(position).getHx_id());
				// 传入值：用户昵称
				intent.putExtra("nickname", nickName);
				// 传入值：用户头像
				intent.putExtra("headpic", headPic);
				intent.putExtra("fromActivity", TAG);
				startActivity(intent);
			}
		});
	}

	/**
	 * Copies of the tapped member's details, overwritten on every tap.
	 */
	private int friendid;
	private String nickName;
	private String headPic;

	private void initData() {

		// Parameters for task 4401; page and pagesize are both sent as 0 and hx_ap as 1.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("groupid", groupid);
		map.put("userid", userid);
		map.put("type", 1);
		map.put("page", 0);
		map.put("pagesize", 0);
		map.put("hx_ap", 1);
		Task task = new Task(4401, map);

		// The result is expected on handler, which only acts on msg.what 4401.
		new HttpApi(this, handler, task).start();

		// Null or empty values leave the layout's text in place; both labels are set right away,
		// before any reply arrives.
		if (!"".equals(groupName) && groupName != null) {
			tv_groupName.setText(groupName);
		}
		if (!"".equals(activename) && activename != null) {
			tv_compete.setText(activename);
		}
	}

	/**
	 * 服务器返回数据处理
	 * 
	 * @param backobj
	 */
	protected void CallBackResult(Object backobj) {

		// An empty reply only clears the HUD and leaves the grid without an adapter.
		if ((null == backobj) || ("".equals(backobj))) {
			SimpleHUD.dismiss();
		} else {
			String response = (String) backobj;
			Log.d(TAG, "Json 数据 " + response);
			jsonParser(response);
		}
	}

	private void jsonParser(String response) {
		GroupInfo ginfo;
		// A fresh list on each call, so a repeated reply replaces the members instead of adding to
		// them.
		infos = new ArrayList<GroupInfo>();
		try {
			JSONObject jsonobj = new JSONObject(response);
			// Each entry must carry userid, nickname, username, hx_id and logo; a missing key
			// throws JSONException, skips setting the adapter and leaves infos with only the
			// entries parsed so far.
			JSONArray jsonarr = jsonobj.getJSONArray("userlist");
			for (int i = 0; i < jsonarr.length(); i++) {
				ginfo = new GroupInfo();
				JSONObject jobject = (JSONObject) jsonarr.get(i);
				ginfo.setUserid(jobject.getString("userid"));
				ginfo.setNickname(jobject.getString("nickname"));
				ginfo.setUsername(jobject.getString("username"));
				ginfo.setHx_id(jobject.getString("hx_id"));
				ginfo.setLogo(jobject.getString("logo"));
				infos.add(ginfo);
			}

			adapter = new ChartInfoAdapter(this, infos);
			gv_member.setAdapter(adapter);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/*------------------------消息处理------------------------*/

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// arg1 holds the request status: -100 network unavailable, 1 success, -1 bad request
			// or reply; other values do nothing.
			int wParam = msg.arg1;
			switch (msg.what) {
			case 4401:
				// 网络连接失败
				if (wParam == -100) {
					SimpleHUD.showInfoMessage(ChartInfoActivity.this, NETWORK_STATE_STRING);
				}
				// 请求数据成功
				if (wParam == 1) {
					SimpleHUD.dismiss();
					CallBackResult(msg.obj);
				}
				// 请求或者服务器返回数据有误
				else if (wParam == -1) {
					SimpleHUD.showErrorMessage(ChartInfoActivity.this, AMEND_FAILURE_STRING);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		// Only the back arrow is registered with this listener in initView, and it closes the
		// screen.
		switch (v.getId()) {
		// /左上角返回
		case R.id.iv_left:
			finish();
			break;

		default:
			break;
		}

	}

}
