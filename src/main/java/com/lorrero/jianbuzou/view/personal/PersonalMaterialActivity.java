/*
 * Shows another user's profile screen. It reads the target user id and relationship flags from the
 * launching Intent, picks which buttons and fields to show based on the caller name and friend
 * status, loads a friend-detail web page, and fills the header either from extras or from a
 * user-info task result. The action button's visible text acts as its state: onClick compares it
 * to choose between accepting a friend request, sending one, opening chat or sending an invite.
 * HttpApi tasks report back through mHander by task id (12, 31, 3345), while tasks queued on
 * DayDataService or MainService report through refresh with REFRESH_* codes. A successful accept
 * updates local Messagedb rows, stores a reply message and sends a broadcast so message and
 * contact lists can update.
 */
package com.lorrero.jianbuzou.view.personal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrero.jianbuzou.R;
import com.lorrero.jianbuzou.RootActivity;
import com.lorrero.jianbuzou.LorreroApplication;
import com.lorrero.jianbuzou.db.FriendDB;
import com.lorrero.jianbuzou.db.Messagedb;
import com.lorrero.jianbuzou.db.LorreroDayStepDB;
import com.lorrero.jianbuzou.discovery.talk.ILorreroActivity;
import com.lorrero.jianbuzou.easemob.chatuidemo.activity.ChatActivity;
import com.lorrero.jianbuzou.entity.AddFriend;
import com.lorrero.jianbuzou.entity.LoginUser;
import com.lorrero.jianbuzou.entity.UserSpace;
import com.lorrero.jianbuzou.entity.req.AddFriendReq;
import com.lorrero.jianbuzou.entity.req.MyFriendListReq;
import com.lorrero.jianbuzou.entity.req.SendMsgReq;
import com.lorrero.jianbuzou.entity.resp.MessageResp;
import com.lorrero.jianbuzou.entity.resp.UserInfoResp;
import com.lorrero.jianbuzou.home.util.SimpleHUD;
import com.lorrero.jianbuzou.home.widget.CommonDialog;
import com.lorrero.jianbuzou.logic.DayDataService;
import com.lorrero.jianbuzou.logic.MainService;
import com.lorrero.jianbuzou.logic.Task;
import com.lorrero.jianbuzou.myself.activity.MyEwmActivity;
import com.lorrero.jianbuzou.util.DoubleClickUtils;
import com.lorrero.jianbuzou.util.NetworkUtil;
import com.lorrero.jianbuzou.util.PictureUtil;
import com.lorrero.jianbuzou.util.TextUtil;
import com.lorrero.jianbuzou.util.TimeRender;
import com.lorrero.jianbuzou.util.ToastUtil;
import com.lorrero.jianbuzou.view.customview.MyCustomDialog;
import com.lorrero.jianbuzou.wanbuapi.HttpApi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonalMaterialActivity extends RootActivity implements
		ILorreroActivity, View.OnClickListener {
	private static final String tag = "PersonalMaterialActivity";
	private View topbar;
	private String city;
	private String head;
	private String fnickname;
	private String fname;
	private Messagedb mdb;
	/**
	 * Message id from the "pmid" extra (default -100); sent as the msgid of accept requests and
	 * used for the Messagedb status updates after an accept.
	 */
	private int pmid;
	private String nickname;
	/**
	 * Relationship flag from the Intent; initView branches on "no", "yes", "myself" and "other",
	 * and any other value leaves the layout defaults.
	 */
	private String isFriend;
	/**
	 * Name of the launching screen, passed as an extra; it decides which controls are visible and
	 * where the header data comes from.
	 */
	private String fromActivity;
	private int sex;
	private LorreroDayStepDB wanbudaystepdb;
	private TextView bAgreeorsend;
	/**
	 * Holds the action button's text; onClick re-reads it on every tap before matching it against
	 * the known labels.
	 */
	private String sAgreeorsend = null;
	private String sButtonname;
	private TextView city_name;
	private TextView regin;
	private ImageView gender;
	private Button bModify;
	/**
	 * User id of the profile being shown (default -1). It goes into every request, the web page
	 * URL and the avatar URLs.
	 */
	private int fuid;
	private DisplayMetrics dm;
	private TextView title;
	private String remark_name;
	private TextView remarkname;
	private RelativeLayout infoinfo;
	private TextView modify11;
	/**
	 * Limit, in TextUtil character units, that inputfilter enforces.
	 */
	private int max_length = 32;
	private ImageView arrow;
	private RelativeLayout rl_ewm;
	private Context mContext;
	private String friend_hx_id;
	private FriendDB friend;
	private TextView tv_addFriend;
	private MyCustomDialog mydialog;
	/**
	 * Reply message that marks a friend request as accepted. initView fills it only for
	 * RequestFriendsActivity with isFriend "no", and it is saved to Messagedb as "OUT" after an
	 * accept succeeds.
	 */
	private MessageResp messagetodb = new MessageResp();
	private int validate_id;
	private String message_new = "我通过了你的好友验证请求，现在我们可以开始对话了";
	private int chum;
	private ImageView headpic;
	private TextView tv_remark;
	private ImageView iv_networkState;
	private TextView textUrl;
	private WebView webView;
	private String url;
	private int userid;
	private int validate;
	/**
	 * Codes read from params[0] in refresh. REFRESH_WANBUSTAT and REFRESH_WANBUDAYDATA have no
	 * case there, so refresh does nothing for them.
	 */
	public static final int REFRESH_ADD_FRIEND = 1;
	public static final int REFRESH_WANBUSTAT = 2;
	public static final int REFRESH_WANBUDAYDATA = 3;
	public static final int REFRESH_ACCEPT_FRIEND = 4;
	public static final int REFRESH_PERSONAL_INFO = 5;
	public static final int REFRESH_DZH_PAGE = 6;
	private String lastUploaddate = "1970-1-1";
	/**
	 * Static values that are only read. They are written back into UserSpace when the screen is
	 * left through the back arrow or the back key.
	 */
	private static String startDate01 = "";
	private static String endDate01 = "";
	/**
	 * Invite text sent with "zhaofu" messages and also stored in the local copy of a sent invite.
	 */
	private static final String smsBody = "我正在使用商务同行手机客户端,不仅可以保持健康的身体,还能找到很多志同道合的人,推荐你也下一个.下载地址:";
	/**
	 * Prefix for small avatar URLs; the code appends a user id, as in heapurl + fuid.
	 */
	private static final String heapurl = "http://www.portal.example/uc_server/avatar.php?type=virtual&size=small&uid=";
	/**
	 * Prefix for medium avatar URLs; only the card screen opened from my_ewm receives it.
	 */
	private static final String bigheapurl = "http://www.portal.example/uc_server/avatar.php?type=virtual&size=middle&uid=";
	/**
	 * Receives results of HttpApi tasks started with this handler; msg.what equals the id passed
	 * to new Task(...).
	 */
	private Handler mHander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Result of AddChumTask. On success it hides the close-friend button, marks the
			// request rows in Messagedb, stores the reply only for the friend-request case, and
			// broadcasts so other screens can update.
			case 3345:
				boolean addChumSucc = (Boolean) msg.obj;
				if (addChumSucc) {
					tv_addFriend.setVisibility(View.GONE);
					ToastUtil.showToastCentre(mContext,
							R.string.lorrero_myself_friends_add_chum_success);
					// 2----> 3 直接更新为接收 ，便于在好友验证接受好友的时候用
					mdb.updateMsgStatus(pmid);
					mdb.updateValidateStatus(pmid);
					// 在验证信息中加上已经验证信
					if ("RequestFriendsActivity".equals(fromActivity) && "no".equals(isFriend)) {
						mdb.save(messagetodb, "OUT", 0);
					}
					mdb.updateValidateStatus(validate_id);
					Intent intent = new Intent();
					intent.setAction("cn.com.lorrero.updatemessage");
					intent.putExtra("addFriend", true);
					sendBroadcast(intent);
				} else {
					ToastUtil.showToastCentre(mContext,
							R.string.lorrero_myself_friends_add_chum_failure);
				}
				break;
			// Result of getFriendList. arg1 is -100 for a network error, 1 for success and -1 for
			// a server error; any other value is ignored without a toast.
			case 12:

				int state = msg.arg1;
				if (state == -100) {
					ToastUtil.showToastCentre(mContext,
							R.string.lorrero_network_error);
				} else if (state == 1) {
					List<Map<String, Object>> result = (List<Map<String, Object>>) msg.obj;
					// Any non-null list counts as success; its contents are not read, and
					// dealResult applies the accepted state.
					if (result != null && !result.equals("")) {
						Log.d("yao","好友列表有数据");
						dealResult();
					}
				} else if (state == -1) {
					ToastUtil.showToastCentre(mContext,
							R.string.lorrero_server_error);
				}
				break;
			// Result of AddFriendTask. Success does not update the UI directly: it reloads the
			// friend list, and dealResult runs only when that reload returns state 1.
			case 31:
				boolean addFriendSucc = (Boolean) msg.obj;
				if (addFriendSucc) {
					getFriendList();
				} else {
					ToastUtil.showToastCentre(PersonalMaterialActivity.this,"添加好友失败!");
				}
				break;
			}
		}

		
	};
	/**
	 * Rejects a whole insertion when the existing text plus the new text exceeds max_length.
	 * Example: 30 + 3 = 33 > 32 returns "", so nothing is inserted, while 30 + 2 = 32 is accepted.
	 * The replaced range dstart..dend is not subtracted, so text being replaced still counts.
	 */
	InputFilter inputfilter = new InputFilter() {

		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			int destLen = TextUtil.getCharacterNum(dest.toString());
			int sourceLen = TextUtil.getCharacterNum(source.toString());
			if (destLen + sourceLen > max_length) {
				return "";
			}
			return source;
		}
	};
	/**
	 * Switches the screen to the friend state. The label becomes "send message", so the next tap
	 * opens chat, and the close-friend button appears as "add as close friend". Then the request
	 * rows are marked, the reply is saved and a broadcast is sent.
	 */
	protected void dealResult() {
		ToastUtil.showToastCentre(this, "成功加为好友!");
		bAgreeorsend.setText("发消息");
		tv_addFriend.setVisibility(View.VISIBLE);
		tv_addFriend.setText("加为密友");
		sAgreeorsend = String.valueOf(bAgreeorsend.getText());
		// 好友 2-->3
		mdb.updateMsgStatus(pmid);
		mdb.updateValidateStatus(pmid);
		// 在验证信息中加上已经验证信
		mdb.save(messagetodb, "OUT", 0);
		mdb.updateValidateStatus(validate_id);
		// 使通讯录更新
		Intent intent = new Intent();
		intent.setAction("cn.com.lorrero.updatemessage");
		intent.putExtra("addFriend", true);
		sendBroadcast(intent);
	
	}

	/**
	 * Asks for the first 100 friends (start 0, end 100) in group -1 as task 12; the answer arrives
	 * in mHander case 12.
	 */
	private void getFriendList() {
		MyFriendListReq friendReq = new MyFriendListReq();
		friendReq.setFgid(-1);
		friendReq.setUserid(LoginUser.getInstance(this).getUserid());
		friendReq.setStartnum(0);
		friendReq.setEndnum(100);
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("friendListReq", friendReq);
		Task task = new Task(12, param);
		HttpApi radioapi_addfriend = new HttpApi(this, mHander, task);
		radioapi_addfriend.start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceType) {
		super.onCreate(savedInstanceType);
		setContentView(R.layout.lorrero_personal_material);
		initView();
		initWebView();
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		mContext = this;
		wanbudaystepdb = new LorreroDayStepDB(PersonalMaterialActivity.this);
		dm = new DisplayMetrics();
		// Fills dm with the screen metrics; nothing below reads it.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mdb = new Messagedb(this);
		topbar = findViewById(R.id.topbar2);
		title = (TextView) topbar.findViewById(R.id.title2);
		ImageView btn_return = (ImageView) topbar.findViewById(R.id.back);
		TextView tv_send = (TextView) findViewById(R.id.tv_send);
		tv_send.setText("备注名");
		tv_send.setOnClickListener(this);
		// Pushes the static start and end dates back into UserSpace before closing, the same as
		// onKeyDown does for the back key.
		btn_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserSpace.setDayStartDate(startDate01);
				UserSpace.setDayEndDate(endDate01);
				PersonalMaterialActivity.this.finish();
			}
		});
		infoinfo = (RelativeLayout) findViewById(R.id.info_info_info);
		tv_remark = (TextView) findViewById(R.id.tv_remark);
		remarkname = (TextView) findViewById(R.id.remarkname);
		rl_ewm = (RelativeLayout) findViewById(R.id.my_ewm);
		rl_ewm.setOnClickListener(this);
		Intent intent = this.getIntent();
		nickname = intent.getStringExtra("nickname");
		title.setText(nickname);
		fromActivity = intent.getStringExtra("fromActivity");
		// The remark-name link in the top bar is shown only when opened from the contacts list.
		if (!"ContactsMainActivity".equals(fromActivity)) {
			tv_send.setVisibility(View.GONE);
		} else {
			tv_send.setVisibility(View.VISIBLE);
		}
		isFriend = intent.getStringExtra("isFriend");
		// Defaults when an extra is missing: validate_id 1, fuid -1, pmid -100, chum 0.
		validate_id = intent.getIntExtra("validate_id", 1);
		fuid = intent.getIntExtra("userid", -1);
		head = intent.getStringExtra("headpic");
		pmid = intent.getIntExtra("pmid", -100);
		chum = intent.getIntExtra("chum", 0);
		Log.e("亲密好友字段 ", "" + chum);
		remark_name = intent.getStringExtra("remark");
		sButtonname = intent.getStringExtra("buttonname");
		webView = (WebView) findViewById(R.id.webView);
		iv_networkState = (ImageView) findViewById(R.id.iv_networkState);
		TextView tv_ewm = (TextView) findViewById(R.id.tv_ewm);
		// When the profile is the logged-in user's own, the card entry is labelled "my card".
		if (fuid == LoginUser.getInstance(this).getUserid()) {
			tv_ewm.setText("我的名片");
		}

		city_name = (TextView) findViewById(R.id.city);
		regin = (TextView) findViewById(R.id.region);
		gender = (ImageView) findViewById(R.id.gender);
		headpic = (ImageView) findViewById(R.id.headphoto);
		fname = intent.getStringExtra("fname");
		modify11 = (TextView) findViewById(R.id.modify11);
		bModify = (Button) findViewById(R.id.modify);
		modify11.setOnClickListener(this);
		bModify.setOnClickListener(this);
		tv_addFriend = (TextView) findViewById(R.id.tv_addFriend);
		bAgreeorsend = (TextView) findViewById(R.id.tv_sendMsg);
		iv_networkState.setOnClickListener(this);
		tv_addFriend.setOnClickListener(this);
		bAgreeorsend.setOnClickListener(this);
		// Coming from close-friend requests, the close-friend button reads "agree and add as close
		// friend". onClick matches that exact text to accept directly instead of opening a request
		// dialog.
		if ("RequestChumsActivity".equals(fromActivity)) {
			tv_addFriend.setText("同意并加为密友");
		}
		if ("ContactsMainActivity".equals(fromActivity)) {
			tv_remark.setVisibility(View.VISIBLE);
			modify11.setVisibility(View.VISIBLE);
			bModify.setVisibility(View.VISIBLE);
			modify11.setVisibility(View.VISIBLE);
			remarkname.setVisibility(View.VISIBLE);
		}

		// arrow is looked up only in the branches that hide it, so it stays null for other
		// callers.
		if ("SearchNameActivity".equals(fromActivity)) {
			arrow = (ImageView) findViewById(R.id.arrow);
			modify11.setVisibility(View.GONE);
			arrow.setVisibility(View.GONE);
			tv_send.setVisibility(View.GONE);
		}
		if ("CaptureActivity".equals(fromActivity)) {
			arrow = (ImageView) findViewById(R.id.arrow);
			modify11.setVisibility(View.GONE);
			arrow.setVisibility(View.GONE);
			tv_send.setVisibility(View.GONE);
		}
		// For callers other than contacts and upload, the header data comes from addUserInfoTask
		// (task 38), delivered to refresh as REFRESH_PERSONAL_INFO. The action label follows
		// isFriend: "no" gives accept or add, "yes" gives send message, "myself" hides the actions
		// and "other" gives invite.
		if (!"ContactsMainActivity".equals(fromActivity)) {
			if (!"UploadActivity".equals(fromActivity)) {
				if ("TeamMumberRankActivity".equals(fromActivity)
						|| "CompetePersonalRankRightActivity"
								.equals(fromActivity)) {
					topbar.setVisibility(View.GONE);
					arrow = (ImageView) findViewById(R.id.arrow);
					arrow.setVisibility(View.GONE);
					infoinfo.setBackgroundResource(R.color.lorrero_pro_bg);
					remarkname.setTextColor(getResources().getColor(
							R.color.lorrero_pro_nikename));
					modify11.setVisibility(View.GONE);
				}
				addUserInfoTask(fuid);
				bModify.setVisibility(View.GONE);
				remarkname.setVisibility(View.GONE);
				if ("no".equals(isFriend)) {
					if ("RequestFriendsActivity".equals(fromActivity)) {
						bAgreeorsend.setText("同意并加为好友");
						tv_addFriend.setVisibility(View.GONE);
						tv_remark.setVisibility(View.INVISIBLE);
					} else {
						bAgreeorsend.setText("加好友");
						tv_addFriend.setVisibility(View.GONE);
						tv_remark.setVisibility(View.INVISIBLE);

					}
				} else if ("yes".equals(isFriend)) {
					// chum == 1 means the user is already a close friend, so the close-friend
					// button stays hidden.
					if (chum == 1) {
						tv_addFriend.setVisibility(View.GONE);
					} else {
						tv_addFriend.setVisibility(View.VISIBLE);
					}
					bAgreeorsend.setText("发消息");

				} else if ("myself".equals(isFriend)) {
					bAgreeorsend.setVisibility(View.GONE);
					tv_addFriend.setVisibility(View.GONE);
					findViewById(R.id.ll_isChums).setVisibility(View.GONE);
					tv_remark.setVisibility(View.INVISIBLE);
				} else if ("other".equals(isFriend)) {
					bAgreeorsend.setText("邀请");
					tv_addFriend.setVisibility(View.GONE);
					tv_remark.setVisibility(View.INVISIBLE);
				}
				bModify.setVisibility(View.GONE);
			}

		} else {
			// Opened from contacts, the header is filled from extras and no user-info task is
			// sent.
			fnickname = intent.getStringExtra("nickname");
			fname = intent.getStringExtra("fname");
			title.setText(fnickname);

			sex = intent.getIntExtra("sex", -1);
			city = intent.getStringExtra("city");
			friend_hx_id = intent.getStringExtra("friend_hx_id");
			// Gender codes: 1 shows the male icon, 2 the female icon, and any other value
			// (including the -1 default) hides the icon.
			if (sex == 1) {
				gender.setVisibility(View.VISIBLE);
				gender.setBackgroundResource(R.drawable.ic_male_normal);
			} else if (sex == 2) {
				gender.setVisibility(View.VISIBLE);
				gender.setBackgroundResource(R.drawable.ic_female_normal);
			} else {
				gender.setVisibility(View.INVISIBLE);
			}
			// A null city, the literal "null", or "未填写" (not filled in) blanks the city and hides
			// the region label.
			if (city == null || city.equals("null") || city.equals("未填写")) {
				city_name.setText("");
				regin.setVisibility(View.GONE);
			} else {
				city_name.setText(city);
				city_name.setVisibility(View.VISIBLE);
			}

			remarkname.setVisibility(View.VISIBLE);
			if ("no".equals(isFriend)) {
				bAgreeorsend.setText("加好友");
				bModify.setVisibility(View.GONE);
				tv_remark.setVisibility(View.INVISIBLE);
				tv_addFriend.setVisibility(View.GONE);
			} else if ("yes".equals(isFriend)) {
				bAgreeorsend.setText("发消息");
				bModify.setVisibility(View.VISIBLE);
				tv_remark.setVisibility(View.VISIBLE);
				if (chum == 1) {
					tv_addFriend.setVisibility(View.GONE);
				} else {
					tv_addFriend.setVisibility(View.VISIBLE);
				}
			} else if ("myself".equals(isFriend)) {
				bAgreeorsend.setVisibility(View.GONE);
				tv_addFriend.setVisibility(View.GONE);
				findViewById(R.id.ll_isChums).setVisibility(View.GONE);
				bModify.setVisibility(View.GONE);
				tv_remark.setVisibility(View.INVISIBLE);
			}
		}

		// Builds the reply message from the "bundle" extra, which this caller must supply;
		// otherwise bundle.getInt throws NullPointerException. The sender fields come from the
		// bundle and the recipient fields from the logged-in user.
		if ("RequestFriendsActivity".equals(fromActivity)&&"no".equals(isFriend)) {
			Bundle bundle = intent.getBundleExtra("bundle");
			messagetodb.setPmid(bundle.getInt("pmid"));
			messagetodb.setDateline(bundle.getString("date"));
			messagetodb.setFromuserid(bundle.getInt("avatarid"));
			messagetodb.setFromuserheadpicurl(bundle.getString("avatar"));
			messagetodb.setFromusername(bundle.getString("nickname"));
			messagetodb.setMessage(message_new);
			validate = 0;
			messagetodb.setStatus(bundle.getInt("status"));
			messagetodb.setOper1("null");
			messagetodb.setParentid(LoginUser.getInstance(this).getUserid());
			messagetodb.setTousername(LoginUser.getInstance(this).getUsername());
			messagetodb.setTouserheadpicurl(LoginUser.getInstance(this).getHeadpicurl());
			// Uses the requester's name as the subject.
			messagetodb.setSubject(messagetodb.getFromusername());
			messagetodb.setTouserid(LoginUser.getInstance(this).getUserid());
			messagetodb.setPmtype("zhaohu_agree");
		}
		// The upload caller skips the large branch above, so the user-info task is requested here
		// and the action button is made invisible.
		if ("UploadActivity".equals(fromActivity)) {
			addUserInfoTask(fuid);
			bAgreeorsend.setVisibility(View.INVISIBLE);
		}
		
		
		// Loads the avatar from the "headpic" extra, using the default head drawable as the
		// placeholder.
		LorreroApplication.getFinalBitmap().display(headpic, head, null,
				PictureUtil.readBitMap(this, R.drawable.head));

	}

	/**
	 * The URL is the lorrero_php base followed by Friend/friendDetail/uid/<own id>/fid/<fuid>; for
	 * example, own id 10 and fuid 25 end in .../uid/10/fid/25. When offline, the page is hidden
	 * and a no-network image is shown with clicking disabled, so no retry is possible from this
	 * path.
	 */
	private void initWebView() {
		userid = LoginUser.getInstance(this).getUserid();
		String path = getResources().getString(R.string.lorrero_php);
		url = path + "Friend/friendDetail/uid/" + userid + "/fid/" + fuid;
		webView = (WebView) findViewById(R.id.webView);
		WebSettings webSettings = webView.getSettings();
		webSettings.setSupportZoom(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setBuiltInZoomControls(false);
		if (HttpApi.isNetworkAvailable(this)) {
			webView.loadUrl(url);
		} else {
			SimpleHUD.dismiss();
			webView.setVisibility(View.GONE);
			iv_networkState.setVisibility(View.VISIBLE);
			iv_networkState.setImageResource(R.drawable.compete_no_net);
			iv_networkState.setClickable(false);
		}
		webView.setWebViewClient(new MyWebViewClient());
	}

	@Override
	public void refresh(Object... params) {
		switch ((Integer) params[0]) {
		// Result of a friend or close-friend request queued through addTask. The activity removes
		// itself from DayDataService's list, which it joined before queuing.
		case REFRESH_ADD_FRIEND:

			boolean flag = (Boolean) params[1];
			if (flag) {
				ToastUtil.showToastCentre(this, "请求已发送");
			} else {
				ToastUtil.showToastCentre(this, "请求发送失败");
			}
			DayDataService.appActivities.remove(this);
			break;

		// Runs the same Messagedb updates and broadcast as dealResult but leaves the buttons
		// unchanged.
		case REFRESH_ACCEPT_FRIEND:
			boolean addFriendSucc = (Boolean) params[1];
			if (addFriendSucc) {
				Message message = new Message();
				message.what = 8;
				mHander.sendMessage(message);
				ToastUtil.showToastCentre(this, "成功加为好友!");
				// 好友 2-->3
				mdb.updateMsgStatus(pmid);
				mdb.updateValidateStatus(pmid);
				// 在验证信息中加上已经验证信
				mdb.save(messagetodb, "OUT", 0);
				mdb.updateValidateStatus(validate_id);
				// 使通讯录更新
				Intent intent = new Intent();
				intent.setAction("cn.com.lorrero.updatemessage");
				intent.putExtra("addFriend", true);
				sendBroadcast(intent);
			} else {
				ToastUtil.showToastCentre(this, "添加失败!");
			}
			break;
		// Result of task 38. A null payload leaves the view as initView set it. The avatar is
		// reloaded from the "headpic" extra, not from userinfo.
		case REFRESH_PERSONAL_INFO:
			UserInfoResp userinfo = (UserInfoResp) params[1];
			if (userinfo != null) {

				city = userinfo.getCity();
				sex = userinfo.getGender();
				fnickname = userinfo.getNickname();
				title.setText(fnickname);
				title.setVisibility(View.VISIBLE);
				if (sex == 1) {
					gender.setVisibility(View.VISIBLE);
					gender.setBackgroundResource(R.drawable.ic_male_normal);
				} else if (sex == 2) {
					gender.setVisibility(View.VISIBLE);
					gender.setBackgroundResource(R.drawable.ic_female_normal);
				} else {
					gender.setVisibility(View.INVISIBLE);
				}
				if (city == null || city.equals("null") || city.equals("未填写")) {
					city_name.setText("");
					regin.setVisibility(View.GONE);
				} else {
					city_name.setText(city);
					city_name.setVisibility(View.VISIBLE);
				}
				LorreroApplication.getFinalBitmap().display(headpic, head, null,
						PictureUtil.readBitMap(this, R.drawable.head));
			}
			MainService.appActivities.remove(this);
			break;
			
		// Result of the invite task 30. On success, a local copy is stored with pmid set to the
		// current maximum plus one, so it does not collide with existing rows; for example, max 57
		// gives 58. The long is narrowed to int.
		case REFRESH_DZH_PAGE:
			boolean msgSucc = (Boolean) params[1];
			if (msgSucc) {
				long maxid = mdb.queryMaxid();
				Log.d("maxid", "" + maxid);
				MessageResp msg = new MessageResp();
				msg.setPmid((int) (maxid + 1));
				msg.setFromuserid(fuid);
				msg.setFromusername(fnickname);
				msg.setFromuserheadpicurl(heapurl + fuid);
				msg.setTouserid(LoginUser.getInstance(this).getUserid());
				msg.setTousername(LoginUser.getInstance(this).getNickname());
				msg.setTouserheadpicurl(heapurl
						+ LoginUser.getInstance(this).getUserid());
				msg.setParentid(-100);
				msg.setMessage(smsBody);
				msg.setPmtype("zhaofu");
				msg.setDateline(TimeRender.getDate1());
				msg.setStatus(0);
				msg.setOper1("null");
				msg.setSubject("null");
				mdb.save(msg, "OUT", 0);
				ToastUtil.showToastCentre(this, "邀请已发送");
			}

			// Removal from MainService happens whether or not the invite succeeded.
			MainService.appActivities.remove(this);
			break;
		}
	}

	@Override
	public void init() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 网络刷新
		case R.id.iv_networkState:
			iv_networkState.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
			if (HttpApi.isNetworkAvailable(this)) {
				webView.loadUrl(url);
			} else {
				webView.setVisibility(View.GONE);
				iv_networkState.setVisibility(View.VISIBLE);
				iv_networkState.setImageResource(R.drawable.compete_no_net);
				iv_networkState.setClickable(false);
			}
			break;
		// 备注名
		case R.id.tv_send: {
			Intent intent = new Intent(this, ModifyRemarkActivity.class);
			intent.putExtra("friendid", fuid);
			intent.putExtra("remark_name", remark_name);
			intent.putExtra("friendname", fname);
			startActivityForResult(intent, 200);
			break;
		}
		case R.id.back:
			this.finish();
			break;
		// 加为密友
		case R.id.tv_addFriend:
			// Matches the exact label set in initView. Any other label opens a dialog that sends a
			// close-friend request (reqtype 3) with the typed text, reported through
			// REFRESH_ADD_FRIEND.
			if (tv_addFriend.getText().equals("同意并加为密友")) {
				AddChumTask();
			} else {
				final CommonDialog chumDialog = new CommonDialog(this);
				chumDialog.setTiltle("发送密友请求", 8);
				chumDialog.setInfo("添加为密友", 0);
				chumDialog.setHintInfo("让我们成为密友吧!");
				chumDialog.setCancleText("取消");
				chumDialog.setConfirmText("发送");
				chumDialog
						.setListener(new com.lorrero.jianbuzou.home.widget.CommonDialog.CallBackListener() {

							@Override
							public void confirmListener(String text) {
								chumDialog.dismiss();
								DayDataService.addActivity(PersonalMaterialActivity.this);
								AddFriendReq addFriend = new AddFriendReq();
								addFriend.setUserid(LoginUser.getInstance(mContext).getUserid());
								addFriend.setFriendid(fuid);
								addFriend.setReqtype(3);
								addFriend.setReqmsg(text);
								addTask(mContext, addFriend);
							}

							@Override
							public void cancleListener() {
								chumDialog.dismiss();
							}
						});
				chumDialog.show();

			}

			break;
		case R.id.tv_sendMsg:
			// The label is read before the fast-double-click check, so a rejected second tap still
			// refreshes sAgreeorsend.
			sAgreeorsend = bAgreeorsend.getText().toString();
			if (DoubleClickUtils.isFastDoubleClick()) {
				return;
			} else {
				if (sAgreeorsend != null) {
					if (sAgreeorsend.equals("同意并加为好友")) {
						AddFriendTask();
					} else if (sAgreeorsend.equals("加好友")) {
						final CommonDialog dialog = new CommonDialog(mContext);
						dialog.setTiltle("发送好友请求", 8);
						dialog.setInfo("添加为好友", 0);
						dialog.setHintInfo("让我们成为好友吧!");
						dialog.setCancleText("取消");
						dialog.setConfirmText("发送");
						dialog.setListener(new CommonDialog.CallBackListener() {

							@Override
							public void confirmListener(String text) {
								dialog.dismiss();
								// 网络判断
								if (!NetworkUtil
										.isConnectingToInternet(mContext)) {
									SimpleHUD.showInfoMessage(
											PersonalMaterialActivity.this,
											R.string.net_cannot_share);
								} else {
									DayDataService
											.addActivity(PersonalMaterialActivity.this);
									AddFriendReq addFriend = new AddFriendReq();
									addFriend.setUserid(LoginUser.getInstance(
											mContext).getUserid());
									addFriend.setFriendid(fuid);
									addFriend.setReqtype(1);
									addFriend.setReqmsg(text);
									addTask(mContext, addFriend);
								}
							}

							@Override
							public void cancleListener() {
								dialog.dismiss();
							}
						});
						dialog.show();

					} else if (sAgreeorsend.equals("发消息")) {
						Intent intent = new Intent(PersonalMaterialActivity.this,
								ChatActivity.class);
						// Falls back to the "nickname" extra when no nickname came from extras or
						// the user-info task.
						if (fnickname == null || fnickname.equals("")) {
							fnickname = nickname;
						}
						intent.putExtra("nickName", fnickname);
						intent.putExtra("friend_userId", String.valueOf(fuid));
						intent.putExtra("parentid", -100);
						intent.putExtra("userId", LoginUser.getInstance(mContext).getUserid());
						// The chat id comes from FriendDB (opened in onResume). When it is null or
						// empty, the tap does nothing.
						friend_hx_id =(String) friend.queryFriendInfoByfriendid(fuid).get("friend_hx_id") ;
						if (null != friend_hx_id && !friend_hx_id.equals("")) {
							intent.putExtra("friend_hx_id", friend_hx_id);
							intent.putExtra("chatType",
									1);
							startActivity(intent);
						}
					} else if (sAgreeorsend.equals("邀请")) {
						mydialog = new MyCustomDialog(
								PersonalMaterialActivity.this, R.style.loginDialog, 2);
						mydialog.setTitle(R.string.yaoqing);
						mydialog.setMessage("邀请朋友安装商务同行手机版，这样以后交流就更方便了");
						mydialog.setPositiveText(R.string.sendyaoqing);
						mydialog.setOnPositiveListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (!NetworkUtil
										.isConnectingToInternet(PersonalMaterialActivity.this)) {
									Toast.makeText(PersonalMaterialActivity.this,
											"网络不可用~", Toast.LENGTH_SHORT)
											.show();
								} else {
									MainService
											.addActivity(PersonalMaterialActivity.this);
									SendMsgReq sendMsg = new SendMsgReq();
									sendMsg.setFromuserid(LoginUser.getInstance(
											PersonalMaterialActivity.this).getUserid());
									sendMsg.setTouserid(fuid);
									sendMsg.setParentid(-100);
									sendMsg.setPmtype("zhaofu");
									sendMsg.setMessage(smsBody);
									HashMap<String, Object> param = new HashMap<String, Object>();
									param.put("sendMsg", sendMsg);
									param.put("fromActivity",
											"PersonalMaterialActivity");
									Task task = new Task(30, param);
									MainService.addTask(task);
									mydialog.dismiss();
								}
							}
						});
						mydialog.setOnNegativeListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								mydialog.dismiss();
							}
						});
						mydialog.show();

					}
				}
				break;
			}
		case R.id.my_ewm:
			// Opens the card screen for the shown user with the medium avatar URL.
			Intent ewm = new Intent(this, MyEwmActivity.class);
			ewm.putExtra("fromActivity", "PersonalMaterialActivity");
			ewm.putExtra("userid", fuid);
			ewm.putExtra("heapurl", bigheapurl + fuid);
			startActivity(ewm);
			break;
		// Opened with startActivity, so no result comes back; the new remark appears through
		// onResume re-reading FriendDB.
		case R.id.modify:
			Intent intent1 = new Intent(PersonalMaterialActivity.this,
					ModifyRemarkActivity.class);
			intent1.putExtra("friendid", fuid);
			intent1.putExtra("remark_name", remark_name);
			intent1.putExtra("friendname", fname);
			startActivity(intent1);
			break;
		// Uses request code 0, which onActivityResult ignores, so this path also depends on
		// onResume to refresh the remark.
		case R.id.modify11:
			Intent intentremark = new Intent(this, ModifyRemarkActivity.class);
			intentremark.putExtra("friendid", fuid);
			intentremark.putExtra("remark_name", remark_name);
			intentremark.putExtra("friendname", fname);
			startActivityForResult(intentremark, 0);
			break;
		}
	}

	/**
	 * Accepts a pending friend request: reply 1, friendtype 0 and msgid pmid, sent as task 31
	 * whose result arrives in mHander case 31.
	 */
	private void AddFriendTask() {
		if (!NetworkUtil.isConnectingToInternet(this)) {
			ToastUtil.showToastCentre(mContext, R.string.net_cannot_share);
			return;
		} else {
			AddFriend addFriend = new AddFriend();
			addFriend.setFriendid(fuid);
			addFriend.setUserid(LoginUser.getInstance(this).getUserid());
			addFriend.setMsgid(pmid);
			addFriend.setReply(1);
			addFriend.setFriendtype(0);
			HashMap<String, Object> param = new HashMap<String, Object>();
			param.put("acceptfriend", addFriend);
			param.put("fromActivity", "PersonalMaterialActivity");
			DayDataService.addActivity(this);
			Task task = new Task(31, param);
	    	HttpApi radioapi_addfriend = new HttpApi(this, mHander, task);
	    	radioapi_addfriend.start();
		}

	}

	/**
	 * 密友时添加好友
	 */
	private void AddChumTask() {
		// Same as AddFriendTask but with friendtype 1 and task 3345, so the result is handled by
		// mHander case 3345.
		if (!NetworkUtil.isConnectingToInternet(PersonalMaterialActivity.this)) {
			ToastUtil.showToastCentre(mContext, R.string.net_cannot_share);
			return;
		} else {
			AddFriend addChum = new AddFriend();
			addChum.setUserid(LoginUser.getInstance(mContext).getUserid());
			addChum.setFriendid(fuid);
			addChum.setMsgid(pmid);
			addChum.setReply(1);
			addChum.setFriendtype(1);
			HashMap<String, Object> param = new HashMap<String, Object>();
			param.put("acceptChum", addChum);
			param.put("fromActivity", "PersonalMaterialActivity");
			DayDataService.addActivity(PersonalMaterialActivity.this);
			Task task = new Task(3345, param);
			HttpApi radioapi_addChum = new HttpApi(PersonalMaterialActivity.this, mHander, task);
			radioapi_addChum.start();
		}
	}

	/**
	 * Queues task 13 on DayDataService; callers register this activity with DayDataService first
	 * so the result reaches refresh.
	 */
	private void addTask(Context context, AddFriendReq addFriend) {
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("addFriend", addFriend);
		Task task = new Task(13, param);
		DayDataService.addTask(task);
	}

	/**
	 * Registers with MainService before queuing task 38 for the given id; refresh removes the
	 * activity again in the REFRESH_PERSONAL_INFO case.
	 */
	private void addUserInfoTask(int userid) {
		MainService.addActivity(this);
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("userid", userid);
		param.put("fromActivity", "PersonalMaterialActivity");
		Task task = new Task(38, param);
		MainService.addTask(task);
	}


	@Override
	protected void onResume() {
		super.onResume();
		Log.e("好友详情·····", "onResume()");
		friend = new FriendDB(this);
		remark_name = friend.queryRemarkName(fuid);
		if (remark_name == null) {
			remarkname.setText("");
			// 8 is View.GONE.
			remarkname.setVisibility(8);
		} else if ("ContactsMainActivity".equals(fromActivity)) {
			remarkname.setVisibility(View.VISIBLE);
			remarkname.setText(remark_name);
			
		} else {
			bModify.setVisibility(View.GONE);
			remarkname.setVisibility(View.GONE);
			tv_remark.setVisibility(View.GONE);
		}
		
		if (city == null || city.equals("null") || city.equals("未填写")) {
			city_name.setText("");
			regin.setVisibility(View.GONE);
		} else {
			city_name.setText(city);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			UserSpace.setDayStartDate(startDate01);
			UserSpace.setDayEndDate(endDate01);
			this.finish();
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null || !"".equals(data)) {
			if (requestCode == 200 && data != null) {
				String x = data.getStringExtra("remark_name");
				if (x != null && x != null) {
					title.setText(x);
					remarkname.setText(x);
					validateResult(x);
				}
			}
		}
	}

	/**
	 * For the contacts caller, sets result -1 (Activity.RESULT_OK) with the new remark so the
	 * contacts screen can apply it.
	 */
	private void validateResult(String nickName) {
		Intent mIntent = this.getIntent();
		String aName = mIntent.getStringExtra("fromActivity");
		if (aName != null && !"".equals(aName)) {
			if ("ContactsMainActivity".equals(aName)) {
				Intent it = new Intent();
				it.putExtra("remark_name", nickName);
				PersonalMaterialActivity.this.setResult(-1, it);
			}
		}
	}

	// 网页加载
	private class MyWebViewClient extends WebViewClient {
		/**
		 * Shows the loading HUD and disables the WebView until onPageFinished re-enables it.
		 */
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			SimpleHUD.showLoadingMessage(PersonalMaterialActivity.this,
					R.string.loading, true);
			webView.setEnabled(false);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			SimpleHUD.dismiss();
			webView.setEnabled(true);
		}

		// 加载错误
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// 无法连接主机时显示刷新按钮
			if (errorCode == -8) {
				// Only error code -8 (WebViewClient.ERROR_TIMEOUT) swaps the page for the retry
				// image. Clicking is not disabled here, so tapping reloads the page.
				iv_networkState.setVisibility(View.VISIBLE);
				webView.setVisibility(View.GONE);
				SimpleHUD.dismiss();
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loads followed links inside this same WebView.
			view.loadUrl(url);
			return false;
		}
		
	}
}
