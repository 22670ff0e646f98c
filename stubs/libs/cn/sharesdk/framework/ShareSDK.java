/*
 * Stand-in for the ShareSDK share library (cn.sharesdk), which no registry serves: only the
 * members the app calls. There is no WeChat here: a platform "shares" by keeping what it was
 * given (ShareSDK.shared) and telling its listener the share completed.
 */
package cn.sharesdk.framework;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;

public class ShareSDK {

    /** What was shared since the start, in order, as the platforms received it. */
    public static final List<Platform.ShareParams> shared = new ArrayList<Platform.ShareParams>();

    public static void initSDK(Context context) {
    }

    public static Platform getPlatform(Context context, String name) {
        return new Platform(name);
    }
}
