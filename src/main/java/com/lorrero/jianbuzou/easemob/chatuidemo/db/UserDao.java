/*
 * Saves the chat contact list into the easemob_contacts table through the shared database helper.
 * saveContactList deletes every row and writes the new list inside one transaction. If anything
 * fails part way, the old rows stay in place.
 */
package com.lorrero.jianbuzou.easemob.chatuidemo.db;

import java.util.List;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lorrero.jianbuzou.easemob.chatuidemo.domain.User;
import com.lorrero.jianbuzou.util.DatabaseHelperUtil;

/**
 * 环信联系人表
 */
public class UserDao {

	public static final String TABLE_NAME = "easemob_contacts";
	public static final String COLUMN_NAME_ID = "username";
	public static final String COLUMN_NAME_NICK = "nick";
	public static final String COLUMN_NAME_HEADER = "header";

	private DatabaseHelperUtil dbHelper;

	public UserDao(Context context) {
		dbHelper = DatabaseHelperUtil.getInstance(context);
	}

	/**
	 * 保存好友列表（清空原有记录后写入）
	 */
	public synchronized void saveContactList(List<User> contactList) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			// Clearing the table first makes the stored rows match the given list exactly. An
			// empty list leaves the table empty. A null list throws before commit, so the delete
			// is rolled back.
			db.delete(TABLE_NAME, null, null);
			for (User user : contactList) {
				ContentValues values = new ContentValues();
				values.put(COLUMN_NAME_ID, user.getUsername());
				values.put(COLUMN_NAME_NICK, user.getNick());
				values.put(COLUMN_NAME_HEADER, user.getHeader());
				// replace does not fail when a row clashes on a unique key. It overwrites that row
				// instead.
				db.replace(TABLE_NAME, null, values);
			}
			// endTransaction commits only when this call has run. An exception skips it, and the
			// finally block rolls back everything, including the delete.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
}
