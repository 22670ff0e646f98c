/*
 * Edits a friend's remark and saves it to the server. The screen pre-fills the old remark. The
 * save button trims the text, builds an UpdateRemarkReq from the current user, friendid and the
 * remark, and sends it on a new thread. The result comes back on the UI thread: success returns
 * the new remark to the caller and finishes, and failure shows a server error toast.
 */
package com.lorrero.jianbuzou.view.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrero.jianbuzou.R;
import com.lorrero.jianbuzou.RootActivity;
import com.lorrero.jianbuzou.entity.LoginUser;
import com.lorrero.jianbuzou.entity.req.UpdateRemarkReq;
import com.lorrero.jianbuzou.util.ToastUtil;
import com.lorrero.jianbuzou.wanbuapi.LorreroApi;

/**
 * 修改好友备注：extras friendid、remark_name（原备注）、friendname；保存成功后把新备注以remark_name返回
 */
public class ModifyRemarkActivity extends RootActivity {

	private EditText et_remark;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_remark);
		// A missing friendid extra reads as -1 and is sent as is.
		final int friendid = getIntent().getIntExtra("friendid", -1);
		((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("friendname"));
		et_remark = (EditText) findViewById(R.id.et_remark);
		et_remark.setText(getIntent().getStringExtra("remark_name"));
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView save = (TextView) findViewById(R.id.tv_right);
		save.setText(R.string.more_save);
		save.setVisibility(View.VISIBLE);
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Read on the UI thread before the worker starts. An empty remark is sent
				// unchanged.
				final String remark = et_remark.getText().toString().trim();
				final UpdateRemarkReq req = new UpdateRemarkReq(LoginUser.getInstance(ModifyRemarkActivity.this).getUserid(), friendid, remark);
				new Thread() {
					@Override
					public void run() {
						// The network call stays off the UI thread. Each tap starts a separate
						// request.
						final boolean ok = LorreroApi.modifyFriendRemark(ModifyRemarkActivity.this, req);
						// The result is handled back on the UI thread, where the toast can be
						// shown.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (ok) {
									// The caller reads the new remark under remark_name, the same
									// key used for the old one.
									setResult(RESULT_OK, new Intent().putExtra("remark_name", remark));
									finish();
								} else {
									ToastUtil.showToastCentre(ModifyRemarkActivity.this, R.string.lorrero_server_error);
								}
							}
						});
					}
				}.start();
			}
		});
	}
}
