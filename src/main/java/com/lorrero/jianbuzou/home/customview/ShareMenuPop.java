/*
 * Bottom dialog with two buttons that share an image to WeChat chat or WeChat Moments through
 * ShareSDK. A tap dismisses the dialog, takes the image from CompeteDetailsActivity.captureWebView
 * when that activity's flag is 1 and otherwise from a screenshot saved to a new timestamped file,
 * then sends it as an image share. The dialog is its own PlatformActionListener, and each of the
 * three outcomes deletes the file named by the static pngpath; success also shows a message.
 */
package com.lorrero.jianbuzou.home.customview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.lorrero.jianbuzou.R;
import com.lorrero.jianbuzou.compete.activity.CompeteDetailsActivity;
import com.lorrero.jianbuzou.home.util.ScreenShot;
import com.lorrero.jianbuzou.home.util.ShareUtils;
import com.lorrero.jianbuzou.home.util.SimpleHUD;

import java.io.File;
import java.util.HashMap;

/**
 * 分享菜单
 * 
 */
public class ShareMenuPop extends Dialog implements View.OnClickListener,
		PlatformActionListener {
	/**
	 * Static, so the latest screenshot path is shared by every instance and by the share
	 * callbacks.
	 */
	public static String pngpath;
	private ImageView mWeChat;
	private ImageView mFriends;
	private Context mContext;
	private LinearLayout mPart;
	private int mWidth;
	private Bitmap bitmap = null;

	public ShareMenuPop(Activity context, int width) {
		super(context, R.style.MyDialogStyleBottom);
		mContext = context;
		mWidth = width;
		setContentView(R.layout.share);
		// The SDK is initialized here, before share looks up any platform.
		ShareSDK.initSDK(context);
		mWeChat = (ImageView) findViewById(R.id.id_iv_wechat);
		mFriends = (ImageView) findViewById(R.id.id_iv_WechatFriends);
		mPart = (LinearLayout) findViewById(R.id.shart_part);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mPart
				.getLayoutParams();
		// The share panel is forced to the width passed in.
		params.width = mWidth;
		mPart.setLayoutParams(params);
		mWeChat.setOnClickListener(this);
		mFriends.setOnClickListener(this);

		setCanceledOnTouchOutside(true);
	}

	private void share(String name, String url, String content, String title,
			Bitmap bitmap) {
		Platform.ShareParams sp = new Platform.ShareParams();
		if (title != null) { // 标题
			sp.setTitle(title);
		}

		if (content != null) { // 分享文本
			sp.setText(content);
		}

		// Null title, text, url or bitmap are left unset; the share type is always image.
		sp.setShareType(Platform.SHARE_IMAGE);

		if (url != null) { // 链接
			sp.setUrl(url);
		}

		if (bitmap != null) { // 图片数据
			sp.setImageData(bitmap);
		}

		// Results come back to onComplete, onError or onCancel on this object.
		Platform plat = ShareSDK.getPlatform(mContext, name);
		plat.setPlatformActionListener(this);
		plat.share(sp);
	}

	@Override
	public void onCancel(Platform arg0, int arg1) {

		ShareUtils.delete(pngpath);
	}

	@Override
	public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
		// 分享成功
		SimpleHUD.showSuccessMessage(mContext, R.string.share_success);
		ShareUtils.delete(pngpath);

	}

	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {

		ShareUtils.delete(pngpath);

	}

	@Override
	public void onClick(View v) {
		dismiss();
		Bitmap mBitmap = null;
		// 1 selects the web view capture from CompeteDetailsActivity instead of a screenshot.
		if(CompeteDetailsActivity.flag==1){
			mBitmap=CompeteDetailsActivity.captureWebView();
		}else{
			mBitmap = makeBitmap((Activity) mContext);
		}
		switch (v.getId()) {
		case R.id.id_iv_wechat: {
			share(Wechat.NAME, null, "说点什么吧~", "我的数据图分享", mBitmap);
			break;
		}

		case R.id.id_iv_WechatFriends:
			share(WechatMoments.NAME, null, "说点什么吧~", "我的数据图分享", mBitmap);
			break;

		default:
			break;
		}

	}

	public Bitmap makeBitmap(final Activity context) {

		try {
			// runOnUiThread runs the block at once when already on the UI thread, as from onClick,
			// so bitmap is set before it is returned.
			context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Timestamped name under the share folder, so each capture gets a new file for
					// the callbacks to delete.
					pngpath = ShareUtils.initPath()
							+ System.currentTimeMillis() + ".png";
					ScreenShot.shoot(context, new File(pngpath));
					bitmap = ShareUtils.compressBySize(pngpath, 800, 1280);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;

	}

}
