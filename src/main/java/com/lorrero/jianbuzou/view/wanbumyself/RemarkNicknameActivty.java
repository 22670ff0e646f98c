/*
 * Edits the nickname and sends it as task 54 on an HttpApi worker thread. The reply comes back to
 * the handler field, which runs on the main thread and decides the toast and which local state
 * changes. The nickname field carries the submitted value from onClick to the handler, so the name
 * stored locally is exactly the one that was sent.
 */
package com.lorrero.jianbuzou.view.wanbumyself;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrero.jianbuzou.R;
import com.lorrero.jianbuzou.RootActivity;
import com.lorrero.jianbuzou.entity.LoginUser;
import com.lorrero.jianbuzou.home.util.SimpleHUD;
import com.lorrero.jianbuzou.logic.Task;
import com.lorrero.jianbuzou.myself.info.BasicInfoActivity;
import com.lorrero.jianbuzou.util.ToastUtil;
import com.lorrero.jianbuzou.wanbuapi.HttpApi;

import java.util.HashMap;

/**
 * 修改昵称：附带oldname为原昵称。保存时昵称为空则不提交；服务器返回0000后更新LoginUser，
 * 并置BasicInfoActivity.nickNameChanged，返回后个人信息与"我的"页重新显示昵称。
 */
public class RemarkNicknameActivty extends RootActivity implements View.OnClickListener {

	private EditText et_nickname;
	/**
	 * Set in onClick before the request starts, and read only by the handler after the reply
	 * arrives.
	 */
	private String nickname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remark_nickname);
		TextView title = (TextView) findViewById(R.id.title2);
		title.setText(R.string.modify_nickname);
		((ImageView) findViewById(R.id.back)).setOnClickListener(this);
		findViewById(R.id.btn_save).setOnClickListener(this);
		et_nickname = (EditText) findViewById(R.id.et_nickname);
		et_nickname.setText(getIntent().getStringExtra("oldname"));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
			return;
		}
		nickname = et_nickname.getText().toString().trim();
		if ("".equals(nickname)) {
			ToastUtil.showToastCentre(this, R.string.nickname_empty);
			return;
		}
		// equals with a null oldname is false, so a missing extra never counts as unchanged and
		// the name is sent.
		if (nickname.equals(getIntent().getStringExtra("oldname"))) {
			finish();
			return;
		}
		SimpleHUD.showLoadingMessage(this, R.string.loading, false);
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("userid", LoginUser.getInstance(this).getUserid());
		param.put("nickname", nickname);
		// HttpApi task 54 maps these two keys onto a UserInfo. obj comes back as the server's
		// code, or as null for an empty reply.
		new HttpApi(this, handler, new Task(54, param)).start();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			SimpleHUD.dismiss();
			// When offline, obj stays null and arg1 is -100. Every other failure, including a null
			// reply with arg1 -1, falls to the last branch.
			if ("0000".equals(msg.obj)) {
				LoginUser.getInstance(RemarkNicknameActivty.this).setNickname(nickname);
				BasicInfoActivity.nickNameChanged = true;
				ToastUtil.showToastCentre(RemarkNicknameActivty.this, R.string.modify_success);
				finish();
			} else if (msg.arg1 == -100) {
				ToastUtil.showToastCentre(RemarkNicknameActivty.this, R.string.lorrero_network_error);
			} else {
				ToastUtil.showToastCentre(RemarkNicknameActivty.this, R.string.modify_failure);
			}
		}
	};
}
