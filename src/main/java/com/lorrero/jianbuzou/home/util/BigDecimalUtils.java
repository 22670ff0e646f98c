/*
 * Rounds doubles half-up through BigDecimal, either to an int or to a string with at most two
 * decimals.
 */
package com.lorrero.jianbuzou.home.util;

import java.math.BigDecimal;

/**
 * 数值四舍五入
 */
public class BigDecimalUtils {

	/**
	 * 四舍五入取整
	 */
	public static int round(double value) {
		// Ties round away from zero, so 2.5 gives 3 and -2.5 gives -3.
		return new BigDecimal(value).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
	}

	/**
	 * 保留两位小数(四舍五入), 去掉末尾的0, 如 7.346 -> "7.35", 7.0 -> "7"
	 */
	public static String doubleFormat(double value) {
		BigDecimal b = new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP);
		// Zero is answered directly, so a value such as 0.004, which rounds to 0.00, prints as
		// "0".
		if (b.signum() == 0) {
			return "0";
		}
		// toPlainString avoids exponent form after stripping; for example 100.00 strips to 1E+2
		// but prints "100".
		return b.stripTrailingZeros().toPlainString();
	}
}
