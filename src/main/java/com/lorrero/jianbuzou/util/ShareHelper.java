/*
 * Shares a titled link or image through a ShareSDK platform and reports the outcome to a caller's
 * Handler. The helper registers itself as the platform's listener. A complete, error or cancel
 * callback then becomes a what=0 message whose arg1 is 1 only on success and whose obj is the text
 * to show.
 */
package com.lorrero.jianbuzou.util;

import java.util.HashMap;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * 分享到微信：结果以Message发给handler（arg1为1成功，否则obj为提示文字），
 * 成功后在handler线程通知AfterShareListener
 */
public class ShareHelper implements PlatformActionListener {

	public interface AfterShareListener {
		void hasShared();
	}

	private Context context;
	private Handler handler;
	private AfterShareListener listener;

	public ShareHelper(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	public void setListener(AfterShareListener listener) {
		this.listener = listener;
	}

	/**
	 * @param platformName 平台名，如WechatMoments.NAME
	 * @param sharePlat 分享方式，4为网页链接
	 */
	public void toWeichatShare(String platformName, String url, String content, String title, Bitmap bitmap,
			int sharePlat, String imagePath) {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(title);
		sp.setText(content);
		sp.setUrl(url);
		sp.setShareType(sharePlat);
		if (bitmap != null) {
			sp.setImageData(bitmap);
		}
		Platform plat = ShareSDK.getPlatform(context, platformName);
		plat.setPlatformActionListener(this);
		plat.share(sp);
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
		// Posted rather than called directly, so the listener runs on the handler's thread; it is
		// queued before the success message and so runs first.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.hasShared();
				}
			}
		});
		handler.sendMessage(handler.obtainMessage(0, 1, 0, "分享成功"));
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		handler.sendMessage(handler.obtainMessage(0, 0, 0, "分享失败"));
	}

	@Override
	public void onCancel(Platform platform, int action) {
		handler.sendMessage(handler.obtainMessage(0, 0, 0, "分享已取消"));
	}
}
