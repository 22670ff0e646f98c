/*
 * Keeps accounts logged in on this device for auto-login. Each method takes the dbhelper lock,
 * opens the database, runs one statement and closes it in finally. Failures are printed and turned
 * into false, null or no effect rather than thrown.
 */
package com.lorrero.jianbuzou.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorrero.jianbuzou.entity.resp.RespUserLogin;

import java.util.HashMap;
import java.util.Map;

/**
 * 本机登录过的帐号(表 lorrero_login), 保存用户名和密码, 供启动时自动登录.
 * logintime 保存调用者传入的登录时间; 判断"最近登录"用 seq 列,
 * 它在每次保存/更新时取当前毫秒数, 不受调用者传入时间的影响.
 */
public class Logindb extends Rootdb {

	public Logindb(Context context) {
		super(context);
	}

	/**
	 * 该用户是否在本机登录过
	 */
	public boolean queryUserid(int userid) {
		synchronized (dbhelper) {
			SQLiteDatabase db = null;
			Cursor cursor = null;
			try {
				db = dbhelper.getReadableDatabase();
				cursor = db.rawQuery("select userid from lorrero_login where userid=?",
						new String[] { String.valueOf(userid) });
				// True when at least one row exists for this userid. An exception falls through to
				// the return false below.
				return cursor.moveToFirst();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null)
					cursor.close();
				if (db != null)
					db.close();
			}
			return false;
		}
	}

	/**
	 * 更新登录时间, 并把该用户记为最近登录
	 */
	public void updateLogintime(int time, int userid) {
		synchronized (dbhelper) {
			SQLiteDatabase db = null;
			try {
				db = dbhelper.getWritableDatabase();
				// Changes nothing if the userid has no row yet, so saveLoginUser must have run for
				// this user before it can become the latest.
				db.execSQL("update lorrero_login set logintime=?,seq=? where userid=?",
						new Object[] { time, System.currentTimeMillis(), userid });
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null)
					db.close();
			}
		}
	}

	/**
	 * 保存登录用户; 已有同一 userid 时覆盖
	 */
	public void saveLoginUser(RespUserLogin user, String password, int time) {
		if (user == null) {
			return;
		}
		synchronized (dbhelper) {
			SQLiteDatabase db = null;
			try {
				db = dbhelper.getWritableDatabase();
				// A replaced row is rewritten whole, password and a fresh seq included, so
				// re-saving a user also makes them the latest.
				db.execSQL("insert or replace into lorrero_login(userid,username,password,nickname,headpicurl,logintime,seq)"
						+ " values(?,?,?,?,?,?,?)",
						new Object[] { user.getUserid(), user.getUsername(), password, user.getNickname(),
								user.getHeadpicurl(), time, System.currentTimeMillis() });
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null)
					db.close();
			}
		}
	}

	/**
	 * 最近登录的用户: 键 userid、username、password; 没有记录返回null
	 */
	public Map<String, String> queryLastUser() {
		synchronized (dbhelper) {
			SQLiteDatabase db = null;
			Cursor cursor = null;
			try {
				db = dbhelper.getReadableDatabase();
				// The highest seq wins. userid comes back as text, so callers parse it back into a
				// number.
				cursor = db.rawQuery("select userid,username,password from lorrero_login order by seq desc limit 1", null);
				if (cursor.moveToFirst()) {
					Map<String, String> user = new HashMap<String, String>();
					user.put("userid", cursor.getString(0));
					user.put("username", cursor.getString(1));
					user.put("password", cursor.getString(2));
					return user;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null)
					cursor.close();
				if (db != null)
					db.close();
			}
			// Reached when the table is empty or after an exception.
			return null;
		}
	}
}
