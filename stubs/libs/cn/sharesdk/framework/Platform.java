/*
 * Stand-in for ShareSDK's Platform (see ShareSDK.java): share() hands the parameters to the
 * platform, which keeps them in sent (as the WeChat app would receive them), and reports success
 * to the listener.
 */
package cn.sharesdk.framework;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import android.graphics.Bitmap;

public class Platform {

    public static final int SHARE_IMAGE = 2;

    /** What each platform was handed, oldest first: the platform's name and its parameters. */
    public static final List<Object[]> sent = new ArrayList<Object[]>();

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

    public void share(ShareParams params) {
        if (params.getShareType() == SHARE_IMAGE && params.getImageData() == null) {
            if (listener != null) {
                listener.onError(this, 9, new IllegalArgumentException("no image"));
            }
            return;
        }
        sent.add(new Object[] { name, params });
        if (listener != null) {
            listener.onComplete(this, 9, new HashMap<String, Object>());
        }
    }

    public static class ShareParams {
        private String title;
        private String text;
        private String url;
        private int shareType;
        private Bitmap imageData;

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public int getShareType() {
            return shareType;
        }

        public void setImageData(Bitmap imageData) {
            this.imageData = imageData;
        }

        public Bitmap getImageData() {
            return imageData;
        }
    }
}
