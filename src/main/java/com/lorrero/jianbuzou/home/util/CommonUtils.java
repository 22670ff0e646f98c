package com.lorrero.jianbuzou.home.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 常用工具
 */
public class CommonUtils {

	/** 屏幕宽高（像素）：{宽, 高} */
	public static int[] getScreenWH(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new int[] { dm.widthPixels, dm.heightPixels };
	}
}
