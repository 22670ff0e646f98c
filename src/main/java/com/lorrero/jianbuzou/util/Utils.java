/*
 * Reports whether no device still awaits binding, by reading the five Config.isNeedBind flags.
 */
package com.lorrero.jianbuzou.util;

import android.content.Context;

/**
 * 杂项工具
 */
public class Utils {

	/**
	 * 设备是否已绑定: 上传/连接时服务器报告未绑定会置 Config.isNeedBind* 标记,
	 * 绑定成功后清除; 没有待绑定的设备时返回true
	 */
	public static boolean hasBind(Context context) {
		// Any single flag set gives false. The context argument is not read.
		return !(Config.isNeedBindJBQ || Config.isNeedBindPW || Config.isNeedBindSW
				|| Config.isNeedBindBW || Config.isNeedBindBleJBQ);
	}
}
