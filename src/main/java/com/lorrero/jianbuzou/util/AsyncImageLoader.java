/*
 * Loads bitmaps by URL in the background, backed by an in-memory cache. loadDrawable returns a
 * cached bitmap at once; otherwise it returns null and downloads on a pool of five threads. The
 * result is then cached and delivered to the ImageCallback through handler. The cache map is
 * shared between the caller's thread and the pool threads, so every access to it is synchronized
 * on the map.
 */
package com.lorrero.jianbuzou.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncImageLoader {

    //用来缓存图片数据
    private HashMap<String, Bitmap> imageCache = new HashMap<>();

    //创建一个线程池 里面创建5个线程
    private ExecutorService executorService = Executors.newFixedThreadPool(5);

    /**
     * Bound to the looper of the thread that constructs the loader, so callbacks run on that
     * thread. Constructing the loader on a thread without a looper throws.
     */
    private final Handler handler = new Handler();

    /**
     * 核心方法
     * @param imageUrl 图片的地址
     * @param callback 回调接口
     * @return 默认返回null
     */
    public Bitmap loadDrawable(final String imageUrl,
                                     final ImageCallback callback) {

        //如果缓存过就从缓存中取出数据
        synchronized (imageCache) {
            if(imageCache.containsKey(imageUrl)){
                Bitmap b = imageCache.get(imageUrl);
                // A failed download is cached as null, so this check sends the next request for
                // that URL back to the network instead of returning the cached null.
                if(b != null){
                    Log.e("ImageLoader", "在缓存中找到图片了 " + imageUrl);
                    return b;
                }
            }
        }

        //启动一个 runnable 去执行这个逻辑
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    final Bitmap bmp = loadImageFromUrl(imageUrl);

                    synchronized (imageCache) {
                        // Stored even when bmp is null, and the callback still receives the null,
                        // so the caller sees the failed load.
                        imageCache.put(imageUrl, bmp);
                    }
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            callback.imageLoaded(bmp, imageUrl);
                        }
                    });
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        return null;
    }


    /**
     * Performs the same download as loadImageFromUrl but is public and never touches the cache.
     */
    public Bitmap loadImageFromUrl_N(String headpicurl) {
        Bitmap bmp=null;
        Log.e("ImageLoader", "在缓存中没有找到图片 " + headpicurl);
        boolean result=false;

        try{
            URL url=new URL(headpicurl);
            if (!result) {
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setDoInput(true);
                con.connect();
                InputStream is=con.getInputStream();
                bmp=BitmapFactory.decodeStream(is);
                is.close();
                Log.e("ImageLoader", "图片下载成功" + headpicurl);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bmp;
    }


    /**
     * 根据 headpicurl 从网络下载图片
     * @return
     */
    protected Bitmap loadImageFromUrl(String headpicurl) {
        // Returns null when the URL is malformed, the connection fails or the stream cannot be
        // decoded. Exceptions are printed, not thrown.
        Bitmap bmp=null;
        Log.e("ImageLoader", "在缓存中没有找到图片 " + headpicurl);
        boolean result=false;

        try{
            URL url=new URL(headpicurl);
            if (!result) {
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setDoInput(true);
                con.connect();
                InputStream is=con.getInputStream();
                bmp=BitmapFactory.decodeStream(is);
                is.close();
                Log.e("ImageLoader", "图片了下载成功" + headpicurl);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bmp;
    }

    /**
     * 接口, 这个接口用来时时更新加载过的图片
     *
     */
    public interface ImageCallback {
        public void imageLoaded(Bitmap imageDrawable, String imageUrl);
    }
}
