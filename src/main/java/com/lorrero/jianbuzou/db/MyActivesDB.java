/*
 * Records which activities a user has joined in lorrero_myactives, checking for an existing row
 * before each insert.
 */
package com.lorrero.jianbuzou.db;

import java.util.List;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorrero.jianbuzou.entity.resp.MyActivesListResp;

/**
 * 我参加的活动（比赛）表
 */
public class MyActivesDB extends Rootdb {

	public MyActivesDB(Context context) {
		super(context);
	}

	/** 用户是否已参加该活动 */
	public boolean isActiveExist(int userid, int activeid) {
		// True when any row matches. The cursor is closed in finally even though the method
		// returns from inside try.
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

	/** 记下用户参加的活动（我的赛事列表），已记下的不重复 */
	public void saveActives(int userid, List<MyActivesListResp> actives) {
		synchronized (dbhelper) {
			SQLiteDatabase db = dbhelper.getWritableDatabase();
			for (MyActivesListResp active : actives) {
				// isActiveExist takes the dbhelper lock again. Java monitors are reentrant, so
				// this thread already holds it. Duplicates inside one list are skipped too,
				// because each insert is visible to the next check.
				if (!isActiveExist(userid, active.getActiveid())) {
					db.execSQL("insert into lorrero_myactives(userid,activeid) values(?,?)",
							new Object[] { String.valueOf(userid), String.valueOf(active.getActiveid()) });
				}
			}
		}
	}
}
