package com.lorrero.jianbuzou.myself.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.lorrero.jianbuzou.R;
import com.lorrero.jianbuzou.RootActivity;

/**
 * 我的名片：附带userid，显示用户的号码
 */
public class MyEwmActivity extends RootActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myself_page);
		((TextView) findViewById(R.id.tv_title)).setText("我的名片 " + getIntent().getIntExtra("userid", 0));
	}
}
