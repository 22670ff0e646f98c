/*
 * Lists friend requests the logged-in user has received and opens the sender's profile when one is
 * tapped. onCreate reads the validate-type message rows from Messagedb once and shows each row's
 * text field. The click handler reads the same list by position. For the tapped row it builds a
 * bundle describing the request, checks FriendDB to see whether the sender is already a friend,
 * and starts PersonalMaterialActivity with the sender's id, name, picture and the request id.
 */
package com.lorrero.jianbuzou.view.friends;

import java.util.List;
import java.util.Map;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lorrero.jianbuzou.R;
import com.lorrero.jianbuzou.db.FriendDB;
import com.lorrero.jianbuzou.db.Messagedb;
import com.lorrero.jianbuzou.entity.LoginUser;
import com.lorrero.jianbuzou.view.personal.PersonalMaterialActivity;

/**
 * 好友请求：收到的加好友请求，点击打开发送人的资料页，在那里同意并加为好友
 */
public class RequestFriendsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_screen);
		((TextView) findViewById(R.id.tv_message_title)).setText(R.string.friend_request);
		// Rows are loaded only here, so the list does not change while this screen stays open.
		final List<Map<String, Object>> rows = new Messagedb(this).queryRowsByType(LoginUser.getInstance(this).getUserid(), "validate");
		ListView list = (ListView) findViewById(R.id.lv_message_screen);
		list.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_1, new String[] { "text" },
				new int[] { android.R.id.text1 }));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position indexes rows directly because this list has no header views.
				Map<String, Object> row = rows.get(position);
				// The casts unbox Integer values for fromuserid, pmid and status. A missing key
				// would make the unboxing throw NullPointerException.
				int fromuserid = (Integer) row.get("fromuserid");
				// 资料页同意后由 bundle 记下这条请求
				Bundle bundle = new Bundle();
				bundle.putInt("pmid", (Integer) row.get("pmid"));
				bundle.putString("date", (String) row.get("dateline"));
				bundle.putInt("avatarid", fromuserid);
				bundle.putString("avatar", (String) row.get("fromuserheadpicurl"));
				bundle.putString("nickname", (String) row.get("fromusername"));
				bundle.putInt("status", (Integer) row.get("status"));
				Intent intent = new Intent(RequestFriendsActivity.this, PersonalMaterialActivity.class);
				intent.putExtra("fromActivity", "RequestFriendsActivity");
				// isFriend is the string yes or no, decided by whether FriendDB returns any entry
				// for the sender.
				intent.putExtra("isFriend", new FriendDB(RequestFriendsActivity.this)
						.queryFriendInfoByfriendid(fromuserid).isEmpty() ? "no" : "yes");
				intent.putExtra("userid", fromuserid);
				intent.putExtra("nickname", (String) row.get("fromusername"));
				intent.putExtra("headpic", (String) row.get("fromuserheadpicurl"));
				intent.putExtra("pmid", (Integer) row.get("pmid"));
				// The same pmid goes out under both pmid and validate_id, and once more inside the
				// bundle.
				intent.putExtra("validate_id", (Integer) row.get("pmid"));
				intent.putExtra("bundle", bundle);
				startActivity(intent);
			}
		});
	}
}
