/*
 * Maps weekdays between Calendar values, 1-to-7 numbers and labels, and picks the next alarm day
 * from a set of repeat days.
 */
package com.lorrero.jianbuzou.util;

import java.util.Calendar;

/**
 * 闹钟的星期与时间计算。星期用1到7表示周一到周日，与"每周一"…"每周日"对应。
 */
public class Contants {

	private static final String[] WEEKS = { "每周一", "每周二", "每周三", "每周四", "每周五", "每周六", "每周日" };
	private static final long ONE_DAY = 24 * 60 * 60 * 1000L;

	/** 今天是星期几（1周一…7周日） */
	public static int getNowWeek() {
		int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		// Calendar counts Sunday as 1 and Monday as 2, so subtracting one gives Monday 1, and
		// Sunday is set to 7.
		return day == Calendar.SUNDAY ? 7 : day - 1;
	}

	/** 星期数（1…7）转为"每周一"…"每周日" */
	public static String corver(int week) {
		return WEEKS[(week - 1) % 7];
	}

	/** "每周一"…"每周日"转为星期数（1…7）；认不出的记为0 */
	public static int[] getDayOfNum(String[] weeks) {
		int[] days = new int[weeks.length];
		for (int i = 0; i < weeks.length; i++) {
			for (int j = 0; j < WEEKS.length; j++) {
				if (WEEKS[j].equals(weeks[i])) {
					days[i] = j + 1;
				}
			}
		}
		return days;
	}

	/** 设定的星期里，从今天（含）起最先到的一天 */
	public static int getResultDifferDay(int[] days, int nowDay) {
		int result = 0;
		// Starts above the largest gap of 6, so the first valid day always wins. Later days must
		// be strictly closer, so ties keep the earlier entry, and 0 is returned when no entry is 1
		// or more.
		int best = 8;
		for (int day : days) {
			if (day < 1) {
				continue;
			}
			int differ = compare(nowDay, day);
			if (differ < best) {
				best = differ;
				result = day;
			}
		}
		return result;
	}

	/** 从星期nowDay到星期setDay要过的天数（0…6） */
	public static int compare(int nowDay, int setDay) {
		// Adding 7 before the second modulo keeps the result non-negative: now 5 and set 1 give
		// (-4 % 7)+7 = 3 days, and the same day gives 0.
		return ((setDay - nowDay) % 7 + 7) % 7;
	}

	/** 时间是否还在现在之后 */
	public static boolean IsMax(long millis) {
		return millis > System.currentTimeMillis();
	}

	/** 天数折为毫秒 */
	public static long getMillis(int days) {
		// ONE_DAY is a long, so days is widened before multiplying and large counts do not
		// overflow int.
		return days * ONE_DAY;
	}
}
