/* Stand-in for ShareSDK's WeChat chat platform (see cn/sharesdk/framework/ShareSDK.java): its name. */
package cn.sharesdk.wechat.friends;

public class Wechat {
    public static final String NAME = "Wechat";
}
