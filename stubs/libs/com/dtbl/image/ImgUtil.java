/*
 * Stand-in for the dtbl image helper jar, which no registry serves: fetches an image URL and
 * decodes it with BitmapFactory; null when it can't.
 */
package com.dtbl.image;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImgUtil {

    /** sampleSize below 1 decodes at full size. */
    public static Bitmap readImgFile(String url, int sampleSize) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15 * 1000);
            conn.setReadTimeout(15 * 1000);
            BitmapFactory.Options opt = new BitmapFactory.Options();
            if (sampleSize > 1) {
                opt.inSampleSize = sampleSize;
            }
            InputStream in = conn.getInputStream();
            try {
                return BitmapFactory.decodeStream(in, null, opt);
            } finally {
                in.close();
                conn.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
