/*
 * Helpers for share images: a cache folder to hold them, downscaled decoding, and deletion.
 */
package com.lorrero.jianbuzou.home.util;

import java.io.File;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lorrero.jianbuzou.LorreroApplication;

/**
 * 分享用的截图文件：存放目录、按尺寸缩小读取、删除
 */
public class ShareUtils {

	/** 截图存放目录（以/结尾） */
	public static String initPath() {
		Context context = LorreroApplication.getAppContext();
		// Falls back to the internal cache when external storage is unavailable.
		File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
		File share = new File(dir, "share");
		share.mkdirs();
		return share.getAbsolutePath() + "/";
	}

	/** 读取图片，缩到不超过width×height（按2的倍数取样） */
	public static Bitmap compressBySize(String path, int width, int height) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// Doubles the sample while halving once more still stays at or above the target on either
		// side. For a 4000×3000 file with a 1000×1000 target, the sample goes 1, 2, 4 and gives
		// 1000×750. Width and height must be positive.
		while (opts.outWidth / (sample * 2) >= width || opts.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	public static void delete(String path) {
		// Null is ignored, and a failed delete is not reported.
		if (path != null) {
			new File(path).delete();
		}
	}
}
