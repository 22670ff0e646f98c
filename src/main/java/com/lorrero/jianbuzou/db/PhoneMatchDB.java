/*
 * Stores address-book match results per owner account. deleteAll clears an owner's rows, and
 * savePhoneMatchResult appends one row at a time, tagged with the user LoginUser holds at call
 * time. The two queries split an owner's rows by userid into registered and unregistered, in
 * insertion order. Each call locks dbhelper, opens the database and closes it in finally; errors
 * are printed and reported as false or as the rows read so far.
 */
package com.lorrero.jianbuzou.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorrero.jianbuzou.entity.LoginUser;
import com.lorrero.jianbuzou.entity.UserPhoneMatch;

import java.util.ArrayList;

/**
 * 通讯录匹配结果表. 每行属于做匹配的登录用户(ownerid),
 * userid 为联系人手机号对应的帐号, 0 表示未注册.
 */
public class PhoneMatchDB extends Rootdb {

	public PhoneMatchDB(Context context) {
		super(context);
	}

	/** 删除该用户的全部匹配结果 */
	public boolean deleteAll(int ownerid) {
		synchronized (dbhelper) {
			String sql = "DELETE FROM lorrero_phonematch WHERE ownerid=?";
			SQLiteDatabase db = null;
			try {
				db = dbhelper.getWritableDatabase();
				db.execSQL(sql, new String[] { String.valueOf(ownerid) });
				// True whenever execSQL did not throw; deleting zero rows still counts as success.
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.close();
				}
			}
			return false;
		}
	}

	/** 保存一条匹配结果, 归属当前登录用户 */
	public boolean savePhoneMatchResult(UserPhoneMatch item) {
		synchronized (dbhelper) {
			String sql = "INSERT INTO lorrero_phonematch(ownerid,mobile,name,userid,nickname,headpicurl)"
					+ " VALUES(?,?,?,?,?,?)";
			SQLiteDatabase db = null;
			try {
				db = dbhelper.getWritableDatabase();
				// ownerid comes from LoginUser, not from the item. userid is stored as text, so an
				// unregistered contact is stored as "0".
				db.execSQL(sql, new Object[] {
						String.valueOf(LoginUser.getInstance(context).getUserid()),
						item.getMobile(), item.getName(),
						String.valueOf(item.getUserid()), item.getNickname(),
						item.getHeadpicurl() });
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.close();
				}
			}
			return false;
		}
	}

	/** 已注册的联系人(userid 非0) */
	public ArrayList<UserPhoneMatch> queryRegistered(int ownerid) {
		// userid is compared with the text '0', matching how savePhoneMatchResult stores it
		// through String.valueOf.
		return query("SELECT * FROM lorrero_phonematch WHERE ownerid=? AND userid<>'0' ORDER BY _id",
				ownerid);
	}

	/** 未注册的联系人(userid 为0), 可邀请 */
	public ArrayList<UserPhoneMatch> queryUnregistered(int ownerid) {
		return query("SELECT * FROM lorrero_phonematch WHERE ownerid=? AND userid='0' ORDER BY _id",
				ownerid);
	}

	private ArrayList<UserPhoneMatch> query(String sql, int ownerid) {
		synchronized (dbhelper) {
			ArrayList<UserPhoneMatch> list = new ArrayList<UserPhoneMatch>();
			SQLiteDatabase db = null;
			try {
				db = dbhelper.getReadableDatabase();
				Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(ownerid) });
				// Columns are found by name, so the column order of SELECT * does not matter. An
				// exception partway through returns the rows read up to that point.
				while (cursor.moveToNext()) {
					UserPhoneMatch item = new UserPhoneMatch();
					item.setMobile(cursor.getString(cursor.getColumnIndex("mobile")));
					item.setName(cursor.getString(cursor.getColumnIndex("name")));
					item.setUserid(cursor.getInt(cursor.getColumnIndex("userid")));
					item.setNickname(cursor.getString(cursor.getColumnIndex("nickname")));
					item.setHeadpicurl(cursor.getString(cursor.getColumnIndex("headpicurl")));
					list.add(item);
				}
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.close();
				}
			}
			return list;
		}
	}
}
