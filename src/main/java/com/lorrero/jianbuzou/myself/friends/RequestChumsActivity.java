/*
 * Lists the logged-in user's stored messages of type validate_chum, one string per row. Messagedb
 * is read once, when the activity is created.
 */
package com.lorrero.jianbuzou.myself.friends;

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
 * 密友请求：收到的加密友请求
 */
public class RequestChumsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_screen);
		((TextView) findViewById(R.id.tv_message_title)).setText(R.string.chum_request);
		// The rows are read only here, so messages stored while the screen stays open do not
		// appear until the activity is created again.
		List<String> rows = new Messagedb(this).queryByType(LoginUser.getInstance(this).getUserid(), "validate_chum");
		((ListView) findViewById(R.id.lv_message_screen)).setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, rows));
	}
}
