/*
 * Turns a decoded bitmap upright using the rotation recorded in the EXIF orientation tag of its
 * source file.
 */
package com.lorrero.jianbuzou.home.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * 图片处理
 */
public class BitmapUtilities {

	/**
	 * 按照片文件的EXIF方向旋转图片，使其正向显示；读不到方向时原样返回
	 */
	public static Bitmap reviewPicRotate(Bitmap bitmap, String path) {
		if (bitmap == null) {
			return null;
		}
		int degree = 0;
		try {
			ExifInterface exif = new ExifInterface(path);
			// Only the three pure rotations are handled; mirrored or unknown orientations leave
			// degree at 0, and the bitmap comes back unchanged.
			switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			// An unreadable file also leaves degree at 0, so the input bitmap is returned as is.
			e.printStackTrace();
		}
		if (degree == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		// Returns a new bitmap and does not recycle the input. At 90 or 270 degrees the sides
		// swap, so 400×300 becomes 300×400.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
