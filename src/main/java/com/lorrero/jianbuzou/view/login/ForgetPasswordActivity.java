/*
 * Collects a username and mobile number for password recovery, validates them, and queues task
 * type 8 on MainService with a UserRegister stored under "userRegister". Validation starts from
 * two places: the keyboard Done action on the mobile field and the button with id next. The two
 * apply slightly different account checks. The outcome comes back later through refresh, which
 * shows a toast and closes the screen on success. The activity registers itself with MainService
 * before queueing and removes itself from MainService.appActivities once a result arrives.
 */
package com.lorrero.jianbuzou.view.login;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrero.jianbuzou.R;
import com.lorrero.jianbuzou.RootActivity;
import com.lorrero.jianbuzou.LorreroApplication;
import com.lorrero.jianbuzou.discovery.talk.ILorreroActivity;
import com.lorrero.jianbuzou.entity.UserRegister;
import com.lorrero.jianbuzou.logic.MainService;
import com.lorrero.jianbuzou.logic.Task;
import com.lorrero.jianbuzou.util.TextUtil;
import com.lorrero.jianbuzou.util.ToastUtil;
import com.lorrero.jianbuzou.view.customview.MyCustomDialog;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.regex.Pattern;

public class ForgetPasswordActivity extends RootActivity implements
		ILorreroActivity,View.OnClickListener {
	private EditText etAccount, etMobile;
	private Button btnNext;
	private TextView newUser;
	private MyCustomDialog mydialog;
	private RelativeLayout id_loginlay;
	private TextView tv_go_back;
	private TextView tv_consulting_service;
	private ImageView back;// 返回按钮
	// 用户名,手机号
	String username;
	/**
	 * Both are filled from the trimmed inputs just before init runs; init reads these fields, not
	 * the views.
	 */
	String mobile;

	/**
	 * Pattern.matches applies this to the whole input, so a username passes only with 2 to 15
	 * characters from the bracketed set; for example "ab_1" passes and "a" fails for being too
	 * short.
	 */
	public static final String REG_ACCOUNT = "\\b[\u4E00-\u9FA5_a-zA-Z0-9_]{2,15}$\\b";
	/**
	 * Matched against the whole string, so exactly 11 digits are needed: "12345678901" passes,
	 * while 10 digits or any non-digit fails.
	 */
	public static final String REG_MOBILE = "\\d{11}$";
	private MyCustomDialog mydialog2;
	private boolean isclickBtn;
	private Bitmap bitmapBG;

	/**
	 * Builds the request from the username and mobile fields, which both callers set right before,
	 * and hands it to MainService as a queued task; the result arrives later in refresh rather
	 * than as a return value.
	 */
	public void init() {
		UserRegister Register = new UserRegister();
		Register.setUsername(username);
		Register.setMobile(mobile);
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("userRegister", Register);
		Task task = new Task(8, param);
		MainService.addTask(task);

	}

	public static final int REFRESH_FORGET = 1;

	@Override
	public void refresh(Object... param) {
		// param[0] selects the kind of update; only REFRESH_FORGET is handled, and other values do
		// nothing.
		switch ((Integer) param[0]) {
		case REFRESH_FORGET:
			isclickBtn = false;
			// param0为refresh标志字段
			boolean flag = (Boolean) param[1];
			// param[1] is the success flag; on failure param[2] carries a code compared as a
			// string, so "2222" picks the wrong-name-or-mobile message and any other code picks
			// the connection error.
			if (flag) {
				// 提示用户修改成功,设置个通知
				ToastUtil.showToastCentre(
						ForgetPasswordActivity.this,
						R.string.newpassnotify);
				// Success closes the screen right after the toast.
				finish();
			} else {
				// 此用户不存在
				if ("2222".equals(param[2].toString())) {
					ToastUtil.showToastCentre(
							ForgetPasswordActivity.this,
							R.string.wrongusernameormobile);
				} else {
					// 网络连接异常
					ToastUtil.showToastCentre(
							ForgetPasswordActivity.this,
							R.string.HttpHostConnectionError);
				}
			}
			// Runs on both outcomes, undoing the MainService registration made in onCreate and
			// before each submit.
			MainService.appActivities.remove(this);
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgetpassword_change_activity);
		// Registering with MainService lets queued tasks deliver their results to refresh.
		MainService.addActivity(this);
		etAccount = (EditText) findViewById(R.id.regaccount);
		etMobile = (EditText) findViewById(R.id.regmobile);
		 etAccount.setHint(TextUtil.hintSet("用户名"));
		 etMobile.setHint(TextUtil.hintSet("手机号"));
		// 判断最后一个输入框点击
		// 输入用户名，设置手机号输入框可获取焦点
		etAccount.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// 如果为enter键/或者是最后一个输入框
				if (actionId == EditorInfo.IME_ACTION_NEXT) {
					System.out.println("".equals(etAccount.getText().toString()) || etAccount.getText().toString() == null);
					// Returning true consumes the Next action, so an empty username keeps focus on
					// the account field; false lets the keyboard move on as usual.
					if ("".equals(etAccount.getText().toString()) || etAccount.getText().toString() == null) {
						return true;						
					}
					etMobile.setFocusable(true); //手机号输入框可获取焦点
				}
				return false;
			}
		});
		
		etMobile.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// 如果为enter键/或者是最后一个输入框
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					MainService.addActivity(ForgetPasswordActivity.this);
					// 得到用户名
					username = etAccount.getText().toString().trim();
					byte[] account = null;
					try {
						// GBK encodes a Chinese character as two bytes and an ASCII character as
						// one, so this byte count weighs Chinese names double.
						account = username.getBytes("GBK");
					} catch (UnsupportedEncodingException e2) {
						e2.printStackTrace();
					}
					mobile = etMobile.getText().toString().trim();
					// Checks run in order and stop at the first failure, each showing one toast.
					// Here the account is refused only when its GBK byte length is outside 3 to 15
					// and it also fails REG_ACCOUNT; "ab" is 2 bytes yet matches the pattern, so
					// it passes.
					if (username == null || "".equals(username)) {
						// 用户名为空
						ToastUtil.showToastCentre(ForgetPasswordActivity.this, R.string.input_username);
					} else if (!(account.length >= 3 && account.length <= 15) 
							&& !Pattern.matches(REG_ACCOUNT, username)) {
						ToastUtil.showToastCentre(
								ForgetPasswordActivity.this,
								R.string.regwrongaccount);
					}
					else if (  mobile == null || "".equals(mobile)) {
						ToastUtil.showToastCentre(ForgetPasswordActivity.this, R.string.input_phone_number);
					} else if (!Pattern.matches(REG_MOBILE, mobile)) {
						ToastUtil.showToastCentre(
								ForgetPasswordActivity.this,
								R.string.regwrongmobile);
					} else {
						init();

					}
				}
				// Returning false keeps the keyboard's default Done handling after validation.
				return false;
			}
		});
		
		// The background bitmap is loaded once and held in bitmapBG for the layout's drawable.
		bitmapBG=LorreroApplication.readBitMap(this, R.drawable.ic_login_ch_bg);
		id_loginlay=(RelativeLayout) findViewById(R.id.id_loginlay);
		// Tapping anywhere on the background layout hides the soft keyboard through hideKey.
		id_loginlay.setClickable(true);
		id_loginlay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hideKey();
			}
		});
		BitmapDrawable bd=new  BitmapDrawable(bitmapBG);
		id_loginlay.setBackgroundDrawable(bd);
		btnNext = (Button) findViewById(R.id.next);
		btnNext.setText("找回密码");
		tv_go_back = (TextView) findViewById(R.id.tv_go_back);
		tv_consulting_service =(TextView) findViewById(R.id.tv_consulting_service);
		tv_go_back.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		// 咨询热线客服
		tv_consulting_service.setOnClickListener(this);
	}

	public void hideKey() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// The field's window token identifies this window, so the keyboard closes whichever field
		// has focus.
		imm.hideSoftInputFromWindow(etAccount.getWindowToken(), 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Uses the same order of checks as the Done action, except the account must match
		// REG_ACCOUNT with no byte-length alternative.
		case R.id.next:

			MainService.addActivity(ForgetPasswordActivity.this);
			// 得到用户名
			username = etAccount.getText().toString().trim();
			mobile = etMobile.getText().toString().trim();
			if (username == null || "".equals(username)) {
				// 用户名为空
				ToastUtil.showToastCentre(ForgetPasswordActivity.this,
						R.string.input_username);

			}else if (!Pattern.matches(REG_ACCOUNT, username)) {
				ToastUtil.showToastCentre(
						ForgetPasswordActivity.this,
						R.string.regwrongaccount);
			} 
			else if ( mobile == null || "".equals(mobile)) {
				ToastUtil.showToastCentre(ForgetPasswordActivity.this,
						R.string.input_phone_number);
			} else if (!Pattern.matches(REG_MOBILE, mobile)) {
				ToastUtil.showToastCentre(ForgetPasswordActivity.this,
						R.string.regwrongmobile);
			} else {
				init();
			}
			break;
		// Shows a two-button dialog; confirming dismisses it and starts an ACTION_CALL intent,
		// which needs the CALL_PHONE permission.
		case R.id.tv_consulting_service:
		mydialog2 = new MyCustomDialog(ForgetPasswordActivity.this,
					R.style.loginDialog, 2);
			mydialog2.setTitle(R.string.consulting_service);
			mydialog2.setMessage("400-000-0000");
			mydialog2.setPositiveText(R.string.shi);
			mydialog2.setNegativeText(R.string.fou);
			mydialog2.setOnPositiveListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mydialog2.dismiss();
					// 监听确定按钮
					Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:4000000000"));
					startActivity(intent);
				}
			});
			mydialog2.setOnNegativeListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mydialog2.dismiss();
				}
			});
			mydialog2.show();
			break;
		// Closes the screen without sending anything.
		case R.id.tv_go_back:
			finish();
			break;
		}	
	}
}
