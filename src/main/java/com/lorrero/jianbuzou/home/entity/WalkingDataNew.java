/*
 * One day's step total. compare orders records by comparing their walkdate strings, so dates must
 * share one fixed-width format to sort by time.
 */
package com.lorrero.jianbuzou.home.entity;

import java.util.Comparator;

/**
 * 服务器返回的一天步数(一起走页面)，按日期排序
 */
public class WalkingDataNew implements Comparator<WalkingDataNew> {

	private String walkdate;
	public int stepnumber;

	public String getWalkdate() {
		return walkdate;
	}

	@Override
	public int compare(WalkingDataNew a, WalkingDataNew b) {
		return a.getWalkdate().compareTo(b.getWalkdate());
	}
}
