/*
 * Shows the usage help page in the shared text page layout, filling its title and body from string
 * resources; the back view finishes the activity.
 */
package com.lorrero.jianbuzou.myself.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorrero.jianbuzou.R;
import com.lorrero.jianbuzou.RootActivity;

/**
 * 更多 → 使用帮助
 */
public class UseHelpActivity extends RootActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_text_page);
		((TextView) findViewById(R.id.title)).setText(R.string.more_use_help);
		((TextView) findViewById(R.id.more_page_text)).setText(R.string.more_use_help_text);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
