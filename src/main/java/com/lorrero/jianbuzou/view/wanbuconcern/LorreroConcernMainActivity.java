/*
 * Reads the logged-in user's "system" messages from the local message table and shows each
 * returned string as one row under the system message title.
 */
package com.lorrero.jianbuzou.view.wanbuconcern;

import java.util.List;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrero.jianbuzou.R;
import com.lorrero.jianbuzou.db.Messagedb;
import com.lorrero.jianbuzou.entity.LoginUser;

/**
 * 万步关怀：系统消息
 */
public class LorreroConcernMainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_screen);
		((TextView) findViewById(R.id.tv_message_title)).setText(R.string.system_message);
		// Only the local table is read, on the main thread, so the list shows what earlier syncs
		// stored and does not refresh while the screen is open.
		List<String> rows = new Messagedb(this).queryByType(LoginUser.getInstance(this).getUserid(), "system");
		((ListView) findViewById(R.id.lv_message_screen)).setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, rows));
	}
}
