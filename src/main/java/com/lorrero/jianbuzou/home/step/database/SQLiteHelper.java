/*
 * Holds only string constants naming a SQLite table and its columns, so queries and inserts
 * elsewhere share one spelling of each name. The first four constants name a separate record of a
 * step count with its boot time and read time, matching the three fields of StepInfo. The rest
 * describe one row per date in TABLE_NAME: a user id, the date, 26 hourly counts, goal and
 * completion flags, and daily totals. Nothing here creates the table, and changing a value renames
 * the column that every user of the constant reads and writes.
 */
package com.lorrero.jianbuzou.home.step.database;

/**
 * 作为数据表格定义类,用于定义表名,列名. 防止出现错误
 */
public class SQLiteHelper {

	// 时间戳
	public final static String LORRERO_DATE = "lorrero_data";
	// 开机时间
	public final static String LORRERO_DATE_BOOTTIME = "boottime";
	// 获取到得步数时间
	public final static String LORRERO_DATE_GETTIME = "gettime";
	// 步数
	public final static String LORRERO_DATE_STEP_COUNT = "stepcount";

	// step表格

	public final static String STEP_USERID = "userid";

	public final static String STEP_COLUMN_STEPDATE = "stepdate";

	/**
	 * Twenty-six hour columns, hour0 to hour25, line up with HourData's fields and with indices 0
	 * to 25 of StepModel.hour26.
	 */
	public final static String STEP_COLUMN_HOUR0 = "hour0";
	public final static String STEP_COLUMN_HOUR1 = "hour1";
	public final static String STEP_COLUMN_HOUR2 = "hour2";
	public final static String STEP_COLUMN_HOUR3 = "hour3";
	public final static String STEP_COLUMN_HOUR4 = "hour4";
	public final static String STEP_COLUMN_HOUR5 = "hour5";
	public final static String STEP_COLUMN_HOUR6 = "hour6";
	public final static String STEP_COLUMN_HOUR7 = "hour7";
	public final static String STEP_COLUMN_HOUR8 = "hour8";
	public final static String STEP_COLUMN_HOUR9 = "hour9";
	public final static String STEP_COLUMN_HOUR10 = "hour10";
	public final static String STEP_COLUMN_HOUR11 = "hour11";
	public final static String STEP_COLUMN_HOUR12 = "hour12";
	public final static String STEP_COLUMN_HOUR13 = "hour13";
	public final static String STEP_COLUMN_HOUR14 = "hour14";
	public final static String STEP_COLUMN_HOUR15 = "hour15";
	public final static String STEP_COLUMN_HOUR16 = "hour16";
	public final static String STEP_COLUMN_HOUR17 = "hour17";
	public final static String STEP_COLUMN_HOUR18 = "hour18";
	public final static String STEP_COLUMN_HOUR19 = "hour19";
	public final static String STEP_COLUMN_HOUR20 = "hour20";
	public final static String STEP_COLUMN_HOUR21 = "hour21";
	public final static String STEP_COLUMN_HOUR22 = "hour22";
	public final static String STEP_COLUMN_HOUR23 = "hour23";
	public final static String STEP_COLUMN_HOUR24 = "hour24";
	public final static String STEP_COLUMN_HOUR25 = "hour25";

	public final static String STEP_COLUMN_GOALNUM = "goalnum";
	public final static String STEP_COLUMN_ZMRULE = "zmrule";
	public final static String STEP_COLUMN_ZZFINISH = "zzfinish";
	public final static String STEP_COLUMN_MMFINISH = "mmfinish";

	/**
	 * These column strings differ from the matching StepModel field names, e.g. "step" for
	 * daystep, so rows must be mapped constant by constant rather than by name.
	 */
	public final static String STEP_COLUMN_DAYSTEP = "step";
	public final static String STEP_COLUMN_DAYDISTANCE = "distance";
	public final static String STEP_COLUMN_DAYKCAL = "kcal";

	/**
	 * Table that the STEP_ columns above belong to; the lorrero_data columns belong to a separate
	 * timestamp record.
	 */
	public static final String TABLE_NAME = "lorrero_user_stepdata";

}
