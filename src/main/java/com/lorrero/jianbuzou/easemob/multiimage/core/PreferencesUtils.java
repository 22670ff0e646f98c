/*
 * Holds one process-wide SharedPreferences that init opens in private mode. Call init before
 * anything reads the field. Calling it again switches to the newly named file.
 */
package com.lorrero.jianbuzou.easemob.multiimage.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 多图选择使用的偏好设置
 */
public class PreferencesUtils {

	private static SharedPreferences sPreferences;

	/**
	 * 用指定文件名初始化偏好设置
	 */
	public static void init(Context context, String name) {
		sPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}
}
