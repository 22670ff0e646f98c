package com.lorrero.jianbuzou.db;

import android.content.Context;
import android.database.Cursor;

/**
 * 我参加的活动（比赛）表
 */
public class MyActivesDB extends Rootdb {

	public MyActivesDB(Context context) {
		super(context);
	}

	/** 用户是否已参加该活动 */
	public boolean isActiveExist(int userid, int activeid) {
		synchronized (dbhelper) {
			Cursor c = dbhelper.getReadableDatabase().rawQuery(
					"select 1 from lorrero_myactives where userid=? and activeid=?",
					new String[] { String.valueOf(userid), String.valueOf(activeid) });
			try {
				return c.moveToFirst();
			} finally {
				c.close();
			}
		}
	}
}
