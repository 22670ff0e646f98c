/*
 * Blurs a bitmap with a box average over each ARGB channel. Each of three rounds does a horizontal
 * pass into tmp and a vertical pass back into pix. The result is written into the returned bitmap,
 * which is the caller's own bitmap only when reuse is allowed and it is mutable.
 */
package com.lorrero.jianbuzou.myself.util;

import android.graphics.Bitmap;

/**
 * 图片模糊：对每个颜色通道做三遍方框模糊（先横后竖），近似高斯模糊
 */
public class FastBlur {

	/**
	 * @param sentBitmap       原图
	 * @param radius           模糊半径（像素），小于1时返回null
	 * @param canReuseInBitmap 为true时直接在原图上模糊，否则在副本上
	 */
	public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
		if (radius < 1) {
			return null;
		}
		Bitmap bitmap = canReuseInBitmap && sentBitmap.isMutable() ? sentBitmap
				: sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pix = new int[w * h];
		bitmap.getPixels(pix, 0, w, 0, 0, w, h);
		int[] tmp = new int[w * h];
		// Each round reads pix and writes tmp, then reads tmp and writes pix, so after the loop
		// pix holds the finished blur.
		for (int pass = 0; pass < 3; pass++) {
			boxBlur(pix, tmp, w, h, radius, true);
			boxBlur(tmp, pix, w, h, radius, false);
		}
		bitmap.setPixels(pix, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/** 一遍方框模糊：horizontal为true时沿行，否则沿列；边缘取最近的像素 */
	private static void boxBlur(int[] src, int[] dst, int w, int h, int r, boolean horizontal) {
		int lines = horizontal ? h : w;
		int len = horizontal ? w : h;
		int div = 2 * r + 1;
		for (int line = 0; line < lines; line++) {
			for (int i = 0; i < len; i++) {
				int a = 0, red = 0, green = 0, blue = 0;
				for (int k = -r; k <= r; k++) {
					// Edge clamp: with r=2 at i=0 the window reads positions 0,0,0,1,2, so border
					// pixels carry extra weight.
					int p = Math.min(len - 1, Math.max(0, i + k));
					int c = horizontal ? src[line * w + p] : src[p * w + line];
					a += c >>> 24;
					red += (c >> 16) & 0xff;
					green += (c >> 8) & 0xff;
					blue += c & 0xff;
				}
				// Integer division truncates each channel average; alpha was read with >>> so it
				// stays in 0 to 255 before shifting back.
				int out = ((a / div) << 24) | ((red / div) << 16) | ((green / div) << 8) | (blue / div);
				dst[horizontal ? line * w + i : i * w + line] = out;
			}
		}
	}
}
