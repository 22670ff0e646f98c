/*
 * Stores one int per feature name in a private preferences file; an unseen feature reads 0, and
 * saves commit synchronously before returning.
 */
package com.lorrero.jianbuzou.util;

import android.content.Context;

/**
 * 新功能引导层：记下各功能的引导是否已显示过（0未显示）
 */
public class StartNewFunctionLead {

	private static final String PREFS = "start_new_function_lead";

	public int getStartNFLStatus(Context context, String function) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(function, 0);
	}

	public void saveIsStartNFL(Context context, String function, int status) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(function, status).commit();
	}
}
