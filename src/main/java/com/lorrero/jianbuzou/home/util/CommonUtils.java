/*
 * Reads the screen size in pixels from the context's resource display metrics.
 */
package com.lorrero.jianbuzou.home.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 常用工具：屏幕尺寸
 */
public class CommonUtils {

	/** 屏幕宽度（像素） */
	public static int getScreenWidth(Context context) {
		// These values follow the current orientation.
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	/** 屏幕高度（像素） */
	public static int getScreenHeight(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.heightPixels;
	}

	/** 屏幕宽高（像素）：{宽, 高} */
	public static int[] getScreenWH(Context context) {
		// Index 0 holds the width and index 1 the height, so a portrait phone might give {1080,
		// 1920}.
		return new int[] { getScreenWidth(context), getScreenHeight(context) };
	}
}
