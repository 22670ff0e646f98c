/*
 * Lists the current user's address-book contacts that PhoneMatchDB reports as unregistered, each
 * as a two-line row of name and mobile number. The query runs synchronously in onCreate. Its
 * results are copied into maps keyed name and mobile, and a SimpleAdapter binds those keys to the
 * two text views of the stock two-line layout.
 */
package com.lorrero.jianbuzou.view.compete;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lorrero.jianbuzou.R;
import com.lorrero.jianbuzou.RootActivity;
import com.lorrero.jianbuzou.db.PhoneMatchDB;
import com.lorrero.jianbuzou.entity.LoginUser;
import com.lorrero.jianbuzou.entity.UserPhoneMatch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 通讯录中未注册万步的联系人，供邀请（读取 PhoneMatchDB 中的匹配结果）
 */
public class InviteContactsActivity extends RootActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_contacts_list);
		TextView title = (TextView) findViewById(R.id.title2);
		title.setText(R.string.contacts_invite);
		ImageView back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		int userid = LoginUser.getInstance(this).getUserid();
		// The database query runs on the main thread while the screen is being created.
		ArrayList<UserPhoneMatch> contacts = new PhoneMatchDB(this).queryUnregistered(userid);
		List<Map<String, String>> data = new ArrayList<Map<String, String>>();
		for (UserPhoneMatch item : contacts) {
			Map<String, String> row = new HashMap<String, String>();
			row.put("name", item.getName());
			row.put("mobile", item.getMobile());
			data.add(row);
		}
		ListView lv = (ListView) findViewById(R.id.lv_contacts);
		// With no unregistered contacts the list has no rows, and the tv_contacts_empty view is
		// shown in its place.
		lv.setEmptyView(findViewById(R.id.tv_contacts_empty));
		// The from and to arrays pair by position: name goes to text1 and mobile goes to text2.
		lv.setAdapter(new SimpleAdapter(this, data, android.R.layout.simple_list_item_2,
				new String[] { "name", "mobile" }, new int[] { android.R.id.text1,
						android.R.id.text2 }));
	}
}
