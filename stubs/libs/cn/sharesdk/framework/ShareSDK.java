/*
 * Stand-in for the ShareSDK social-share library (no registry serves it): only the members the app
 * calls. There is no WeChat here, so a platform keeps what it was asked to share.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    public static void initSDK(Context context) {
    }

    public static Platform getPlatform(Context context, String name) {
        return new Platform(name);
    }
}
