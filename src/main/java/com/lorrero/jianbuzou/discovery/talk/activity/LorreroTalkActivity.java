/*
 * Screen with only a titled header, whose back button finishes the activity.
 */
package com.lorrero.jianbuzou.discovery.talk.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorrero.jianbuzou.R;
import com.lorrero.jianbuzou.RootActivity;

/**
 * 健步走说
 */
public class LorreroTalkActivity extends RootActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses the generic header layout, so that layout must contain the title and back ids
		// looked up below.
		setContentView(R.layout.activity_head);
		((TextView) findViewById(R.id.title)).setText(R.string.lorrero_talk);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
