/*
 * Shows the title extra as the heading over an empty list, using the same message_screen layout as
 * the other list screens here.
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
 * 资讯列表：标题为 title，类型为 pmtype（本机没有资讯数据时为空）
 */
public class WalkingListActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_screen);
		((TextView) findViewById(R.id.tv_message_title)).setText(getIntent().getStringExtra("title"));
		// A missing title extra passes null to setText above, which TextView shows as empty text.
		// The row list starts empty and nothing fills it.
		List<String> rows = new ArrayList<String>();
		((ListView) findViewById(R.id.lv_message_screen)).setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, rows));
	}
}
