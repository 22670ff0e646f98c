/*
 * Asks for consent to read the device contacts. It then collects one phone number and name per
 * contact on a background thread, uploads them with the logged-in user id, and replaces the stored
 * match results for that user. A progress dialog stays up while the thread runs. The thread then
 * posts REFRESH_PHONEMATCH to handler: message 1 opens a follow-up screen chosen by fromActivity,
 * and message 0 shows a failure toast. Skipping records the refusal and leaves. fromActivity also
 * decides which consent controls show and whether Back asks to exit the app.
 */
package com.lorrero.jianbuzou.view.login;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrero.jianbuzou.R;
import com.lorrero.jianbuzou.RootActivity;
import com.lorrero.jianbuzou.db.PhoneMatchDB;
import com.lorrero.jianbuzou.db.SaveLogin;
import com.lorrero.jianbuzou.discovery.talk.ILorreroActivity;
import com.lorrero.jianbuzou.entity.LoginUser;
import com.lorrero.jianbuzou.entity.UserPhoneInfo;
import com.lorrero.jianbuzou.entity.UserPhoneMatch;
import com.lorrero.jianbuzou.home.HomeActivity;
import com.lorrero.jianbuzou.logic.DataAnalyzer;
import com.lorrero.jianbuzou.logic.DayDataService;
import com.lorrero.jianbuzou.logic.MainService;
import com.lorrero.jianbuzou.myself.friends.SearchContactsActivity;
import com.lorrero.jianbuzou.util.ToastUtil;
import com.lorrero.jianbuzou.view.compete.InviteContactsActivity;
import com.lorrero.jianbuzou.view.customview.MyCustomDialog;
import com.lorrero.jianbuzou.wanbuapi.LorreroApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 比对手机通讯录，取得通讯录用户的帐号信息（userid）
 */
