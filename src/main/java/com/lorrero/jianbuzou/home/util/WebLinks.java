/*
 * Decides whether a link stays in the current WebView by comparing hosts, and hands other links to
 * an outside activity.
 */
package com.lorrero.jianbuzou.home.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 网页里的链接：本页主机上的链接留在本页的 WebView（页面可调用 control 桥），其他站点的链接交给外部浏览器打开。
 */
public class WebLinks {

	private static final String TAG = WebLinks.class.getSimpleName();

	/** 链接是否在本页地址的主机上（不分大小写）；本页地址为空时不算 */
	public static boolean onPageHost(String url, String pageUrl) {
		String host = Uri.parse(url).getHost();
		return host != null && pageUrl != null && host.equalsIgnoreCase(Uri.parse(pageUrl).getHost());
	}

	/** 用外部浏览器打开其他站点的链接 */
	public static void openOutside(Context context, String url) {
		try {
			// When no activity can open the link, the failure is only logged, and only while
			// LogC.isDebug is on.
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			LogC.v(TAG, "no activity for " + url);
		}
	}
}
