/* Stand-in for ShareSDK's Platform (see ShareSDK.java). */
package cn.sharesdk.framework;

import java.util.HashMap;

import android.graphics.Bitmap;

public class Platform {

    public static final int SHARE_TEXT = 1;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_SHARE = 9;

    /** The content of one share. */
    public static class ShareParams {
        public String platform;
        public String title;
        public String text;
        public String url;
        public int shareType;
        public Bitmap imageData;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public void setImageData(Bitmap imageData) {
            this.imageData = imageData;
        }
    }

    private final String name;
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike ShareSDK, nothing is sent anywhere: the params are only appended to ShareSDK.shared,
     * and onComplete runs at once on this thread with an empty map, so onError and onCancel are
     * never called.
     */
    public void share(ShareParams params) {
        params.platform = name;
        synchronized (ShareSDK.shared) {
            ShareSDK.shared.add(params);
        }
        if (listener != null) {
            listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
        }
    }
}
