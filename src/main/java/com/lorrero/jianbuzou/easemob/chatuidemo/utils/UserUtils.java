/*
 * Fills chat views for a contact. The avatar comes from a URL or a bundled default image, and the
 * label is the nickname or, failing that, the id.
 */
package com.lorrero.jianbuzou.easemob.chatuidemo.utils;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrero.jianbuzou.LorreroApplication;
import com.lorrero.jianbuzou.R;
import com.lorrero.jianbuzou.util.PictureUtil;

/**
 * 聊天对象的头像与昵称显示
 */
public class UserUtils {

	/** 显示头像，没有地址时为默认头像 */
	public static void setUserAvatar(Context context, String username, String avatar, ImageView imageView) {
		// Both null and empty count as no avatar, so the head drawable is set directly and no load
		// starts.
		if (avatar == null || avatar.length() == 0) {
			imageView.setImageResource(R.drawable.head);
		} else {
			// The app-wide image loader shows the URL and is also given the head drawable, decoded
			// through PictureUtil.
			LorreroApplication.getFinalBitmap().display(imageView, avatar, null,
					PictureUtil.readBitMap(context, R.drawable.head));
		}
	}

	/** 显示昵称，没有昵称时显示环信 id */
	public static void setUserNick(Context context, String username, String nick, TextView textView) {
		// For example, nick "" with username "abc" shows "abc". A null nick behaves the same way.
		textView.setText(nick == null || nick.length() == 0 ? username : nick);
	}
}
