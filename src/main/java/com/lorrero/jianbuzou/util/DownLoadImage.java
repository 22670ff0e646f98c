/*
 * Downloads an image on a background thread into the getPath directory and decodes it to confirm
 * it is a picture. Then, on the UI thread, it stores the name under "AD", deletes the previous
 * file and shows the image if there is a view. A failure at any step returns null and leaves the
 * preferences unchanged.
 */
package com.lorrero.jianbuzou.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载封面图片：execute(图片地址, 文件名)，存到封面页读取的目录（有sd卡时sdcard/download/，否则应用目录下ad/），
 * 成功后在偏好中记下文件名（"AD"）并删除之前的图片；imageView不为空时显示图片
 */
public class DownLoadImage extends AsyncTask<String, Void, Bitmap> {

	private ImageView imageView;
	private SharedPreferences sp;
	private String beforeName;
	private String fileName;

	public DownLoadImage(Context context, ImageView imageView, SharedPreferences sp, String beforeName) {
		this.imageView = imageView;
		this.sp = sp;
		this.beforeName = beforeName;
	}

	/** 封面图片所在目录，与ADActivity读取的相同 */
	public static String getPath() {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().toString() + "/download/";
		}
		return Environment.getDataDirectory().getPath() + File.separator + "data" + File.separator
				+ "com.lorrero.jianbuzou" + File.separator + "ad";
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		// Kept in a field so that onPostExecute can store it and compare it with beforeName.
		fileName = params[1];
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(params[0]).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			// Any response other than HTTP 200 stops before a file is created.
			if (conn.getResponseCode() != 200) {
				return null;
			}
			File dir = new File(getPath());
			dir.mkdirs();
			// The image is written directly under its final name; the decode afterwards tells a
			// usable file from a broken one.
			File file = new File(dir, fileName);
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			out.close();
			in.close();
			Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
			if (bitmap == null) {
				// An undecodable download is removed so no unreadable file stays in the directory.
				file.delete();
			}
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (bitmap == null) {
			return;
		}
		sp.edit().putString("AD", fileName).commit();
		// When the new name equals the old one, the old file was just overwritten, and deleting it
		// would remove the new image.
		if (beforeName != null && !beforeName.equals(fileName)) {
			new File(getPath(), beforeName).delete();
		}
		if (imageView != null) {
			imageView.setImageBitmap(bitmap);
		}
	}
}
