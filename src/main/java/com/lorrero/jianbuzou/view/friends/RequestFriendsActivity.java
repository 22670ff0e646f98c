package com.lorrero.jianbuzou.view.friends;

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
 * 好友请求：收到的加好友请求
 */
public class RequestFriendsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_screen);
		((TextView) findViewById(R.id.tv_message_title)).setText(R.string.friend_request);
		List<String> rows = new Messagedb(this).queryByType(LoginUser.getInstance(this).getUserid(), "validate");
		((ListView) findViewById(R.id.lv_message_screen)).setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, rows));
	}
}
