/*
 * Holds one date's hourly step counts as 26 strings, in the same 0-to-25 slot order as
 * StepModel.hour26 and the hour columns in SQLiteHelper. The second constructor copies stepArr by
 * index into the named fields and builds walkdate. The no-argument form leaves everything null so
 * fields can be filled one by one.
 */
package com.lorrero.jianbuzou.home.step.model;

public class HourData {
	
	// 用户计步日期，年月日
	public String walkdate;
	// 用户计步小时时间
	/*0:00-0:59*/	public String hour0;
	/*1:00-1:59*/	public String  hour1;
	/*2:00-2:59*/	public String  hour2;
	/*3:00-3:59*/	public String hour3;
	/*4:00-4:59*/	public String hour4;
	/*5:00-5:59*/	public String hour5;
	/*6:00-6:59*/	public String hour6;
	/*7:00-7:59*/	public String hour7;
	/*8:00-8:59*/	public String hour8;
	/*9:00-9:59*/	public String hour9;
	/*10:00-10:59*/	public String hour10;
	/*11:00-11:59*/	public String hour11;
	/*12:00-12:59*/	public String hour12;
	/*13:00-13:59*/	public String hour13;
	/*14:00-14:59*/	public String hour14;
	/*15:00-15:59*/	public String hour15;
	/*16:00-16:59*/	public String hour16;
	/*17:00-17:59*/	public String hour17;
	/*18:00-18:59*/	public String hour18;
	/*19:00-19:59*/	public String hour19;
	/*20:00-20:59*/	public String hour20;
	/*21:00-21:59*/	public String hour21;
	/*22:00-22:59*/	public String hour22;
	/*23:00-23:59*/	public String hour23;
	/*0:00-第2天0:59*/	public String hour24;
	/*1:00-第2天1:59*/	public String hour25;

	public HourData(){

	}

	// 处理原始文件 List<StepData>
	public HourData(String date, String[] stepArr) {
		// stepArr must have at least 26 elements or this copy throws
		// ArrayIndexOutOfBoundsException; extra elements are ignored and null entries are copied
		// as null.
		this.hour0 = stepArr[0];
		this.hour1 = stepArr[1];
		this.hour2 = stepArr[2];
		this.hour3 = stepArr[3];
		this.hour4 = stepArr[4];
		this.hour5 = stepArr[5];
		this.hour6 = stepArr[6];
		this.hour7 = stepArr[7];
		this.hour8 = stepArr[8];
		this.hour9 = stepArr[9];
		this.hour10 = stepArr[10];
		this.hour11 = stepArr[11];
		this.hour12 = stepArr[12];
		this.hour13 = stepArr[13];
		this.hour14 = stepArr[14];
		this.hour15 = stepArr[15];
		this.hour16 = stepArr[16];
		this.hour17 = stepArr[17];
		this.hour18 = stepArr[18];
		this.hour19 = stepArr[19];
		this.hour20 = stepArr[20];
		this.hour21 = stepArr[21];
		this.hour22 = stepArr[22];
		this.hour23 = stepArr[23];
		this.hour24 = stepArr[24];
		this.hour25 = stepArr[25];
		// walkdate is the text "20" followed by date unchanged, so a null date becomes "20null".
		this.walkdate = "20"+date;
	}

}
