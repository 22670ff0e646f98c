/*
 * Shows the health knowledge title above a list whose adapter is given an empty row list, so no
 * rows appear.
 */
package com.lorrero.jianbuzou.view.walking;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrero.jianbuzou.R;

/**
 * 健走知识（本机没有资讯数据时为空）
 */
public class HealthKnowledgeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_screen);
		((TextView) findViewById(R.id.tv_message_title)).setText(R.string.health_knowledge);
		// Nothing adds to this list before or after the adapter takes it, so the ListView shows
		// zero rows.
		List<String> rows = new ArrayList<String>();
		((ListView) findViewById(R.id.lv_message_screen)).setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, rows));
	}
}
