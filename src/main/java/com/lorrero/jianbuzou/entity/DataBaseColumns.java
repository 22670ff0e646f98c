/*
 * Collects table and column names as static String constants for five local tables: prescription
 * history, prescription tasks, blood pressure, glucose and weight. Code that builds queries can
 * refer to these names instead of repeating literals, so a column rename needs only one edit here.
 */
package com.lorrero.jianbuzou.entity;

public class DataBaseColumns {
	public static String TABLE_NAME_PRESCRIPT="Lorrero_prescription_history";
	/**
	 * TASK_USERID and BLOOD_USERID hold the same text userid, so any of the three constants yields
	 * that column name.
	 */
	public static String USER_ID = "userid";
	public static String WALKINGTIME = "walkingtime";
	public static String WALKINGRECIPESID = "walkingrecipesid";
	public static String DATE = "date_prescription";
	public static String FLAG = "isfinished";//运动处方完成状态
	
	//健康任务状态
	public static String TABLE_NAME_HEALTHTASK="Lorrero_prescription_task";
	public static String TASK_USERID = "userid";
	/**
	 * Same text as DATE, so either constant names the date_prescription column.
	 */
	public static String TASK_DATE ="date_prescription";
	public static String TIME = "time";
	public static String DURATION = "duration";
	public static String STANDARD = "standard";
	public static String TASKSTATE ="taskstate";
	
	// 血压测量
	public static String TABLE_NAME_BLOOD = "Lorrero_blood_table";
	public static String BLOOD_USERID = "userid";
	public static String HIGH_BLOOD = "high_blood";
	public static String LOW_BOOD = "low_bood";
	public static String PULSERATE = "pulserate";
	public static String RECORDTIME = "recordtime";
	public static String BLOOD_DATE = "date";
	public static String PULSERESULT = "pulseresult";
	public static String PULSERESULTCONTENT = "pulseresultcontent";
	public static String BLOODRESULTCONTENT = "bloodresultcontent";
	public static String TYPE = "blood_type";
	
	// 血糖测量
	public static String TABLE_NAME_GLUCOSE = "Lorrero_glucose";
	public static String GLUCOSEID = "glucoseId";
	/**
	 * Spelled userId here and in the weight table, while the blood and prescription tables use
	 * userid; use the constant that belongs to the table being queried.
	 */
	public static String GLUCOSE_USERID = "userId";
	public static String GLUCOSEDATA = "glucoseData";
	public static String GLUCOSE_RECORDETIME = "recordeTime";
	public static String GLUCOSETAG = "glucoseTag";
	public static String GLUCOSERESULTCONTENT = "glucoseResultContent";
	public static String GLUCOSETYPE = "glucoseType";
	/**
	 * Pairs with Glucose.isdel, where 0 means kept and 1 deleted, so a row can be hidden by
	 * setting this flag without removing it.
	 */
	public static String ISDEL = "isdel";
	
	// 体重测量
	public static String WEIGHT_TABLE_NAME = "Lorrero_weight";
	/**
	 * The weight table is the only one here whose key column is named _id; the glucose key is
	 * glucoseId.
	 */
	public static String WEIGHT_ID = "_id";
	public static String WEIGHT_USERID = "userId";
	public static String WEIGHT_RECORDE_TIME = "recordeTime";
	public static String WEIGHT_BMI = "bMI";
	public static String WEIGHT_BMR = "bMR";
	public static String WEIGHT_VALUE = "weight";
	public static String WEIGHT_HEIGHT = "height";
	public static String WEIGHT_TIMESTAMP = "timeStamp";
}
