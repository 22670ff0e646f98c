/*
 * Binds a context and a file name so callers can set and get values by key alone. Each call goes
 * through SPUtils with the same type rules.
 */
package com.lorrero.jianbuzou.home.util;

import android.content.Context;

/**
 * 一个偏好设置文件的读写，交给SPUtils
 */
public class SharedPerferenceUtil {

	private Context context;
	private String fileName;

	public SharedPerferenceUtil(Context context, String fileName) {
		this.context = context;
		this.fileName = fileName;
	}

	public void setParam(String key, Object value) {
		SPUtils.put(context, fileName, key, value);
	}

	/**
	 * The result has the type of defaultValue, so callers cast it, for example (Integer)
	 * getParam("k", 0).
	 */
	public Object getParam(String key, Object defaultValue) {
		return SPUtils.get(context, fileName, key, defaultValue);
	}
}
