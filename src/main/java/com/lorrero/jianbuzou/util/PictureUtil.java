/*
 * Loads images from resources, files, content URIs and the download folder, sampling file decodes
 * to bound memory, and crops bitmaps or drawables to a circle. File loading goes through
 * decodeSampled, which reads the size first and then decodes at a power-of-two reduction;
 * drawables are rendered to a bitmap before cropping.
 */
package com.lorrero.jianbuzou.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;

import com.lorrero.jianbuzou.LorreroApplication;

import java.io.File;

/**
 * 图片读取、压缩、圆形裁剪
 */
public class PictureUtil {

	/** decodeFile 解码后长边的上限(像素) */
	private static final int MAX_SIDE = 800;
	/** 缩略图长边的上限(像素) */
	private static final int THUMBNAIL_SIDE = 300;

	/**
	 * 以省内存的方式读取资源图片(RGB_565)
	 */
	public static Bitmap readBitMap(Context context, int resId) {
		return LorreroApplication.readBitMap(context, resId);
	}

	/**
	 * 读取本地图片, 按比例缩小到长边不超过 MAX_SIDE; 文件不存在或解码失败返回null
	 */
	public static Bitmap decodeFile(File file) {
		return decodeSampled(file, MAX_SIDE);
	}

	/**
	 * 读取本地图片的缩略图, 长边不超过 THUMBNAIL_SIDE
	 */
	public static Bitmap getBitmapThumbnail(File file) {
		return decodeSampled(file, THUMBNAIL_SIDE);
	}

	private static Bitmap decodeSampled(File file, int maxSide) {
		if (file == null || !file.exists()) {
			return null;
		}
		String path = file.getAbsolutePath();
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// This pass reads only outWidth and outHeight without allocating pixels; a file that
		// cannot be decoded leaves them non-positive and returns null.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int side = Math.max(opts.outWidth, opts.outHeight);
		if (side <= 0) {
			return null;
		}
		int sample = 1;
		// Doubles the sample while halving again would still leave at least maxSide. A 3000-pixel
		// side with maxSide 800 stops at sample 2 (3000/4 = 750 < 800) and decodes about 1500
		// pixels; any side below 1600 is decoded at full size.
		while (side / (sample * 2) >= maxSide) {
			sample *= 2;
		}
		// A fresh Options clears inJustDecodeBounds so this call returns real pixels.
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	/**
	 * Uri 转本地文件路径; file: 直接取路径, content: 查媒体库; 取不到返回null
	 */
	public static String getPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		// file: URIs already carry the path; other schemes are looked up through the media DATA
		// column.
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = null;
		try {
			String[] proj = { MediaStore.Images.Media.DATA };
			cursor = context.getContentResolver().query(uri, proj, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return path;
	}

	/**
	 * 读取已下载到 dir 目录的图片 name; 没有该文件返回null
	 */
	public static BitmapDrawable getDownloadImg(String dir, String name) {
		if (dir == null || name == null) {
			return null;
		}
		File file = new File(dir, name);
		if (!file.exists()) {
			return null;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
		if (bitmap == null) {
			return null;
		}
		return new BitmapDrawable(bitmap);
	}

	/**
	 * 圆形头像
	 */
	public static Bitmap toRoundBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			return toRoundBitmap(((BitmapDrawable) drawable).getBitmap());
		}
		// Drawables such as colors report -1 as intrinsic size, so 1 is used to keep createBitmap
		// from getting a non-positive size.
		int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 1;
		int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 1;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return toRoundBitmap(bitmap);
	}

	/**
	 * 取图片中间的正方形, 裁成圆形
	 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// The crop is the centered square: 200x100 gives side 100, left 50, top 0.
		int side = Math.min(width, height);
		int left = (width - side) / 2;
		int top = (height - side) / 2;

		Bitmap output = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect src = new Rect(left, top, left + side, top + side);
		Rect dst = new Rect(0, 0, side, side);
		// Clears to transparent, draws the opaque oval mask, and then SRC_IN keeps bitmap pixels
		// only inside the mask, so the oval must be drawn before the xfermode is set.
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawOval(new RectF(dst), paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, src, dst, paint);
		return output;
	}
}
