package com.lorrero.jianbuzou.myself.otg;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.lorrero.jianbuzou.R;
import com.lorrero.jianbuzou.RootActivity;

/**
 * OTG 数据上传引导页：提示用 OTG 线连接计步器.
 * extra isBindOrUpload："0" 为从“我的”进入上传，其余（绑定成功后进入）为补传数据.
 */
public class UpdateDataActivity extends RootActivity implements OnClickListener {

	private TextView tv_update_title;
	private TextView tv_update_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_data_activity);
		tv_update_title = (TextView) findViewById(R.id.tv_update_title);
		tv_update_back = (TextView) findViewById(R.id.tv_update_back);
		tv_update_back.setOnClickListener(this);
		if ("0".equals(getIntent().getStringExtra("isBindOrUpload"))) {
			tv_update_title.setText(R.string.update_data_title_upload);
		} else {
			tv_update_title.setText(R.string.update_data_title_bind);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_update_back) {
			finish();
		}
	}
}
