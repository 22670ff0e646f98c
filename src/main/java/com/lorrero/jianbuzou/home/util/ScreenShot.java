/*
 * Draws the activity's window decor view into a bitmap, writes it to a file as PNG, then recycles
 * the bitmap.
 */
package com.lorrero.jianbuzou.home.util;

import java.io.File;
import java.io.FileOutputStream;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * 截取界面存为PNG文件
 */
public class ScreenShot {

	/** 把activity当前显示的界面画到图片里，存入file */
	public static void shoot(Activity activity, File file) {
		View view = activity.getWindow().getDecorView();
		// Sizes are clamped to at least 1 because createBitmap throws on a zero side, as happens
		// before layout.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		try {
			// Creates any missing parent folders; a file with no parent throws here, is caught,
			// and nothing is written.
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			// Failures are only printed, and the caller is not told whether the file was written.
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		bitmap.recycle();
	}
}
