package com.lorrero.jianbuzou.compete.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.webkit.WebView;

/**
 * 比赛详情页（网页）。分享菜单在flag为1时截取这里的网页而不是当前界面
 */
public class CompeteDetailsActivity extends Activity {

	/** 1：正在比赛详情页 */
	public static int flag = 0;
	private static WebView webView;

	/** 截取比赛详情网页 */
	public static Bitmap captureWebView() {
		if (webView == null) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(Math.max(webView.getWidth(), 1), Math.max(webView.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		webView.draw(new Canvas(bitmap));
		return bitmap;
	}
}
