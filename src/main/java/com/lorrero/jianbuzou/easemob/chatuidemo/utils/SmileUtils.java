/*
 * Returns the chat text wrapped unchanged in a SpannableString, so callers that need a Spannable
 * get one with no replacements.
 */
package com.lorrero.jianbuzou.easemob.chatuidemo.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

/**
 * 表情文字：本应用没有表情图片，原样显示文字
 */
public class SmileUtils {

	public static Spannable getSmiledText(Context context, CharSequence text) {
		return new SpannableString(text);
	}
}
