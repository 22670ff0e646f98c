/*
 * Shows a header whose title comes from a string resource, with a back button that closes the
 * screen.
 */
package com.lorrero.jianbuzou.home.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorrero.jianbuzou.R;
import com.lorrero.jianbuzou.RootActivity;

/**
 * 评论页面：extras vid（投票id）、cid（选手id）
 */
public class DiscussActivity extends RootActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_head);
		((TextView) findViewById(R.id.title)).setText(R.string.discuss_title);
		// finish returns to whichever screen is below in the back stack.
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
