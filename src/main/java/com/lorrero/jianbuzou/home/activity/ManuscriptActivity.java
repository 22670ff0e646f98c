/*
 * Reuses IntegralActivity's web page and header, then replaces the extra-supplied title with a
 * fixed string, so the call must follow super.onCreate.
 */
package com.lorrero.jianbuzou.home.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.lorrero.jianbuzou.R;

/**
 * 投票稿件详情页面：extras vid、cid、votenum、topiccount、url；标题固定
 */
public class ManuscriptActivity extends IntegralActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.title)).setText(R.string.manuscript_title);
	}
}