public class PhoneBookMacthActivity extends RootActivity implements
		ILorreroActivity, View.OnClickListener {
	/**
	 * Message code the worker thread posts to handler once init finishes; handler treats 1 as
	 * success and 0 as failure.
	 */
	public static int REFRESH_PHONEMATCH = 0;
	/**
	 * Id of the managed progress dialog used with showDialog, dismissDialog and onCreateDialog.
	 */
	private static final int CREATEDIALOG = 2;
	private Button btnAgree;
	private Button btnSkip;
	private TextView tv_agree;
	private LinearLayout ll_bind;
	/**
	 * Merged phone-number-to-name mapping sent to the server; entries accumulate across init calls
	 * because it is never cleared.
	 */
	private HashMap<String, String> map = new HashMap<String, String>();
	/**
	 * Per-contact single-entry maps from the last getPhoneContacts call; handler also checks its
	 * size.
	 */
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	private UserPhoneInfo upInfo = null;

	/**
	 * 说明是从哪个页面跳转过来的，根据来源显示不同的页面
	 */
	private String fromActivity;
	/**
	 * Held so the handler, built as a field initialiser, can start activities and finish this one.
	 */
	private Context contextActivity;
	private MyCustomDialog mydialog;
	private MyCustomDialog mydialog2;
	private String messageDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pbookmatch);
		MainService.addActivity(this);
		messageDialog = getResources().getString(R.string.matchsuccessnote);
		contextActivity = this;
		// 记录默认 先获取传递过来的var
		fromActivity = getIntent().getStringExtra("fromActivity");
		initView();
	}

	public void initView() {
		TextView tv = (TextView) findViewById(R.id.title2);
		tv.setText(R.string.match);
		ImageView iv_back = (ImageView) findViewById(R.id.back);
		TextView tv_phoneBook = (TextView) findViewById(R.id.tv_phoneBook);
		tv_phoneBook.setText(describ);
		ll_bind = (LinearLayout) findViewById(R.id.ll_bind);
		tv_agree = (TextView) findViewById(R.id.tv_agree);

		// Coming from the add-friends flow hides the bind area and shows the tv_agree link
		// instead.
		if ("FilletAddFriendsActivity".equals(fromActivity)) {
			// 添加联系人匹配

			ll_bind.setVisibility(View.GONE);
			tv_agree.setVisibility(View.VISIBLE);

		} else {

			tv_agree.setVisibility(View.GONE);
		}

		btnAgree = (Button) findViewById(R.id.agreebtn);
		btnSkip = (Button) findViewById(R.id.skiptn);

		tv_agree.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		btnAgree.setOnClickListener(this);
		btnSkip.setOnClickListener(this);
	}

	/**
	 * Field initialisers run before onCreate, so describ is already set when initView uses it,
	 * even though it is declared later.
	 */
	private String describ = "万步请求访问您的手机通讯录，我们会帮你找到通讯录中正在使用万步的好友，但不会保存您手机通讯录中的任何内容。";

	/**
	 * Returns one single-entry map per contact that has a phone number, keyed by that contact's
	 * first number with the display name as value. A contact with numbers A and B yields "A;B",
	 * which is split to keep A. Any exception ends the scan and returns the maps collected so far.
	 */
	private List<Map<String, String>> getPhoneContacts() {
		String phoneNumbers = "";
		List<Map<String, String>> listtemp = new ArrayList<Map<String, String>>();
		try {
			Cursor cursor = getContentResolver().query(
					ContactsContract.Contacts.CONTENT_URI, null, null, null,
					null);
			while (cursor.moveToNext()) {
				Map<String, String> phoneMap = new HashMap<String, String>();
				String phoneName = cursor.getString(cursor
						.getColumnIndex("display_name"));
				String contactId = cursor.getString(cursor
						.getColumnIndex("_id"));
				// Contacts without a phone number are skipped and add nothing to the list.
				if (cursor.getString(cursor.getColumnIndex("has_phone_number"))
						.compareTo("1") == 0) {
					// 每个联系人重新收集号码
					phoneNumbers = "";
					Cursor phones = getContentResolver().query(
							ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
							null,
							ContactsContract.CommonDataKinds.Phone.CONTACT_ID
									+ " = " + contactId, null, null);
					while (phones.moveToNext()) {
						String phoneNumber = phones
								.getString(phones
										.getColumnIndex("data1"));
						// The first number replaces the empty string; later ones, possible only
						// when the contact has more than one row, are appended after a semicolon.
						if (phones.getCount() > 1 && !"".equals(phoneNumbers)) {
							phoneNumbers += ";" + phoneNumber;
						} else {
							phoneNumbers = phoneNumber;
						}
					}
					phones.close();
					String cellNo = phoneNumbers;
					if (phoneNumbers.contains(";")) {
						cellNo = new String(phoneNumbers.split(";")[0]);// 只取第一个手机号
					}
					phoneMap.put(cellNo, phoneName);
					listtemp.add(phoneMap);
				}
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return listtemp;
	}

	/**
	 * Must run off the main thread because saveContacs makes a network call. Merging the
	 * per-contact maps means a number shared by two contacts keeps the later contact's name.
	 */
	public void init() {
		// 通讯录匹配
		list = getPhoneContacts();
		for (int i = 0; i < list.size(); i++) {
			map.putAll(list.get(i));
		}
		upInfo = new UserPhoneInfo();
		upInfo.setUserid(LoginUser.getInstance(PhoneBookMacthActivity.this)
				.getUserid());
		upInfo.setMappinginfo(map);
		saveContacs();
	}

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// On success the default branch goes to HomeActivity and finishes inside the branch,
			// breaking early so finish is not called twice. The add-friends and invite sources
			// open their contact screens and share the finish below.
			case 1:
				dismissDialog(CREATEDIALOG);
				if ("FilletAddFriendsActivity".equals(fromActivity)) {
					Intent it = new Intent(contextActivity, SearchContactsActivity.class);
					contextActivity.startActivity(it);

				} else if ("InviteCompeteActivity".equals(fromActivity)) {
					Intent it = new Intent(contextActivity,
							InviteContactsActivity.class);
					contextActivity.startActivity(it);
				} else {
					// list holds the device contacts read by init, so this toast appears when at
					// most one contact with a number was found.
					if (list.size() <= 1) {
						ToastUtil.showToastCentre(PhoneBookMacthActivity.this,
								"未匹配到通讯录联系人");
					}
					Intent it = new Intent(contextActivity, HomeActivity.class);
					contextActivity.startActivity(it);
					((Activity) contextActivity).finish();
					break;
				}
				((Activity) contextActivity).finish();
				break;
			// The failure path only closes the dialog and shows a toast, leaving the screen open.
			case 0:
				dismissDialog(CREATEDIALOG);
				ToastUtil.showToastCentre(contextActivity,R.string.match_failure);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		ProgressDialog dialog = null;
		// Any other id than CREATEDIALOG returns null.
		if (id == CREATEDIALOG) {
			dialog = new ProgressDialog(this);
			dialog.setMessage("加载中...");
			dialog.setCancelable(false); // 设置不能退出
		}
		return dialog;
	}

	/**
	 * Shows an info dialog whose positive button only dismisses it; buttonflag is passed straight
	 * to MyCustomDialog.
	 */
	public void show(int title, String msg, int buttonflag) {
		mydialog = new MyCustomDialog(this, R.style.loginDialog, buttonflag);
		mydialog.setTitle(title);
		mydialog.setMessage(msg);
		mydialog.setOnPositiveListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mydialog.dismiss();
			}

		});
		mydialog.show();

	}

	/**
	 * Uploads upInfo, parses the reply into match entries, and replaces this user's stored rows.
	 * deleteAll runs before saving, so when parsing yields null the user ends with no stored
	 * matches.
	 */
	private void saveContacs() {
		PhoneMatchDB pmdb = new PhoneMatchDB(PhoneBookMacthActivity.this);
		// 返回匹配结果
		String phoneMatchJson = LorreroApi.upLoadPhoneBook(
				PhoneBookMacthActivity.this, upInfo);
		ArrayList<UserPhoneMatch> phoneMatchList = DataAnalyzer
				.getPhoneBookResult(PhoneBookMacthActivity.this,
						phoneMatchJson);
		pmdb.deleteAll(upInfo.getUserid());
		if (phoneMatchList != null) {
			for (UserPhoneMatch item : phoneMatchList) {
				pmdb.savePhoneMatchResult(item);
			}
		}
	}

	@Override
	public void refresh(Object... param) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		// Both consent paths record "yes" and 1 in SaveLogin, show the progress dialog, then run
		// init on a new thread so the contact query and upload stay off the main thread.
		case R.id.tv_agree:
			// 添加好友进入 同意
			showDialog(CREATEDIALOG);
			SaveLogin.saveContaceMatch(PhoneBookMacthActivity.this, "yes");
			SaveLogin.saveContactMatch(PhoneBookMacthActivity.this, ""
					+ LoginUser.getInstance(PhoneBookMacthActivity.this).getUserid(),
					1);
			Thread thread = new Thread() {
				public void run() {
					init();
					handler.sendEmptyMessage(REFRESH_PHONEMATCH);
				};
			};
			thread.start();

			break;
		case R.id.agreebtn:
			showDialog(CREATEDIALOG);
			SaveLogin.saveContaceMatch(PhoneBookMacthActivity.this, "yes");
			SaveLogin.saveContactMatch(PhoneBookMacthActivity.this, ""
					+ LoginUser.getInstance(PhoneBookMacthActivity.this).getUserid(),
					1); // 记录匹配通讯录的值 已请求通讯录匹配 同意通讯录匹配

			Thread thread1 = new Thread() {
				public void run() {
					init();
					handler.sendEmptyMessage(REFRESH_PHONEMATCH);
				};
			};
			thread1.start();
			break;
		// Records the refusal as "no" and 0. The add-friends and invite sources just return; any
		// other source continues to HomeActivity.
		case R.id.skiptn:
			// Skip
			SaveLogin.saveContaceMatch(PhoneBookMacthActivity.this, "no");
			SaveLogin.saveContactMatch(PhoneBookMacthActivity.this, ""
					+ LoginUser.getInstance(PhoneBookMacthActivity.this).getUserid(),
					0);

			if ("FilletAddFriendsActivity".equals(fromActivity)) {
				finish();
				break;
			} else if ("InviteCompeteActivity".equals(fromActivity)) {
				finish();
				break;
			}

			Intent aIntent = new Intent();
			aIntent.setClass(PhoneBookMacthActivity.this, HomeActivity.class);
			startActivity(aIntent);
			PhoneBookMacthActivity.this.finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Back asks for confirmation only when the screen was opened from LoginActivity; returning
	 * true consumes the key so the activity stays until the user chooses.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 来自登陆页面新用户
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& "LoginActivity".equals(fromActivity)) {
			mydialog2 = new MyCustomDialog(PhoneBookMacthActivity.this,
					R.style.loginDialog, 2);
			mydialog2.setTitle(R.string.app_setting_is_wrong1_exit);
			mydialog2.setMessage("确定退出？");
			mydialog2.setPositiveText(R.string.shi);
			mydialog2.setNegativeText(R.string.fou);
			mydialog2.setOnPositiveListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 监听确定按钮
					MainService
							.exitApp(PhoneBookMacthActivity.this);
					// 停止记步
					DayDataService.exitApp(PhoneBookMacthActivity.this);
					// Confirming shuts down MainService and DayDataService before closing this
					// screen.
					finish();
				}
			});
			mydialog2.setOnNegativeListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mydialog2.cancel();
				}
			});
			mydialog2.show();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
