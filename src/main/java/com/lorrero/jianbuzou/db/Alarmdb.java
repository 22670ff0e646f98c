/*
 * Stores each user's alarms in the lorrero_alarm table and reads them back. Every method locks on
 * the dbhelper inherited from Rootdb, opens its own database handle and closes it in a finally
 * block, so calls from different threads run one after another and no handle outlives a call. The
 * open flag is matched against the string "true" in the queries. Errors are printed and swallowed,
 * and readers then fall back to null, an empty string or zero.
 */
package com.lorrero.jianbuzou.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lorrero.jianbuzou.entity.Alarm;

import java.util.ArrayList;
import java.util.List;

public class Alarmdb extends Rootdb {

	public Alarmdb(Context context) {
		super(context);
	}
	
	
    /** 
     *保存Alarm对象中的数据到数据库中。
     *  userid 用户ID  ，alarmid 为闹钟ID
     */
	public void saveArarm(Alarm alarm){
		synchronized (dbhelper) {
        Cursor cursor=null;
        SQLiteDatabase db=null;
        try{
        	db=dbhelper.getWritableDatabase();
        	// Inserts a new row on every call; nothing here checks whether the alarmid already
        	// exists.
        	final String INSERT_TABLE="insert into lorrero_alarm(userid,alarmid,repeat,alarmtime,isopen,alarmname) values(?,?,?,?,?,?)";
        	// Values bind to the placeholders in order: userid, alarmid, repeat, alarmtime,
        	// isopen, alarmname.
        	Object[] obj =new Object[]{
        			alarm.getUserid(),
        			alarm.getAlarmid(),
        			alarm.getRepeat(),
        			alarm.getAlarmtime(),
        			alarm.getIsopen(),
        			alarm.getAlarmname()
        	};
            db.execSQL(INSERT_TABLE, obj);
        }catch(Exception e){
        	e.printStackTrace();
        }finally{
        	if(cursor!=null){
        		cursor.close();
        	}
        if(db!=null){
		    db.close();
		 }
        }
	}}
	
	
	/**
	 * 遍历用户的闹钟信息
	 */
	public List<Alarm> queryAlarmByUseridList(String userid){
		synchronized (dbhelper) {
		     Cursor cursor=null;
	         SQLiteDatabase db=null;
	        try{
	        	db=dbhelper.getReadableDatabase();
	        	// Columns are read by position from select *, so indexes 0 to 4 are taken as
	        	// userid, alarmid, repeat, alarmtime and isopen; alarmname is not copied into the
	        	// Alarm objects.
	        	cursor = db.rawQuery("select * from lorrero_alarm where userid=?",new String[]{userid});
	            List<Alarm> list =new ArrayList<Alarm>();
	            while(cursor.moveToNext()){
	            	Alarm alarm =new Alarm();
	            	alarm.setUserid(cursor.getString(0));
	            	alarm.setAlarmid(cursor.getString(1));
	            	alarm.setRepeat(cursor.getString(2));
	            	alarm.setAlarmtime(cursor.getString(3));
	            	alarm.setIsopen(cursor.getString(4));
	            	list.add(alarm);
	            }
	            // No matching rows give an empty list; null comes back only when the query throws.
	            return list;
	        }catch(Exception e){
	        	e.printStackTrace();
	        }finally{
	                if(cursor!= null){cursor.close();}
	                if (db!=null){db.close();}
	            }
	        return null;
	     }
	}
	
	
	/** 
	 * 查询用户  哪几天   开的闹钟
	 */
	public String queryAlarmByUserid(String userid,String repeat,String time){
		synchronized (dbhelper) {
            Cursor cursor=null;
            SQLiteDatabase db=null;
            try{
            	db=dbhelper.getReadableDatabase();
            	// Matches only alarms with the same repeat value, the exact alarmtime and isopen
            	// "true".
            	cursor = db.rawQuery("select * from lorrero_alarm where userid=? and repeat=? and alarmtime=? and isopen=? ",new String[]{userid,repeat,time,"true"});
               StringBuffer buf=new StringBuffer();
               buf.append("");
                while(cursor.moveToNext()){
                	// Joins the alarm ids with a trailing comma, e.g. ids 2 and 5 give "2,5,", so
                	// a split leaves an empty piece after the last comma.
                	buf.append(cursor.getString(1)+",");
                }
                return buf.toString();
            }catch(Exception e){
            	e.printStackTrace();
            }finally{
                    if(cursor!= null){cursor.close();}
                    if (db!=null){db.close();}
                }
            // Reached only after an exception; no matches also give "" from the loop above.
            return "";
        }
		
	}
	/**
	 * 修改 闹钟是否 打开
	 * @param userid  alarmid
	 * @param isopen
	 */
	public void updateArarm(String userid,String alarmid,String isopen){
		synchronized (dbhelper) {
        Cursor cursor=null;
        SQLiteDatabase db=null;
        try{
        	db=dbhelper.getWritableDatabase();
        	// Touches only this user's row with this alarm id; an unknown id updates nothing and
        	// raises no error.
        	db.execSQL("UPDATE lorrero_alarm SET isopen=? where userid=? and alarmid=?", new String[]{isopen,userid,alarmid});
        	Log.i("YY", "---updateArarm  OK---------");
        }catch(Exception e){
        	  Log.i("YY", "---updateArarm  ERROR---------");
        	e.printStackTrace();

        }finally{
        	
        if(db!=null){
		    db.close();
		 }
        if(cursor!=null){
    		cursor.close();
    	}
       
        }}
	}
	
	
	/**
	 * 根据userid 和alarmid 修改闹钟时间
	 * @param userid
	 * @param alarmid
	 * @param repeat
	 * @param alarmtime
	 */
	public void updateAlarmTime(String userid,String alarmid,String repeat ,String alarmtime){
		 synchronized (dbhelper) {
			 
			     Cursor cursor=null;
		         SQLiteDatabase db=null;
		        try{
		        	db=dbhelper.getWritableDatabase();
		        	// Changes repeat and time together for one user's alarm and leaves isopen as
		        	// it was.
		        	db.execSQL("UPDATE lorrero_alarm SET repeat=? , alarmtime=? where userid=? and alarmid=?", new String[]{repeat,alarmtime,userid,alarmid});

		        }catch(Exception e){
		        	e.printStackTrace();
		        }finally{
		        	
		        if(db!=null){
				    db.close();
				 }
		        if(cursor!=null){
		    		cursor.close();
		    	}
		       
		        }}
			}
	
	/**
	 * 统计已打开的闹钟数量
	 */
	public int getOpenValue(){
		 Cursor cursor=null;
	        long result = 0;
		 // Counts open alarms over all users, not for a single user.
		 synchronized (dbhelper) {
	            // Opened outside the try, so a failure here reaches the caller instead of being
	            // swallowed.
	            SQLiteDatabase db = dbhelper.getReadableDatabase();
	            try {
	                    cursor = db.rawQuery(
	                            "select count(*)  from lorrero_alarm where isopen=?",
	                            new String[]{"true"});
	                    cursor.moveToFirst();
	                    // Read as a long and narrowed to int on return; an exception in the query
	                    // leaves it at 0.
	                    result = cursor.getLong(0); 
	            }catch(Exception e){
	            	
	            }finally {
	                cursor.close();
	                db.close();
	            }
	            return (int) result;
	        }
	        
	}
}
