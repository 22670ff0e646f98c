/*
 * Stores a pedometer's device record, per-day step rows with 26 hourly slots, and a saved counter
 * snapshot in SQLite through a DatabaseHelperUtil helper, and reads them back as UserPedInfo,
 * StepModel or plain maps. Callers usually get the shared instance from getStepDBInstence. Every
 * instance method is synchronized, so calls through that instance run one at a time. Many
 * step-data methods, including some reads, set ConfigS.savedata to false before the database call
 * and back to true only after it returns, so the flag stays false if the call throws. The database
 * methods catch their own exceptions, so a failure shows only as a default result (null, false,
 * -1, 0 or an empty collection) or as a write that did not happen.
 */
package com.lorrero.jianbuzou.home.step.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lorrero.jianbuzou.home.step.common.ConfigS;
import com.lorrero.jianbuzou.home.step.model.StepModel;
import com.lorrero.jianbuzou.home.step.model.UserPedInfo;
import com.lorrero.jianbuzou.home.util.DateUtils;
import com.lorrero.jianbuzou.util.DatabaseHelperUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class StepDB {
    /**
     * Column names in stored order. Positions 0 to 3 are the day totals and positions 4 to 29 are
     * hour0 to hour25, so hourly slot i is allColumns[i + 4]; for example, slot 0 maps to
     * allColumns[4], "hour0". The write loops and updateDayData index this array that way, so
     * reordering it changes which columns get written.
     */
    private String[] allColumns = {"stepdate", "step", "distance", "kcal", "hour0", "hour1", "hour2", "hour3", "hour4", "hour5", "hour6", "hour7", "hour8", "hour9", "hour10", "hour11", "hour12", "hour13", "hour14", "hour15", "hour16", "hour17", "hour18", "hour19", "hour20", "hour21", "hour22", "hour23", "hour24", "hour25"};
    /**
     * Indexed by paramTypePos in updateZhaoMuDayData: 0 selects zzfinish, 1 mmfinish and 2
     * goalnum. Any other index throws inside the try, and the update is skipped.
     */
    private String[] allColumns2 = {"zzfinish", "mmfinish", "goalnum"};
    private String[] allColumns3 = {"stepcount","boottime","gettime"};
    /**
     * Each method asks this helper for a writable database, including the methods that only read.
     */
    public DatabaseHelperUtil dbhelper;
    /**
     * Static, so every instance sees the context from the most recent constructor call.
     */
    private static Context context;
    /**
     * Created lazily by getStepDBInstence and then returned on every later call.
     */
    private static StepDB stepdb;

    /**
     * The constructor is public, so more instances can be made directly, and each one overwrites
     * the static context field.
     */
    public StepDB(Context context) {
        this.context = context;
        dbhelper = DatabaseHelperUtil.getInstance(context);
    }

    /**
     * Synchronized on the class, so concurrent first calls create only one instance. Once the
     * instance exists, the context passed on later calls is ignored.
     */
    public static synchronized StepDB getStepDBInstence(Context context) {
        if (stepdb == null) {
            stepdb = new StepDB(context);
        }
        return stepdb;
    }

    /**
     * The serial is trimmed for the existence check but stored untrimmed. The update has no where
     * clause, so it rewrites every row in lorrero_pedometer_info.
     */
    public synchronized void dealMime(UserPedInfo pedinfo) {
        // The values are gathered before the lookup, and the lookup only asks whether any row has
        // this serial. A null serial throws at trim before any write, so nothing is stored.
        try {
            SQLiteDatabase db = dbhelper.getWritableDatabase();

            ContentValues cv = new ContentValues();
            cv.put("serial", pedinfo.getSerial());
            cv.put("name", pedinfo.getName());
            cv.put("status", pedinfo.getStatus());
            cv.put("sensitivity", pedinfo.getSensitivity());
            cv.put("version", pedinfo.getVersion());

            String dbsql = "select * from lorrero_pedometer_info  where serial=?";
            String[] selectionArgs = {pedinfo.getSerial().trim()};

            boolean isExist = db.rawQuery(dbsql, selectionArgs).moveToFirst();
            if (isExist) {
                Log.e("DD", "update");
                db.update("lorrero_pedometer_info", cv, null, null);
            } else {
                Log.e("DD", "insert");
                db.insert("lorrero_pedometer_info", null, cv);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Returns the first row of lorrero_pedometer_info, or null when the table is empty or anything
     * throws. Columns are read by position, so the table must keep the order serial, name, status,
     * sensitivity, version, goalstepnum, weight, stepwidth, zhaosan, daytime.
     */
    public synchronized UserPedInfo queryPedInfo() {
        UserPedInfo pedinfo = null;
        try {
            SQLiteDatabase db = dbhelper.getWritableDatabase();

            String sql = "select * from lorrero_pedometer_info";
            Cursor cursor = db.rawQuery(sql, null);

            if (cursor.moveToFirst()) {
                pedinfo = new UserPedInfo();
                pedinfo.setSerial(cursor.getString(0));
                pedinfo.setName(cursor.getString(1));
                pedinfo.setStatus(cursor.getInt(2));
                pedinfo.setSensitivity(cursor.getFloat(3));
                pedinfo.setVersion(cursor.getInt(4));

                // Positions 5 to 9 hold the fields written by updatePedBaseInfo and
                // updatePedZhaoSan, not the fields written by dealMime or savePedInfo.
                pedinfo.setGoalstepnum(cursor.getInt(5));
                pedinfo.setWeight(cursor.getInt(6));
                pedinfo.setStepwidth(cursor.getInt(7));
                pedinfo.setZhaosan(cursor.getString(8));
                pedinfo.setDaytime(cursor.getString(9));

            }
        } catch (Exception e) {

        }

        return pedinfo;
    }

    /**
     * With no where clause, goalstepnum, weight and stepwidth are written into every row of
     * lorrero_pedometer_info.
     */
    public synchronized void updatePedBaseInfo(int goalstepnum, int weight, int stepwidth) {
        try {
            SQLiteDatabase db = dbhelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("goalstepnum", goalstepnum);
            cv.put("weight", weight);
            cv.put("stepwidth", stepwidth);

            db.update("lorrero_pedometer_info", cv, null, null);
        } catch (Exception e) {

        }
    }

    /**
     * The same all-rows update as updatePedBaseInfo, storing zhaosan and its date in the daytime
     * column that queryPedInfo reads at position 9.
     */
    public synchronized void updatePedZhaoSan(String zhaosan, String zhaosandate) {
        try {
            SQLiteDatabase db = dbhelper.getWritableDatabase();
            ContentValues cv = new ContentValues();

            cv.put("zhaosan", zhaosan);
            cv.put("daytime", zhaosandate);

            db.update("lorrero_pedometer_info", cv, null, null);
        } catch (Exception e) {

        }
    }

    /**
     * Matches the serial exactly with no trim, unlike the lookup in dealMime, so a value with
     * surrounding spaces may not be found here. Returns false when no row matches or the query
     * throws.
     */
    public synchronized boolean queryExistMIME(String mime) {
        boolean isExist = false;
        try {
            SQLiteDatabase db = dbhelper.getWritableDatabase();

            String dbsql = "select * from lorrero_pedometer_info  where serial=?";
            String[] selectionArgs = {mime};
            isExist = db.rawQuery(dbsql, selectionArgs).moveToFirst();
        } catch (Exception e) {

        }

        return isExist;
    }

    /**
     * Returns the status column (position 2) of the first row with this serial, or -1 when no row
     * matches or the query throws.
     */
    public synchronized int queryUserPedStatus(String mime) {
        int status = -1;
        try {
            SQLiteDatabase db = dbhelper.getWritableDatabase();
            String dbsql = "select * from lorrero_pedometer_info  where serial=?";
            String[] selectionArgs = {mime};
            Cursor cursor = db.rawQuery(dbsql, selectionArgs);
            if (cursor.moveToFirst()) {
                status = cursor.getInt(2);
            }
        } catch (Exception e) {

        }

        return status;
    }

    /**
     * Inserts without checking for an existing serial. dealMime is the path that chooses between
     * insert and update.
     */
    public synchronized void savePedInfo(UserPedInfo pedinfo) {
        try {
            SQLiteDatabase db = dbhelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("serial", pedinfo.getSerial());
            cv.put("name", pedinfo.getName());
            cv.put("status", pedinfo.getStatus());
            cv.put("sensitivity", pedinfo.getSensitivity());
            cv.put("version", pedinfo.getVersion());
            db.insert("lorrero_pedometer_info", null, cv);
            Log.i("DD", "savePedInfo");
        } catch (Exception e) {

        }
    }

    /**
     * Rewrites the five device fields in every row. The serial in pedinfo is written as a value,
     * not used to pick a row.
     */
    public synchronized void updatePedInfo(UserPedInfo pedinfo) {
        try {
            SQLiteDatabase db = dbhelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("serial", pedinfo.getSerial());
            cv.put("name", pedinfo.getName());
            cv.put("status", pedinfo.getStatus());
            cv.put("sensitivity", pedinfo.getSensitivity());
            cv.put("version", pedinfo.getVersion());

            db.update("lorrero_pedometer_info", cv, null, null);
            Log.i("DD", "updatePedInfo");
        } catch (Exception e) {

        }
    }

    /**
     * Inserts one day row with no existence check and no userid value. The loop copies
     * hour26[0..25] into hour0..hour25, so hour26 needs at least 26 elements; with fewer, the copy
     * throws and nothing is inserted.
     */
    public synchronized void save(StepModel stepmodel, String table) {
        try {
            SQLiteDatabase db = dbhelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("stepdate", stepmodel.stepdate);
            cv.put("step", stepmodel.daystep);
            cv.put("distance", stepmodel.daydistance);
            cv.put("kcal", stepmodel.daykcal);
            for (int i = 0; i < 26; i++) {
                cv.put(allColumns[i + 4], stepmodel.hour26[i]);
            }
            cv.put("zzfinish", stepmodel.zzfinsh);
            cv.put("mmfinish", stepmodel.mmfinsh);
            cv.put("goalnum", stepmodel.goalum);
            cv.put("zmrule", stepmodel.zmrule);
            db.insert(table, null, cv);
            Log.i("DD", "save 网络请求到table表");
        } catch (Exception e) {

        }

    }

    /**
     * Same as the two-argument save, but it also stores userid. saveListDay uses this overload for
     * lorrero_user_stepdata.
     */
    public synchronized void save(StepModel stepmodel, String table, String userid) {
        try {
            SQLiteDatabase db = dbhelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("stepdate", stepmodel.stepdate);
            cv.put("step", stepmodel.daystep);
            cv.put("distance", stepmodel.daydistance);
            cv.put("kcal", stepmodel.daykcal);
            for (int i = 0; i < 26; i++) {
                cv.put(allColumns[i + 4], stepmodel.hour26[i]);
            }
            cv.put("zzfinish", stepmodel.zzfinsh);
            cv.put("mmfinish", stepmodel.mmfinsh);
            cv.put("goalnum", stepmodel.goalum);
            cv.put("zmrule", stepmodel.zmrule);
            cv.put("userid", userid);
            db.insert(table, null, cv);
            Log.i("DD", "save 网络请求到table表");
        } catch (Exception e) {

        }

    }

    /**
     * Insert-or-update keyed by stepdate and userid: queryExist decides, and an existing row is
     * rewritten through updateStepModel with userid converted to its decimal string. In both
     * branches the step column takes the daystep argument, not stepmodel.daystep; for example,
     * daystep 5000 stores 5000 whatever the model holds.
     */
    public synchronized void save(StepModel stepmodel, int daystep, String table, int userid) {


        try {
            if (!queryExist(stepmodel.stepdate, table, userid)) {
                SQLiteDatabase db = dbhelper.getWritableDatabase();
                ContentValues cv = new ContentValues();
                cv.put("stepdate", stepmodel.stepdate);
                cv.put("step", daystep);
                cv.put("distance", stepmodel.daydistance);
                cv.put("kcal", stepmodel.daykcal);
                for (int i = 0; i < 26; i++) {
                    cv.put(allColumns[i + 4], stepmodel.hour26[i]);
                }
                cv.put("zzfinish", stepmodel.zzfinsh);
                cv.put("mmfinish", stepmodel.mmfinsh);
                cv.put("goalnum", stepmodel.goalum);
                cv.put("zmrule", stepmodel.zmrule);
                cv.put("userid", userid);
                db.insert(table, null, cv);

            } else {
                updateStepModel(stepmodel, daystep, table, userid + "");
            }
        } catch (Exception e) {

        }
        Log.i("DD", "save 网络请求到table表");
    }

    /**
     * Calls the userid save once per element, in list order. Each call is a plain insert, so a
     * repeated date adds another row unless the table rejects it. The nested synchronized calls
     * take the lock this method already holds.
     */
    public synchronized void saveListDay(ArrayList<StepModel> listday, String userid) {

        for (int i = 0; i < listday.size(); i++) {
            StepModel stepmodel = listday.get(i);
            save(stepmodel, "lorrero_user_stepdata", userid);
        }
    }

    /**
     * Updates every lorrero_user_stepdata row with this stepdate, whatever its userid. The other
     * overloads add a userid condition.
     */
    public synchronized void updateStepModel(StepModel stepmodel) {
        try {
            ConfigS.savedata = false;

            SQLiteDatabase db = dbhelper.getWritableDatabase();
            ContentValues cv = new ContentValues();

            cv.put("step", stepmodel.daystep);
            cv.put("distance", stepmodel.daydistance);
            cv.put("kcal", stepmodel.daykcal);
            for (int i = 0; i < 26; i++) {
                cv.put(allColumns[i + 4], stepmodel.hour26[i]);
            }
            cv.put("zzfinish", stepmodel.zzfinsh);
            cv.put("mmfinish", stepmodel.mmfinsh);
            cv.put("goalnum", stepmodel.goalum);
            cv.put("zmrule", stepmodel.zmrule);

            db.update("lorrero_user_stepdata", cv, "stepdate=?", new String[]{stepmodel.stepdate});
            ConfigS.savedata = true;
        } catch (Exception e) {

        }
    }


    /**
     * Like the userid overload below, but the table is chosen by the caller and step comes from
     * daystep. The four-argument save uses it for rows that already exist. If no row matches,
     * nothing changes and no error is raised.
     */
    public synchronized void updateStepModel(StepModel stepmodel, int daystep, String table, String userid) {
        try {

            ConfigS.savedata = false;

            SQLiteDatabase db = dbhelper.getWritableDatabase();
            ContentValues cv = new ContentValues();

            cv.put("step", daystep);
            cv.put("distance", stepmodel.daydistance);
            cv.put("kcal", stepmodel.daykcal);
            for (int i = 0; i < 26; i++) {
                cv.put(allColumns[i + 4], stepmodel.hour26[i]);
            }
            cv.put("zzfinish", stepmodel.zzfinsh);
            cv.put("mmfinish", stepmodel.mmfinsh);
            cv.put("goalnum", stepmodel.goalum);
            cv.put("zmrule", stepmodel.zmrule);

            db.update(table, cv, "stepdate=? and userid =?", new String[]{stepmodel.stepdate, userid});
            ConfigS.savedata = true;
        } catch (Exception e) {

        }
    }

    /**
     * 功能：修改table表的特定值
     */
    public synchronized void updateStepModel(StepModel stepmodel, String userid) {
        // Rewrites all day fields of the row for this date and user in lorrero_user_stepdata,
        // taking step from stepmodel.daystep.
        try {

            ConfigS.savedata = false;

            SQLiteDatabase db = dbhelper.getWritableDatabase();
            ContentValues cv = new ContentValues();

            cv.put("step", stepmodel.daystep);
            cv.put("distance", stepmodel.daydistance);
            cv.put("kcal", stepmodel.daykcal);
            for (int i = 0; i < 26; i++) {
                cv.put(allColumns[i + 4], stepmodel.hour26[i]);
            }
            cv.put("zzfinish", stepmodel.zzfinsh);
            cv.put("mmfinish", stepmodel.mmfinsh);
            cv.put("goalnum", stepmodel.goalum);
            cv.put("zmrule", stepmodel.zmrule);

            db.update("lorrero_user_stepdata", cv, "stepdate=? and userid =?", new String[]{stepmodel.stepdate, userid});
            ConfigS.savedata = true;
        } catch (Exception e) {
        }
    }



    /**
     * Sets one hourly column and the day total for a date and user in a single statement. The
     * values are bound as strings, and the column name is taken from allColumns.
     */
    public synchronized void updateDayData(String stepDate, String stepTime, int stepnum, int allstepnum, String userid) {
        try {
            ConfigS.savedata = false;
            // hourly columns start after stepdate, step, distance and kcal
            int field_type = Integer.valueOf(stepTime) + 2 + 2;
            SQLiteDatabase db2 = dbhelper.getWritableDatabase();
            // stepTime picks the column: "9" gives index 13, which is allColumns[13], "hour9".
            // Only "0" to "25" are in range. Anything else throws inside the try, so nothing is
            // written and ConfigS.savedata stays false.
            String sql = "update lorrero_user_stepdata set " + allColumns[field_type] + "=?,step=?  where stepdate=? and userid=?";
            Object bindArgs[] = new Object[]{"" + stepnum, "" + allstepnum, stepDate, userid};
            db2.execSQL(sql, bindArgs);
            Log.i("HUJF", "数据保存成功");
            ConfigS.savedata = true;
        } catch (Exception e) {

        }
    }

    /**
     * Stores paramID as text in the zmrule column of the row for this date and user.
     */
    public synchronized void updateDayZmrule(String stepDate, String paramID, String userid) {
        try {
            ConfigS.savedata = false;

            SQLiteDatabase db2 = dbhelper.getWritableDatabase();
            String sql = "update lorrero_user_stepdata set zmrule=? where stepdate=? and userid=?";
            Object bindArgs[] = new Object[]{"" + paramID, stepDate, userid};
            db2.execSQL(sql, bindArgs);
            ConfigS.savedata = true;
        } catch (Exception e) {

        }
    }

    /**
     * Sets zzfinish, mmfinish or goalnum to paramValue, choosing the column through allColumns2 by
     * paramTypePos.
     */
    public synchronized void updateZhaoMuDayData(String stepDate, int paramTypePos, int paramValue, String userid) {
        try {
            ConfigS.savedata = false;
            SQLiteDatabase db2 = dbhelper.getWritableDatabase();
            // The int value goes into the SQL text itself, while the date and user are bound. For
            // example, paramTypePos 1 with paramValue 1 gives "set mmfinish=1".
            String sql = "update lorrero_user_stepdata set " + allColumns2[paramTypePos] + "=" + paramValue + "  where stepdate=? and userid=?";
            Object bindArgs[] = new Object[]{stepDate, userid};
            db2.execSQL(sql, bindArgs);
            ConfigS.savedata = true;
        } catch (Exception e) {

        }
    }

    /**
     * Sums the hourly columns from starttime to endtime inclusive for one date and user, and
     * returns 0 when no row matches.
     */
    public synchronized int zhaomuLocalSum(int starttime, int endtime, String stepDate, String userid) {
        int zhaomuTotalNum = 0;
        try {
            ConfigS.savedata = false;
            SQLiteDatabase db = dbhelper.getWritableDatabase();
            String dbsql = "select * from lorrero_user_stepdata  where stepdate=? and userid=?";
            String[] selectionArgs = {stepDate, userid};
            Cursor cursor = db.rawQuery(dbsql, selectionArgs);
            if (cursor.moveToFirst()) {
                // The +4 skips the four day-total columns, so hour h is cursor column h + 4;
                // starttime 6 and endtime 8 read columns 10 to 12, which are hour6 to hour8. Each
                // value is parsed whole, so a value that is not a plain integer throws, and the
                // sum gathered before it is returned.
                for (int i = starttime + 4; i <= endtime + 4; i++) {
                    zhaomuTotalNum += Integer.valueOf(cursor.getString(i)).intValue();
                }
            }
            ConfigS.savedata = true;
        } catch (Exception e) {
        }

        return zhaomuTotalNum;
    }

    /**
     * 功能：判断当天的数据是否存在
     *
     * @param mydate
     * @return 布尔类型
     */
    public synchronized boolean queryExist(String mydate, String table) {
        // Matches on stepdate alone, so a row for any user counts. The table name is placed in the
        // SQL text; only the date is bound.
        boolean isExist = false;
        try {
            ConfigS.savedata = false;

            String dbsql = "select * from " + table + " where stepdate=?";
            String[] selectionArgs = {mydate};
            SQLiteDatabase db = dbhelper.getWritableDatabase();
            isExist = db.rawQuery(dbsql, selectionArgs).moveToFirst();
            ConfigS.savedata = true;
        } catch (Exception e) {
        }

        return isExist;
    }

    /**
     * The same check restricted to one user. The int userid is bound as its decimal string, so 42
     * becomes "42".
     */
    public synchronized boolean queryExist(String mydate, String table, int userid) {
        boolean isExist = false;
        try {
            ConfigS.savedata = false;
            SQLiteDatabase db = dbhelper.getWritableDatabase();
            String dbsql = "select * from " + table + " where stepdate=? and userid=?";
            String[] selectionArgs = {mydate, userid + ""};
            isExist = db.rawQuery(dbsql, selectionArgs).moveToFirst();
            ConfigS.savedata = true;
        } catch (Exception e) {
        }

        return isExist;
    }

    /**
     * Returns null when no row matches or the read throws. Otherwise it returns a list holding one
     * StepModel built from the first matching row.
     */
    public synchronized List<StepModel> queryUserTodayData(String stepDate, String table, String userid) {
        List<StepModel> listResult = null;
        try {
            ConfigS.savedata = false;
            SQLiteDatabase db2 = dbhelper.getWritableDatabase();
            String sql2 = "select * from " + table + " where stepdate=? and userid=?";
            String[] selectionArgs2 = {stepDate, userid};
            Cursor cursor2 = db2.rawQuery(sql2, selectionArgs2);

            if (cursor2.moveToFirst()) {
                listResult = new ArrayList<StepModel>();
                StepModel stepmodel = new StepModel();
                String hour26[] = new String[26];
                stepmodel.stepdate = cursor2.getString(0);

                stepmodel.daystep = cursor2.getString(1);
                stepmodel.daydistance = cursor2.getString(2);
                stepmodel.daykcal = cursor2.getString(3);
                for (int i = 0; i < 26; i++) {
                    hour26[i] = cursor2.getString(i + 4);//StepModel中的小时数组是从0开始的
                }

                stepmodel.hour26 = hour26;
                // These fields are read by fixed positions 31 to 34, so position 30, right after
                // hour25, is not read here. The range queries look these columns up by name
                // instead.
                stepmodel.zzfinsh = cursor2.getString(31);
                stepmodel.mmfinsh = cursor2.getString(32);

                stepmodel.goalum = cursor2.getString(33);
                stepmodel.zmrule = cursor2.getString(34);
                listResult.add(stepmodel);
            }
            if (cursor2 != null) {
                cursor2.close();
            }
            ConfigS.savedata = true;
        } catch (Exception e) {

        }
        return listResult;
    }

    /**
     * 功能：将读取出来的数据存入链表中并返回
     */
    public synchronized LinkedList<StepModel> queryLoginUserSegment(String beginday, String endday, String table, String userid) {

        // Returns an empty list, not null, when nothing matches or the read throws. Rows read
        // before an exception stay in the list.
        LinkedList<StepModel> list = new LinkedList<StepModel>();

        try {

            ConfigS.savedata = false;
            // Both bounds are inclusive, the newest dates come first and at most 28 rows are
            // returned. The range and the order follow text comparison of stepdate.
            String sql = "select * from " + table + " where  stepdate >= ? and stepdate<= ? and userid=? order by stepdate  desc limit 28";
            String[] selectionArgs = {beginday, endday, userid};

            SQLiteDatabase db2 = dbhelper.getWritableDatabase();
            Cursor cursor = db2.rawQuery(sql, selectionArgs);
            while (cursor.moveToNext()) {
                StepModel stepmodel = new StepModel();

                String hour26[] = new String[26];
                stepmodel.stepdate = cursor.getString(0);

                stepmodel.daystep = cursor.getString(1);
                stepmodel.daydistance = cursor.getString(2);
                stepmodel.daykcal = cursor.getString(3);
                for (int i = 0; i < 26; i++) {
                    hour26[i] = cursor.getString(i + 4);//StepModel中的小时数组是从0开始的
                }
                stepmodel.hour26 = hour26;
                cursor.getColumnIndex("userid");
                stepmodel.zzfinsh = cursor.getString(cursor.getColumnIndex("zzfinish"));
                stepmodel.mmfinsh = cursor.getString(cursor.getColumnIndex("mmfinish"));
                stepmodel.goalum = cursor.getString(cursor.getColumnIndex("goalnum"));
                stepmodel.zmrule = cursor.getString(cursor.getColumnIndex("zmrule"));
                list.add(stepmodel);
            }
            if (cursor != null) {
                cursor.close();
            }

            ConfigS.savedata = true;

        } catch (Exception e) {

        }
        return list;
    }

    /**
     * Ignores beginday. It takes up to the 28 newest rows on or before endday for the user, newest
     * first, then pads the list to exactly 28 entries.
     */
    public synchronized LinkedList<StepModel> queryLoginUserSegment28(String beginday, String endday, String table, String userid) {
        // Set before the try, so any exception in this method leaves it false.
        ConfigS.savedata = false;
        LinkedList<StepModel> list = new LinkedList<StepModel>();
        try {
            String sql = "select * from " + table + " where stepdate<= ? and userid=? order by stepdate  desc limit 28";
            String[] selectionArgs = {endday, userid};

            SQLiteDatabase db2 = dbhelper.getWritableDatabase();
            Cursor cursor = db2.rawQuery(sql, selectionArgs);
            String stepdate = null;
            while (cursor.moveToNext()) {
                StepModel stepmodel = new StepModel();
                String hour26[] = new String[26];
                stepmodel.stepdate = cursor.getString(0);
                stepdate = stepmodel.stepdate;

                stepmodel.daystep = cursor.getString(1);
                stepmodel.daydistance = cursor.getString(2);
                stepmodel.daykcal = cursor.getString(3);
                for (int i = 0; i < 26; i++) {
                    hour26[i] = cursor.getString(i + 4);//StepModel中的小时数组是从0开始的
                }
                stepmodel.hour26 = hour26;
                stepmodel.zzfinsh = cursor.getString(cursor.getColumnIndex("zzfinish"));
                stepmodel.mmfinsh = cursor.getString(cursor.getColumnIndex("mmfinish"));
                stepmodel.goalum = cursor.getString(cursor.getColumnIndex("goalnum"));
                stepmodel.zmrule = cursor.getString(cursor.getColumnIndex("zmrule"));
                list.add(stepmodel);
            }
            int len = list.size();
            if (list.size() != 28) {
                Log.i("WW", "list.size() !=28");
                // pad with empty days going back from the oldest stored date
                for (int m = 0; m < 28 - len; m++) {
                    StepModel stepmodel = new StepModel();
                    stepmodel.stepdate = DateUtils.getStartDate2(stepdate, -1 * (m + 1));
                    Log.i("WW", "ist.size() !=28 :" + stepmodel.daystep);
                    list.add(stepmodel);
                }
            }
            if (cursor != null) {
                cursor.close();
            }

            ConfigS.savedata = true;

        } catch (Exception e) {

        }

        return list;
    }

    /**
     * Sorts ascending by stepdate with no row limit and never touches ConfigS.savedata. Rows are
     * otherwise built like those in queryLoginUserSegment.
     */
    public synchronized LinkedList<StepModel> queryLoginUserSegment2(String beginday, String endday, String table, String userid) {

        LinkedList<StepModel> list = new LinkedList<StepModel>();
        try {
            String sql = "select * from " + table + " where  stepdate >= ? and stepdate<= ? and userid=? order by stepdate";
            String[] selectionArgs = {beginday, endday, userid};

            SQLiteDatabase db2 = dbhelper.getWritableDatabase();
            Cursor cursor = db2.rawQuery(sql, selectionArgs);
            while (cursor.moveToNext()) {
                StepModel stepmodel = new StepModel();

                String hour26[] = new String[26];
                stepmodel.stepdate = cursor.getString(0);

                stepmodel.daystep = cursor.getString(1);
                stepmodel.daydistance = cursor.getString(2);
                stepmodel.daykcal = cursor.getString(3);
                for (int i = 0; i < 26; i++) {
                    hour26[i] = cursor.getString(i + 4);//StepModel中的小时数组是从0开始的
                }
                stepmodel.hour26 = hour26;
                stepmodel.zzfinsh = cursor.getString(cursor.getColumnIndex("zzfinish"));
                stepmodel.mmfinsh = cursor.getString(cursor.getColumnIndex("mmfinish"));
                stepmodel.goalum = cursor.getString(cursor.getColumnIndex("goalnum"));
                stepmodel.zmrule = cursor.getString(cursor.getColumnIndex("zmrule"));
                list.add(stepmodel);
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {

        }
        return list;
    }

    /**
     * 计算本地今天的实时存储数据
     *
     * @param stepDate
     * @param userid
     * @return
     */
    public synchronized String[] calculateToday(String stepDate, String userid, int paramH, String table) {
        // Returns a 27-element array: indices 0 to 25 hold the raw hour0 to hour25 strings and
        // index 26 holds the computed total. Returns null if no row matches.
        String hourdata[] = null;
        try {
            int todayallstep = 0;
            String dbsql = "select * from " + table + " where stepdate=? and userid=?";

            String[] selectionArgs = {stepDate, userid};
            SQLiteDatabase db = dbhelper.getWritableDatabase();
            Cursor cursor = db.rawQuery(dbsql, selectionArgs);

            if (cursor.moveToFirst()) {

                hourdata = new String[27];

                hourdata[0] = cursor.getString(4);
                hourdata[1] = cursor.getString(5);

                // Cursor columns 6 to 29 are hour2 to hour25 and land at indices 2 to 25. Only
                // these are summed; hour0 and hour1 are copied but not added. Each value is parsed
                // up to its first comma, so "120,3" adds 120.
                for (int i = 6; i < 6 + 24; i++) {

                    hourdata[i - 4] = cursor.getString(i);
                    String h = hourdata[i - 4];
                    int stepnum = Integer.valueOf(h.split(",")[0].toString()).intValue();
                    todayallstep += stepnum;
                }
                Log.i("MM", "calculateToday sum:" + todayallstep);
                // Subtracts hour paramH, read from cursor column paramH + 4; with paramH 10, the
                // value of hour10 is taken off the sum. If a parse throws after the array is
                // created, that array is returned with index 26 still null.
                String h2 = cursor.getString(paramH + 4);
                int stepnum2 = Integer.valueOf(h2.split(",")[0].toString()).intValue();
                todayallstep = todayallstep - stepnum2;
                Log.i("MM", "calculateToday sum2:" + todayallstep);
                hourdata[26] = todayallstep + "";


                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (Exception e) {

        }

        return hourdata;
    }

    /**
     * 计算本地今天的实时存储数据
     */
    public synchronized int calculateToday(String stepDate, int paramH, String table) {
        // Makes the same subtraction as the four-argument version, but with no userid filter and
        // summing only columns 6 to 28 (hour2 to hour24). Returns the number alone: 0 when no row
        // matches, or the partial total if a parse throws.
        int todayallstep = 0;
        try {

            String dbsql = "select * from " + table + " where stepdate=? ";

            String[] selectionArgs = {stepDate};
            SQLiteDatabase db = dbhelper.getWritableDatabase();
            Cursor cursor = db.rawQuery(dbsql, selectionArgs);

            if (cursor.moveToFirst()) {
                for (int i = 6; i < 6 + 23; i++) {
                    String h = cursor.getString(i);
                    int stepnum = Integer.valueOf(h.split(",")[0].toString()).intValue();
                    todayallstep += stepnum;
                }
                String h2 = cursor.getString(paramH + 4);
                int stepnum2 = Integer.valueOf(h2.split(",")[0].toString()).intValue();
                todayallstep = todayallstep - stepnum2;

                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (Exception e) {

        }

        return todayallstep;
    }

    /**
     * 协处理器数据恢复
     */
    public synchronized Map<String,String> CoprocessorInquire() {
        // Copies stepcount, boottime and gettime from the first lorrero_data row into a map under
        // those keys. An empty map means no row was found or the read failed.
        Map<String,String> map = new HashMap<String, String>();
        try {

            String dbsql = "select * from lorrero_data";

            SQLiteDatabase db = dbhelper.getWritableDatabase();
            Cursor cursor = db.rawQuery(dbsql, null);

            if (cursor.moveToFirst()) {

                String stepcount = cursor.getString(cursor.getColumnIndex("stepcount"));
                String boottime = cursor.getString(cursor.getColumnIndex("boottime"));
                String savetime = cursor.getString(cursor.getColumnIndex("gettime"));

                map.put("stepcount",stepcount);
                map.put("boottime",boottime);
                map.put("gettime",savetime);
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return map;
    }


    /**
     * The update has no where clause, so every lorrero_data row is overwritten. A missing boottime
     * key is stored as the string "null".
     */
    public synchronized  void updateCoprocessorDat(Map<String, String> map) {
        // Binds the three map values in order. The update changes nothing until Coprocessorsave
        // has inserted a row.
        try {

            ConfigS.savedata = false;
            SQLiteDatabase db2 = dbhelper.getWritableDatabase();
            String sql = "update lorrero_data set stepcount=?,boottime=?,gettime=?";
            Object bindArgs[] = new Object[]{map.get("stepcount"), map.get("boottime")+"", map.get("gettime")};
            db2.execSQL(sql, bindArgs);

            ConfigS.savedata = true;
        } catch (Exception e) {

        }
    }

    /**
     * Inserts a new lorrero_data row from the map without checking for an existing row. A missing
     * key puts a null value into that column.
     */
    public synchronized void Coprocessorsave(Map<String, String> map) {
        try {
            SQLiteDatabase db = dbhelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("stepcount",map.get("stepcount"));
            cv.put("boottime",map.get("boottime"));
            cv.put("gettime", map.get("gettime"));
            db.insert("lorrero_data", null, cv);
        } catch (Exception e) {
        }

        Log.i("DD", "save 网络请求到table表");
    }



}
