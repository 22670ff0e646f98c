/*
 * Stores a user's team list in the SQLite table lorrero_team, with each row tagged with the userid
 * it was saved for. insertInfo writes the whole list in one transaction, delete removes one user's
 * rows, and queryQunid reads back one qunid. Each method locks on the shared dbhelper and closes
 * its database before leaving.
 */
package com.lorrero.jianbuzou.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorrero.jianbuzou.entity.resp.MyTeamResp;
import com.lorrero.jianbuzou.util.DateUtil;

import java.util.List;

public class MyTeamdb  extends Rootdb{

	/**
	 * Only insertInfo uses this field. delete and queryQunid open their own local database.
	 */
	private SQLiteDatabase db=null;
	public MyTeamdb(Context context) {
		super(context);
	}
	
	/**
	 * Inserts one row per team, with initdate first passed through DateUtil.getDate. The rows are
	 * committed together. If any insert throws, setTransactionSuccessful is skipped, so none of
	 * the list is kept, and the exception is dropped without a print. Rows already stored for the
	 * userid stay beside the new ones.
	 */
	public void insertInfo(List<MyTeamResp> teamList,int userid){
		synchronized (dbhelper) {
			db=dbhelper.getWritableDatabase();
			db.beginTransaction();	
			try {
			for(int i=0;i<teamList.size();i++){
			Object[] args = {teamList.get(i).getGroupid(),teamList.get(i).getLogo(),teamList.get(i).getActivename(),teamList.get(i).getInituserid()
					,teamList.get(i).getVisibility(),teamList.get(i).getRecommendlevel(),teamList.get(i).getActiveid(),teamList.get(i).getGroupname()
					,DateUtil.getDate(teamList.get(i).getInitdate()),teamList.get(i).getQunid(),teamList.get(i).getFamilyid(),teamList.get(i).getGroupsort()
					,teamList.get(i).getForefathergroupid(),teamList.get(i).getDescription(),teamList.get(i).getParentgroupid()
					,teamList.get(i).getGrouptype(),teamList.get(i).getLevel(),userid};
			
			String sql = "insert into lorrero_team(groupid,logo, activename,inituserid,visibility,recommendlevel,activeid,groupname,"
					+ "initdate,qunid,familyid,groupsort,forefathergroupid,description,parentgroupid,grouptype,level,userid) "
					+ "values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			db.execSQL(sql, args);
		  }		
		 
			
			db.setTransactionSuccessful();
			} catch (Exception e) {
			}finally{
				db.endTransaction();				
				if(db!=null)
					db.close();
			} 
		}
	}
	
	public void delete(int userId){
		synchronized (dbhelper) {
			SQLiteDatabase db=null;
			try {
				db = dbhelper.getWritableDatabase();				
				String del = "DELETE FROM lorrero_team where userid=?";
				db.execSQL(del, new Integer[]{userId});
	         }catch (Exception e) {
				e.printStackTrace();
			}finally{				
				if(db!=null)
					db.close();
			}	
		}		
	}

	//按 userid和groupid查qunid
	public int queryQunid(int userid,int groupid){
		synchronized (dbhelper) {
			SQLiteDatabase db=null;
			Cursor cursor=null;
			int qunid=0;
			try {
				db = dbhelper.getReadableDatabase();
				String sql="select qunid from lorrero_team where userid=? and groupid=?";
				cursor=db.rawQuery(sql, new String[]{String.valueOf(userid),String.valueOf(groupid)});
				while (cursor.moveToNext()) {
					qunid=cursor.getInt(cursor.getColumnIndex("qunid"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				if(cursor!=null)
					cursor.close();
				if(db!=null)
					db.close();
			}
			return qunid;
		}
		
	}
}
