/*
 * Plain holder for a calendar date, an AM/PM marker and a Date.
 */
package com.lorrero.jianbuzou.home.step.model;

import java.util.Date;

public class StepTime {
	public int year;
	public int month;
	public int day;
	public String period;//AM PM
	public Date mtime;

}
