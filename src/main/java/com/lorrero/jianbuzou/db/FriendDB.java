/*
 * Stores and looks up the logged-in user's friends in lorrero_friend. saveFriendList replaces one
 * user's whole friend set inside a transaction. The lookups all go through queryOne, which, like
 * deleteFriend, limits each query to the user LoginUser holds at call time. Every database call
 * holds the shared dbhelper lock.
 */
package com.lorrero.jianbuzou.db;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorrero.jianbuzou.entity.LoginUser;

/**
 * 好友表：登录用户的好友（好友列表 Task 12 取回后保存），按好友 id 或环信 id 查询
 */
public class FriendDB extends Rootdb {

	public FriendDB(Context context) {
		super(context);
	}

	/**
	 * Read fresh from LoginUser on each call, so lookups and deletes follow whoever is logged in
	 * at that moment.
	 */
	private String me() {
		return String.valueOf(LoginUser.getInstance(context).getUserid());
	}

	/** 保存好友列表（替换该用户原有的好友） */
	public void saveFriendList(int userid, List<Map<String, Object>> friends) {
		synchronized (dbhelper) {
			SQLiteDatabase db = dbhelper.getWritableDatabase();
			// The delete and all inserts share one transaction. If anything throws, endTransaction
			// runs without setTransactionSuccessful and rolls back, so the old friend list stays
			// intact.
			db.beginTransaction();
			try {
				db.delete("lorrero_friend", "userid=?", new String[] { String.valueOf(userid) });
				for (Map<String, Object> f : friends) {
					ContentValues values = new ContentValues();
					values.put("userid", String.valueOf(userid));
					// friendid may arrive as any Number subclass; a Double 12.0, for example, is
					// stored as "12".
					values.put("friendid", String.valueOf(((Number) f.get("friendid")).intValue()));
					values.put("nickName", (String) f.get("nickName"));
					values.put("headPic", (String) f.get("headPic"));
					values.put("friend_hx_id", (String) f.get("friend_hx_id"));
					values.put("remark", (String) f.get("remark"));
					db.insert("lorrero_friend", null, values);
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
	}

	/**
	 * column is concatenated into the SQL, so only the fixed column names from the two callers
	 * belong here; value is bound. Only the first matching row is read, and with no match the
	 * returned map is empty, not null.
	 */
	private Map<String, Object> queryOne(String column, String value) {
		Map<String, Object> map = new HashMap<String, Object>();
		synchronized (dbhelper) {
			Cursor c = dbhelper.getReadableDatabase().rawQuery(
					"select friendid,nickName,headPic,friend_hx_id,remark from lorrero_friend where userid=? and "
							+ column + "=?", new String[] { me(), value });
			try {
				if (c.moveToFirst()) {
					map.put("friendid", c.getInt(0));
					map.put("nickName", c.getString(1));
					map.put("headPic", c.getString(2));
					map.put("friend_hx_id", c.getString(3));
					map.put("remark", c.getString(4));
				}
			} finally {
				c.close();
			}
		}
		return map;
	}

	/** 按好友 id 查询：headPic, nickName, friendid, friend_hx_id；没有时为空表 */
	public Map<String, Object> queryFriendInfoByfriendid(int friendid) {
		return queryOne("friendid", String.valueOf(friendid));
	}

	/** 按好友的环信 id 查询 */
	public Map<String, Object> queryFriendInfoByfriend_hx_id(String friend_hx_id) {
		return queryOne("friend_hx_id", friend_hx_id);
	}

	/** 好友的备注名，没有时为 null */
	public String queryRemarkName(int friendid) {
		// An unknown friend gives an empty map, so get returns null here.
		return (String) queryFriendInfoByfriendid(friendid).get("remark");
	}

	public void deleteFriend(int friendid) {
		synchronized (dbhelper) {
			dbhelper.getWritableDatabase().delete("lorrero_friend", "userid=? and friendid=?",
					new String[] { me(), String.valueOf(friendid) });
		}
	}
}
