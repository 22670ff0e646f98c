/*
 * Divides or multiplies a number and formats the result as a String with 0 to 6 decimal places,
 * chosen by using digit as an index into digitStr.
 */
package com.lorrero.jianbuzou.entity;

import java.text.DecimalFormat;

/**
 * function:double除小数改造管理类
 */
public class NumberOperation {

	// 格式化数值
	private static final String[] digitStr = { "0", "0.0", "0.00", "0.000",
			"0.0000", "0.00000", "0.000000" };

	/*
	 * 除法
	 */
	public static String div(long v1, int v2, int digit) {
		// Casting v2 to double forces floating division, so div(7, 2, 1) yields 3.5 and prints
		// "3.5" instead of 3; a zero divisor gives an infinite or NaN double rather than an
		// exception.
		double i = v1 / (double) v2;
		// digit must be 0 to 6 or the lookup throws ArrayIndexOutOfBoundsException; DecimalFormat
		// rounds half-even and pads zeros, so divD(1.0, 8, 2) gives "0.12" and div(3, 1, 2) gives
		// "3.00".
		final DecimalFormat df = new DecimalFormat(digitStr[digit]);
		return df.format(i);
	}

	/*
	 * 乘法
	 */
	public static String mul(double v1, int v2, int digit) {
		double i = v1 * v2;
		final DecimalFormat df = new DecimalFormat(digitStr[digit]);
		return df.format(i);
	}

	/*
	 * 双精度，除法
	 */
	public static String divD(double v1, int v2, int digit) {
		double i = v1 / v2;
		final DecimalFormat df = new DecimalFormat(digitStr[digit]);
		return df.format(i);
	}
}
