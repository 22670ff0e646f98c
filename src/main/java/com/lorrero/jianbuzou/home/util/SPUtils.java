/*
 * Static put, get and remove on a named private preferences file. Put and get choose the typed
 * call from the runtime type of the value or of the default. The two must be used with matching
 * types: a key saved as Integer must be read with an Integer default, or the typed getter throws
 * ClassCastException. Every write commits synchronously.
 */
package com.lorrero.jianbuzou.home.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写: 文件名 + 键, 按值的类型存取
 */
public class SPUtils {

	/**
	 * 保存; 值按 String/Integer/Boolean/Float/Long 分别存, 其他类型存 toString()
	 */
	public static void put(Context context, String fileName, String key, Object value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
		if (value instanceof String) {
			editor.putString(key, (String) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else {
			// Other types, Double included, are stored as text, so 1.5d becomes "1.5" and null
			// becomes "null".
			editor.putString(key, String.valueOf(value));
		}
		editor.commit();
	}

	/**
	 * 读取; 返回值类型跟默认值的类型一致
	 */
	public static Object get(Context context, String fileName, String key, Object defaultValue) {
		SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		if (defaultValue instanceof String) {
			// The default's type picks the getter, so a Double default falls through to the string
			// branch and returns a String.
			return sp.getString(key, (String) defaultValue);
		} else if (defaultValue instanceof Integer) {
			return sp.getInt(key, (Integer) defaultValue);
		} else if (defaultValue instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultValue);
		} else if (defaultValue instanceof Float) {
			return sp.getFloat(key, (Float) defaultValue);
		} else if (defaultValue instanceof Long) {
			return sp.getLong(key, (Long) defaultValue);
		}
		// Defaults of other types are read as text, matching how put stores them; a null default
		// returns null for a missing key.
		return sp.getString(key, defaultValue == null ? null : String.valueOf(defaultValue));
	}

	public static void remove(Context context, String fileName, String key) {
		context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().remove(key).commit();
	}
}
