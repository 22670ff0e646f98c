/*
 * Builds smaller-font input hints and counts text length with non-ASCII characters weighted
 * double.
 */
package com.lorrero.jianbuzou.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

/**
 * 文本相关工具
 */
public class TextUtil {

	/** 输入框提示文字的字号(sp) */
	private static final int HINT_SIZE_SP = 14;

	/**
	 * 输入框提示文字: 用较小的字号, 以免长提示在输入框里显示不全
	 */
	public static SpannableString hintSet(String hint) {
		SpannableString ss = new SpannableString(hint == null ? "" : hint);
		// true makes the 14 a density-independent size, applied across the whole hint.
		ss.setSpan(new AbsoluteSizeSpan(HINT_SIZE_SP, true), 0, ss.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ss;
	}

	/**
	 * 字符数: 汉字等非ASCII字符算2个, 英文数字算1个
	 */
	public static int getCharacterNum(String content) {
		if (content == null) {
			return 0;
		}
		int num = 0;
		for (int i = 0; i < content.length(); i++) {
			// Counts UTF-16 units: "步a" gives 3, and a character outside the basic plane, stored
			// as two units, gives 4.
			num += content.charAt(i) < 128 ? 1 : 2;
		}
		return num;
	}
}
