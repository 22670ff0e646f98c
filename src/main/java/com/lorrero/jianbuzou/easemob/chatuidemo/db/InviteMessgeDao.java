/*
 * Removes chat friend-request and group-invite records for one sender or group from the shared app
 * database.
 */
package com.lorrero.jianbuzou.easemob.chatuidemo.db;

import android.content.Context;

import com.lorrero.jianbuzou.util.DatabaseHelperUtil;

/**
 * 环信的好友申请与群邀请记录表
 */
public class InviteMessgeDao {

	public static final String TABLE_NAME = "easemob_invite_message";

	private DatabaseHelperUtil dbHelper;

	public InviteMessgeDao(Context context) {
		dbHelper = DatabaseHelperUtil.getInstance(context);
	}

	/** 删除某人（或群组）的申请记录 */
	public synchronized void deleteMessage(String from) {
		// synchronized locks this DAO instance; the Rootdb classes lock the helper instead.
		dbHelper.getWritableDatabase().delete(TABLE_NAME, "username=?", new String[] { from });
	}
}
