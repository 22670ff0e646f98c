/*
 * Shows a one-row list for a competition invitation. The title comes from the activename extra,
 * and the row is a formatted string built from the count extra.
 */
package com.lorrero.jianbuzou.view.compete;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrero.jianbuzou.R;

/**
 * 比赛邀请：活动 activeid 的邀请数 count
 */
public class CompeteMessageActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_screen);
		((TextView) findViewById(R.id.tv_message_title)).setText(getIntent().getStringExtra("activename"));
		List<String> rows = new ArrayList<String>();
		// A missing count extra reads as 0, so the row still renders, showing zero.
		rows.add(getString(R.string.compete_invite_count, getIntent().getIntExtra("count", 0)));
		((ListView) findViewById(R.id.lv_message_screen)).setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, rows));
	}
}
