/*
 * Keeps competition-team task rows in the SQLite table lorrero_competetasks, and a per-task
 * isfirstseek flag in lorrero_compete_newpoptasks. Every method locks on the shared dbhelper and
 * opens a database from it. Each closes that database before it leaves, so calls from different
 * threads run one at a time and no connection is held between calls. Tasks are saved one at a time
 * with isreadtask set to 0 and read back as maps of column values, and saveReadMark later changes
 * that flag. Row deletes shift higher _id values down to close the gap. Most failures are caught
 * and printed, and the method then returns null, false or an empty string.
 */
package com.lorrero.jianbuzou.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lorrero.jianbuzou.entity.resp.CompeteTaskListResp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyCompeteTaskDB extends Rootdb{

	public MyCompeteTaskDB(Context context) {
		super(context);
	}
	/**
	 * Inserts one row per call, binding the 26 values in the same order as the column list.
	 * isreadtask is always stored as 0, so a newly saved task counts as unread for hasUnReadTask
	 * until saveReadMark changes it. Nothing here checks for an existing row with the same taskid,
	 * so saving the same task twice gives two rows.
	 */
	public void saveTasks(CompeteTaskListResp itemTask){
		synchronized (dbhelper) {
			SQLiteDatabase db=null;
			Cursor cursor=null;
	       try {			
	        	db=dbhelper.getWritableDatabase();
	        	int isreadtask=0;
	        	Object[] args = {itemTask.getTaskid(),itemTask.getUserid(),itemTask.getStarttime()
	        			,itemTask.getGettime(),itemTask.getEndtime()
	        			,itemTask.getState(),itemTask.getCompletion(),itemTask.getDonenum(),itemTask.getDonedate()
	        			,itemTask.getTimestamp(),itemTask.getTaskuserid(),itemTask.getTaskname()
	        			,itemTask.getRewardnum(),itemTask.getDescription(),itemTask.getClosetime()
	        			,itemTask.getBelongid(),itemTask.getRewardtype(),itemTask.getTypeid(),itemTask.getRownum()
	        			,itemTask.getUstyle(),itemTask.getJilijuli(),itemTask.getShareurl(),itemTask.getItemid(),isreadtask
	        			,itemTask.getNumber(),itemTask.getAnswernum()};
	        	String sql = "insert into lorrero_competetasks(taskid, userid,starttime,gettime,endtime,state,completion,"
	        			+ "donenum,donedate,timestamp,taskuserid,taskname,rewardnum,description,closetime,belongid,"
	        			+ "rewardtype,typeid,rownum,ustyle,jilijuli,shareurl,itemid,isreadtask,number,answernum) values"
	        			+ "(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
	        	db.execSQL(sql, args);
			    
	         }catch (Exception e) {
				// The failure is only printed, so the caller gets no sign that the row was not
				// stored.
				e.printStackTrace();
			}finally{
				if(cursor!=null)
					cursor.close();
				if(db!=null)
					db.close();
			}			
		}
	}
	/**
	 * Returns every task row in ascending _id order, one map per row. It returns an empty list
	 * when the table is empty and null when any step throws.
	 */
	public ArrayList<Map<String, Object>> queryTask(){
		synchronized (dbhelper) {
			SQLiteDatabase db=null;
			Cursor cursor=null;
			ArrayList<Map<String, Object>> list = null;
			try {
				db=dbhelper.getReadableDatabase();
				// setTransactionSuccessful is reached only after the whole loop, and
				// endTransaction runs in finally in both cases.
				db.beginTransaction();
				list=new ArrayList<Map<String, Object>>();
				String sql="select * from lorrero_competetasks order by _id asc";					
				cursor=db.rawQuery(sql, new String[]{});
				while(cursor.moveToNext()){
					Map<String, Object> map = new HashMap<String, Object>();
					String taskid=cursor.getString(cursor.getColumnIndex("taskid"));
					Log.d("zhongyao", taskid);
					String userid=cursor.getString(cursor.getColumnIndex("userid"));
					String starttime=cursor.getString(cursor.getColumnIndex("starttime"));
					String gettime=cursor.getString(cursor.getColumnIndex("gettime"));
					String endtime=cursor.getString(cursor.getColumnIndex("endtime"));
					String state=cursor.getString(cursor.getColumnIndex("state"));
					String completion=cursor.getString(cursor.getColumnIndex("completion"));
					String donenum=cursor.getString(cursor.getColumnIndex("donenum"));
					String donedate=cursor.getString(cursor.getColumnIndex("donedate"));
					String timestamp=cursor.getString(cursor.getColumnIndex("timestamp"));
					String taskuserid=cursor.getString(cursor.getColumnIndex("taskuserid"));
					String taskname=cursor.getString(cursor.getColumnIndex("taskname"));
					String rewardnum=cursor.getString(cursor.getColumnIndex("rewardnum"));
					String description=cursor.getString(cursor.getColumnIndex("description"));
					String closetime=cursor.getString(cursor.getColumnIndex("closetime"));
					String belongid=cursor.getString(cursor.getColumnIndex("belongid"));
					String rewardtype=cursor.getString(cursor.getColumnIndex("rewardtype"));
					String typeid=cursor.getString(cursor.getColumnIndex("typeid"));
					String rownum=cursor.getString(cursor.getColumnIndex("rownum"));
					String ustyle=cursor.getString(cursor.getColumnIndex("ustyle"));
					String jilijuli=cursor.getString(cursor.getColumnIndex("jilijuli"));
					String shareurl=cursor.getString(cursor.getColumnIndex("shareurl"));
					String itemid=cursor.getString(cursor.getColumnIndex("itemid"));
					Integer isreadtask=cursor.getInt(cursor.getColumnIndex("isreadtask"));
					
					// Only these 16 keys go into the map. isreadtask is stored as an Integer and
					// every other value as a String.
					map.put("taskid", taskid);
					map.put("userid", userid);
					map.put("starttime", starttime);
					map.put("gettime", gettime);
					map.put("taskname", taskname);
					map.put("closetime", closetime);
					map.put("belongid", belongid);
					map.put("completion", completion);
					map.put("rewardnum", rewardnum);
					map.put("description", description);
					map.put("rewardtype", rewardtype);
					map.put("typeid", typeid);
					map.put("jilijuli", jilijuli);
					map.put("shareurl", shareurl);
					map.put("itemid", itemid);
					map.put("isreadtask", isreadtask);
					list.add(map);
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}finally{
				db.endTransaction();
				if(cursor!=null)
					cursor.close();
				if(db!=null)
					db.close();
			}
			return list;
		}	
	}
	/**
	 * Joins the typeid of every row into one string, with a comma before and after each value. For
	 * example, rows with typeid 3 and 7 give ",3,7,", and an empty table gives ",". Because every
	 * value is wrapped in commas, a substring test for ",3," matches only the whole value 3 and
	 * not 13.
	 */
	public String queryTask2(){
		synchronized (dbhelper) {
			SQLiteDatabase db=null;
			Cursor cursor=null;
			try {
				db=dbhelper.getReadableDatabase();
				db.beginTransaction();
				String sql="select * from lorrero_competetasks order by _id asc";					
				cursor=db.rawQuery(sql, new String[]{});
				StringBuffer typeid =new StringBuffer();
				typeid.append(",");
				
				while(cursor.moveToNext()){
					String typeids =cursor.getString(cursor.getColumnIndex("typeid"));
					typeid.append(typeids+",");
				}
				db.setTransactionSuccessful();
				return typeid.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				db.endTransaction();
				if(cursor!=null)
					cursor.close();
				if(db!=null)
					db.close();
			}
			// Reached only when the try block threw, because the normal path returns inside it.
			return null;
		}	
	}
	
	/**
	 * Checks the rows for one belongid and userid and returns true at the first isreadtask of 0.
	 * It returns false when every matching row is marked or no row matches.
	 */
	public boolean hasUnReadTask(String blongid,String userid){			
		synchronized (dbhelper) {							
			SQLiteDatabase db = dbhelper.getReadableDatabase();
			Cursor cursor=null;
			String[] args={blongid,userid};
			String sql="select isreadtask from lorrero_competetasks where belongid=? and userid=? order by _id asc";								
			cursor=db.rawQuery(sql,args);
			  // There is no finally block here, so the cursor and database are closed by hand on
			  // both the early return and the normal path.
			  if (cursor!=null) {			 
				 while (cursor.moveToNext()) {
						int isReadTaskFlag = cursor.getInt(0);
						if (isReadTaskFlag == 0) {
							cursor.close();
							db.close();
							return true;
						}
	                }			 
				 cursor.close();
		   }
		  db.close();
		  return false;
	  }
	}	

	/**
	 * Sets isreadtask on every row with this taskid and belongid. It returns true whenever execSQL
	 * does not throw, even if no row matched.
	 */
	public boolean saveReadMark(int isreadtask,String taskid,String belongid){
		
		synchronized (dbhelper) {
			SQLiteDatabase db=null;
			Cursor cursor=null;
	       try {			
	        	db=dbhelper.getWritableDatabase();
	        	Object[] args = {isreadtask,taskid,belongid};
	        	String sql = "update lorrero_competetasks set isreadtask=? where taskid=? and belongid=?";	        	
	        	db.execSQL(sql, args);
	        	return true;
	         }catch (Exception e) {
				e.printStackTrace();
			}finally{
				if(cursor!=null)
					cursor.close();
				if(db!=null)
					db.close();
			}
	       return false;
		}
	
	}
	
	/*删除任务数据库内容*/
	public void deleteTask() {
		synchronized (dbhelper) {
			SQLiteDatabase db=null;
			try {
					db=dbhelper.getWritableDatabase();			
					db.execSQL("delete from lorrero_competetasks");					
			}catch(Exception e){
				e.printStackTrace();
			}finally{		
				
				if(db!=null)
					db.close();
			}
		}
	}
	
	/*查询组队赛具体任务*/
		public ArrayList<Map<String, Object>> queryCompeteTask(String blongid,
				String muserid) {
			synchronized (dbhelper) {

				SQLiteDatabase db = null;
				Cursor cursor = null;
				ArrayList<Map<String, Object>> list = null;

				try {
					db = dbhelper.getReadableDatabase();
					db.beginTransaction();
					list = new ArrayList<Map<String, Object>>();

					String sql = "select * from lorrero_competetasks where belongid=? and userid=? order by _id asc";
					String[] selectionArgs = new String[]{blongid,muserid};
					cursor = db.rawQuery(sql, selectionArgs);

					while (cursor.moveToNext()) {
						Map<String, Object> map = new HashMap<String, Object>();
						String taskid = cursor.getString(cursor
								.getColumnIndex("taskid"));
						Log.e("LI", taskid);
						String userid = cursor.getString(cursor
								.getColumnIndex("userid"));
						String starttime = cursor.getString(cursor
								.getColumnIndex("starttime"));
						String gettime = cursor.getString(cursor
								.getColumnIndex("gettime"));
						String endtime = cursor.getString(cursor
								.getColumnIndex("endtime"));
						String state = cursor.getString(cursor
								.getColumnIndex("state"));
						String completion = cursor.getString(cursor
								.getColumnIndex("completion"));
						String donenum = cursor.getString(cursor
								.getColumnIndex("donenum"));
						String donedate = cursor.getString(cursor
								.getColumnIndex("donedate"));
						String timestamp = cursor.getString(cursor
								.getColumnIndex("timestamp"));
						String taskuserid = cursor.getString(cursor
								.getColumnIndex("taskuserid"));
						String taskname = cursor.getString(cursor
								.getColumnIndex("taskname"));
						String rewardnum = cursor.getString(cursor
								.getColumnIndex("rewardnum"));
						String description = cursor.getString(cursor
								.getColumnIndex("description"));
						String closetime = cursor.getString(cursor
								.getColumnIndex("closetime"));
						String belongid = cursor.getString(cursor
								.getColumnIndex("belongid"));
						String rewardtype = cursor.getString(cursor
								.getColumnIndex("rewardtype"));
						String typeid = cursor.getString(cursor
								.getColumnIndex("typeid"));
						String rownum = cursor.getString(cursor
								.getColumnIndex("rownum"));
						String ustyle = cursor.getString(cursor
								.getColumnIndex("ustyle"));
						String jilijuli = cursor.getString(cursor
								.getColumnIndex("jilijuli"));
						String shareurl = cursor.getString(cursor
								.getColumnIndex("shareurl"));
						String itemid = cursor.getString(cursor
								.getColumnIndex("itemid"));
						Integer isreadtask = cursor.getInt(cursor.getColumnIndex("isreadtask"));

						map.put("taskid", taskid);
						map.put("userid", userid);
						map.put("starttime", starttime);
						map.put("gettime", gettime);
						map.put("taskname", taskname);
						map.put("closetime", closetime);
						map.put("belongid", belongid);
						map.put("completion", completion);
						map.put("rewardnum", rewardnum);
						map.put("description", description);
						map.put("rewardtype", rewardtype);
						map.put("typeid", typeid);
						map.put("jilijuli", jilijuli);
						map.put("shareurl", shareurl);
						map.put("itemid", itemid);
						map.put("isreadtask",isreadtask);
						list.add(map);
					}
					db.setTransactionSuccessful();
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				} finally {
					db.endTransaction();
					if (cursor != null)
						cursor.close();
					if (db != null)
						db.close();
				}
				return list;
			}
    }
	/*看看当前的组队赛任务存不存在*/	
		public boolean isHasCompeteTask(String blongid,String tskid) {
			synchronized (dbhelper) {
				 boolean isExist =false;
				SQLiteDatabase db = null;
				Cursor cursor = null;
				try {
					db = dbhelper.getReadableDatabase();
					String sql = "select * from lorrero_competetasks where belongid=? and taskid=?";
					String[] selectionArgs = new String[]{blongid,tskid};
					cursor = db.rawQuery(sql, selectionArgs);
					isExist = cursor.moveToNext();
					
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					
					if (cursor != null)
						cursor.close();
					if (db != null)
						db.close();
				}
				return isExist;
			}
 }
	 /**
	  * Deletes the row with this _id and moves every higher _id down by one, inside one
	  * transaction. For example, with _id 1 to 5, deleting 3 leaves 1, 2, 3, 4, where the old rows
	  * 4 and 5 are now 3 and 4.
	  */
	 public void deleteCertainTask( int id){
		 synchronized (dbhelper) {
				SQLiteDatabase db=null;
				try {
					db=dbhelper.getWritableDatabase();
					db.beginTransaction();
		        	db.execSQL("delete from lorrero_competetasks where _id = " +id);
		        	db.execSQL("update lorrero_competetasks set _id = _id-1 where _id > "+id);
		        	db.setTransactionSuccessful();
		        	
		         }catch (Exception e) {
					e.printStackTrace();
				}finally{
					db.endTransaction();
					if(db!=null)
						db.close();
				}			
			}
	 }
	 /**
	  * The delete and the id updates run in one transaction. They are
	  * committed together or not at all.
	  */
	 public void deleteAndUpdataTask(String userid, String taskId) {
			synchronized (dbhelper) {
				SQLiteDatabase db = null;
				try {
					db = dbhelper.getWritableDatabase();
					db.beginTransaction();
					String[] delArgs = { userid, taskId };
					// Matching ids must be collected before the delete, since the rows cannot be
					// found afterwards. Descending order keeps each shift from moving rows a later
					// shift still counts on. For example, with _id 1 to 6 and matches at 2 and 4,
					// the delete leaves 1, 3, 5, 6. Shifting above 4 gives 1, 3, 4, 5, and
					// shifting above 2 gives 1, 2, 3, 4. Ascending order would give 1, 2, 4, 4.
					Cursor cursor = db.rawQuery("select _id from lorrero_competetasks where userid=? and taskid=? order by _id desc", delArgs);
					ArrayList<Integer> ids = new ArrayList<Integer>();
					while (cursor.moveToNext())
						ids.add(cursor.getInt(0));
					cursor.close();
					db.execSQL("delete from lorrero_competetasks where userid=? and taskid=? ", delArgs);
					String sql = "update lorrero_competetasks set _id = _id-1 where _id > ? ";
					for (Integer id : ids)
						db.execSQL(sql, new Object[] { id });
					db.setTransactionSuccessful();

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					db.endTransaction();
					if (db != null)
						db.close();
				}
			}
		}
		/**
		 * Adds one row per call to lorrero_compete_newpoptasks without checking for an existing
		 * match. isNewPopExist can test for one.
		 */
		public void saveNewPopTasks( String userid,String belongid,
				String taskid, String taskname,String isfirstseek){ 
			synchronized (dbhelper) {
				SQLiteDatabase db=null;
				Cursor cursor=null;
				try {
					db = dbhelper.getWritableDatabase();
					Object[] args = { userid,belongid,taskid, taskname,
							isfirstseek};
					String sql = "insert into lorrero_compete_newpoptasks(userid,belongid,taskid,taskname,"
							+ "isfirstseek) values(?,?,?,?,?)";
					db.execSQL(sql, args);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (cursor != null)
						cursor.close();
					if (db != null)
						db.close();
				}
			}
		}
		
		/**
		 * Returns true when a row matches all four values. String.valueOf turns a null argument
		 * into the text "null", so a null argument is matched as that text.
		 */
		public boolean isNewPopExist(String userid, String belongid,
				String taskid, String taskname) {
			synchronized (dbhelper) {
				SQLiteDatabase db = null;
				boolean isExist=false;
				Cursor cursor = null;
				try {
					db = dbhelper.getReadableDatabase();
					cursor = db
							.rawQuery(
									"SELECT * FROM lorrero_compete_newpoptasks where userid=? and belongid=? and taskid=? and taskname=?",
									new String[] { String.valueOf(userid),
											String.valueOf(belongid),
											String.valueOf(taskid),
											String.valueOf(taskname) });
					isExist = cursor.moveToNext();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (cursor != null)
						cursor.close();
					if (db != null)
						db.close();
				}
				return isExist;
			}

		}

		/**
		 * Returns true only when the first matching row's isfirstseek is exactly "true". With no
		 * matching row the string stays "" and the result is false. A null column makes equals
		 * throw, which is caught and also gives false.
		 */
		public boolean hasPoped(String userid, String belongid,
				String taskid, String taskname) {
			synchronized (dbhelper) {
				SQLiteDatabase db = null;
				boolean isFirstSeek=false;
				Cursor cursor = null;
				String isFirstSeekString = "";
				try {
					db = dbhelper.getReadableDatabase();
					cursor = db
							.rawQuery(
									"SELECT * FROM lorrero_compete_newpoptasks where userid=? and belongid=? and taskid=? and taskname=?",
									new String[] { String.valueOf(userid),
											String.valueOf(belongid),
											String.valueOf(taskid),
											String.valueOf(taskname)});
					if (cursor.moveToNext()) {
						isFirstSeekString = cursor.getString(cursor
								.getColumnIndex("isfirstseek")) ;
					}
					isFirstSeek = isFirstSeekString.equals("true");
					
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (cursor != null)
						cursor.close();
					if (db != null)
						db.close();
				}
				if(isFirstSeek)
					return true;
				else
					return false;
			}
		}

		/**
		 * Writes tag into isfirstseek on every row matching all four values. The statement is the
		 * same as in updateNewPopTasks.
		 */
		public void updateIsFirstSeek(String userid, String belongid,
				String taskid, String taskname, String tag) {
			synchronized (dbhelper) {
				SQLiteDatabase db = null;
				try {
					db = dbhelper.getReadableDatabase();
					db.execSQL(
							"UPDATE lorrero_compete_newpoptasks SET isfirstseek=? WHERE userid=? and belongid=? and taskid=? and taskname=?",
							new String[] { String.valueOf(tag),
									String.valueOf(userid),
									String.valueOf(belongid),
									String.valueOf(taskid),
									String.valueOf(taskname) });
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (db != null)
						db.close();
				}
			}
		}

		/**
		 * Same update as updateIsFirstSeek, taking the new value from isfirstseek.
		 */
		public void updateNewPopTasks(String userid, String belongid,
				String taskid, String taskname, String isfirstseek) {
			synchronized (dbhelper) {
				SQLiteDatabase db = null;
				try {
					db = dbhelper.getReadableDatabase();
					db.execSQL(
							"UPDATE lorrero_compete_newpoptasks SET isfirstseek=? WHERE userid=? and belongid=? and taskid=? and taskname=?",
							new String[] { String.valueOf(isfirstseek),
									String.valueOf(userid),
									String.valueOf(belongid),
									String.valueOf(taskid),
									String.valueOf(taskname) });
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (db != null)
						db.close();
				}
			}
		}
		
		/**
		 * Reads the number column, not answernum. Each matching row overwrites the result, so the
		 * last one read wins, and "" is returned when none match or a step fails.
		 */
		public String getAnswerNum(String userId,String taskId){
			String number = "";
			SQLiteDatabase db = null;
			Cursor cursor1 = null;
			synchronized (dbhelper) {
				try {
					db = dbhelper.getReadableDatabase();
					String sql1 = "select number from lorrero_competetasks where userid=? and taskid=?";
					cursor1 = db.rawQuery(sql1, new String[] { userId, taskId });
					while (cursor1.moveToNext()) {
						number = (cursor1.getString(cursor1.getColumnIndex("number")));
						Log.e("yanwei", "number"+number);
					}
				} catch (Exception localException) {
					localException.printStackTrace();
				} finally {
					if (cursor1 != null)
						cursor1.close();
					if (db != null)
						db.close();
				}
				return number;
			}
		}
}
