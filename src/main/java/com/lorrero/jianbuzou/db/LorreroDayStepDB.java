/*
 * Keeps rows of daily step counts per user in lorrero_date_step and supports lookups, counts,
 * range deletes and range reads over them. Ranges use inclusive >= and <= on the stepDate text, so
 * stored dates need a format whose text order matches calendar order. Each method locks on the
 * inherited dbhelper and opens and closes its own database.
 */
package com.lorrero.jianbuzou.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorrero.jianbuzou.home.step.model.UserDayStepData;
import com.lorrero.jianbuzou.entity.LorreroDayStep;

import java.util.ArrayList;

public class LorreroDayStepDB extends Rootdb {

	public LorreroDayStepDB(Context context) {
		super(context);
	}

	/**
	 * Returns the _id of this user's row for the date, or the last one read if there are
	 * duplicates. Returns -1 when no row exists or the query fails.
	 */
	public int dayToId(String date, int userid) {
		synchronized (dbhelper) {
			int id = -1;
			String sql = "select _id FROM lorrero_date_step WHERE userid=? and stepDate=?";
			SQLiteDatabase db = null;
			try {
				db = dbhelper.getReadableDatabase();
				Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(userid),date});
				while (cursor.moveToNext()) {
					id = cursor.getInt(cursor.getColumnIndex("_id"));
				}
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.close();
				}
			}
			return id;

		}
	}
	
	public int StartDateToEndCount(String start,String end,int userid)
	{
		synchronized (dbhelper) {
			// COUNT(*) always yields exactly one row, so an empty range gives 0 and the -1 default
			// survives only when the query throws.
			String sql="select COUNT(*) AS count FROM lorrero_date_step WHERE userid=? and stepDate>=? and stepDate<=?";
			SQLiteDatabase db = null;
			int count=-1;
			try {
				db = dbhelper.getReadableDatabase();
				Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(userid),String.valueOf(start),String.valueOf(end)});
				while (cursor.moveToNext()) {
					count=cursor.getInt(cursor.getColumnIndex("count"));
				}
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.close();
				}
			}
			return count;
		}
	}

	public boolean deleteDayData(String startdate, String enddate, int userid) {
		synchronized (dbhelper) {
			// Removes all of the user's days from startdate to enddate, both ends included.
			// Returns true once the statement runs, whatever number of rows it removed.
			String sql = "DELETE FROM lorrero_date_step WHERE userid=? AND stepDate>=? and stepDate<=?";
			SQLiteDatabase db = null;
			try {
				db = dbhelper.getReadableDatabase();
				db.execSQL(sql, new String[] { String.valueOf(userid),String.valueOf(startdate), String.valueOf(enddate) });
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

	public void saveDayData(int userid, LorreroDayStep daydate) {
		synchronized (dbhelper) {
			SQLiteDatabase db = null;
			// Inserts without checking for an existing row with the same user and date, so saving
			// a day twice leaves two rows that both dayToId and queryDayData will see.
			String insertSql = "insert into lorrero_date_step(userid,stepDate,step) values(?,?,?)";
			try {
				db = dbhelper.getReadableDatabase();
				db.execSQL(insertSql, new String[] { String.valueOf(userid), daydate.getStepDate(), daydate.getStep()});

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.close();
				}
			}
		}
	}

	public ArrayList<UserDayStepData> queryDayData(String startdate, String enddate, int userid) {
		synchronized (dbhelper) {
			// The list is created before the query, so the method returns an empty list, never
			// null, when nothing matches or the query fails. With no ORDER BY, rows come in
			// whatever order SQLite returns them.
			ArrayList<UserDayStepData> list = new ArrayList<UserDayStepData>();
			System.out.println("查询---------------");
			System.out.println("startdate----------"+startdate);
			System.out.println("enddate----------"+enddate);
			String sql = "select * FROM lorrero_date_step WHERE userid=? and stepDate>=? and stepDate<=?";
			SQLiteDatabase db = null;
			try {
				db = dbhelper.getReadableDatabase();
				Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(userid),String.valueOf(startdate),String.valueOf(enddate)});
				while (cursor.moveToNext()) {
					UserDayStepData userDayStep = new UserDayStepData();
					userDayStep.setWalkdate(cursor.getString(cursor.getColumnIndex("stepDate")));
					userDayStep.setStepnumber(cursor.getInt(cursor.getColumnIndex("step")));
					list.add(userDayStep);
					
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
