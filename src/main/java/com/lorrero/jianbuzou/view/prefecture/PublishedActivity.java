/*
 * Shows a screen with only a header, whose title depends on the type extra. The back button closes
 * it.
 */
package com.lorrero.jianbuzou.view.prefecture;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorrero.jianbuzou.R;
import com.lorrero.jianbuzou.RootActivity;

/**
 * 发布页面：extras activeId（活动id）、type（"2"投稿，其他为投票）
 */
public class PublishedActivity extends RootActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_head);
		// The comparison starts from the constant, so a missing type extra (null) gets the vote
		// title instead of throwing.
		String type = getIntent().getStringExtra("type");
		((TextView) findViewById(R.id.title)).setText("2".equals(type) ? R.string.published_contribute : R.string.published_vote);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
