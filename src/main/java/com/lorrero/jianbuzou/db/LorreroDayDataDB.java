/*
 * Stores and reads one JSON string of day-step data per user and start/end date pair in the
 * lorrero_7days table. Every method locks on the inherited dbhelper and opens its own database,
 * closing it in finally, so calls through this lock run one at a time and hold no connection
 * between calls.
 */
package com.lorrero.jianbuzou.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

//7个日期数据
public class LorreroDayDataDB extends Rootdb {

	public LorreroDayDataDB(Context context) {
		super(context);
	}

	/**
	 * Deletes every row matching all three keys. Returns true once the statement runs, even if no
	 * row matched, and false when it throws.
	 */
	public boolean deleteDayData(String startdate, String enddate, int userid) {
		synchronized (dbhelper) {
			String sql = "DELETE FROM lorrero_7days WHERE startdate=? AND enddate=? AND userid=?";
			SQLiteDatabase db = null;
			try {
				db = dbhelper.getReadableDatabase();
				db.execSQL(sql, new String[] { startdate, enddate,String.valueOf(userid) });
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}finally{
				if(db!=null){
					db.close();
				}
			}
		}
	}
	
	public void saveDayData(Integer userid, String dayStepDataJson,String startDate, String endDate){
		synchronized (dbhelper) {
			SQLiteDatabase db=null;
			Cursor cursor=null;
			int id = 0;
			try {
				db = dbhelper.getWritableDatabase();
				// The new _id is one past the current maximum, so a max of 7 gives 8. The read and
				// the insert happen under the same lock, so two saves through this lock cannot
				// pick the same id.
				cursor = db.rawQuery("SELECT max(_id) FROM lorrero_7days",null);
				if(cursor.moveToNext()){
					id = cursor.getInt(0);
				}
				Object[] obj = {id+1,userid,startDate,endDate,dayStepDataJson};
				String sql = "insert into lorrero_7days(_id,userid,startdate,enddate,dayStepDataJson) values(?,?,?,?,?)";
				db.execSQL(sql,obj);
				Log.d("LorreroDayDataDB", "insert into lorrero_7days success");
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("insert into lorrero_7days fail");
			}finally{
				if(cursor!=null)
					cursor.close();
				if(db!=null)
					db.close();
			}
		}
	}

	public String queryDayStepDataJson( Integer userid,String startDate, String endDate) {
		synchronized (dbhelper) {
			String dayStepDataJson = null;
			SQLiteDatabase db=null;
			Cursor cursor = null;
			try {
				db =  dbhelper.getReadableDatabase();
				cursor = db.rawQuery("SELECT dayStepDataJson FROM lorrero_7days WHERE userid=? AND startdate=? AND enddate=?",new String[]{String.valueOf(userid),startDate,endDate});
				// If several rows share these keys, the loop keeps the last one read. With no
				// match or an error, the method returns null.
				while (cursor.moveToNext()) {
					dayStepDataJson = cursor.getString(cursor.getColumnIndex("dayStepDataJson"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				if(cursor!=null)
					cursor.close();
				if(db!=null)
					db.close();
			}
			return dayStepDataJson;
		}
	}
	
	
}
