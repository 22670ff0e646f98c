/*
 * Opens the shared myself page layout and sets only its title to a fixed string.
 */
package com.lorrero.jianbuzou.myself.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.lorrero.jianbuzou.R;
import com.lorrero.jianbuzou.RootActivity;

/**
 * 玩步荣耀：从"我的"页打开，显示标题
 */
public class HonorActivity extends RootActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myself_page);
		((TextView) findViewById(R.id.tv_title)).setText("玩步荣耀");
	}
}
