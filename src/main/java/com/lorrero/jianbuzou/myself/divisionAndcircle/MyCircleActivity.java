/*
 * Shows the shared myself page layout, with only its title text set to the circle heading.
 */
package com.lorrero.jianbuzou.myself.divisionAndcircle;

import android.os.Bundle;
import android.widget.TextView;

import com.lorrero.jianbuzou.R;
import com.lorrero.jianbuzou.RootActivity;

/**
 * 我的圈子：从"我的"页打开，显示标题
 */
public class MyCircleActivity extends RootActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The same layout is used by the friends page, and only the title set below differs.
		setContentView(R.layout.activity_myself_page);
		((TextView) findViewById(R.id.tv_title)).setText("我的圈子");
	}
}
