/*
 * Sets status 0 on a user's recommendation messages of one type in lorrero_recommendfriend, under
 * the shared dbhelper lock.
 */
package com.lorrero.jianbuzou.db;

import android.content.Context;

/**
 * 好友推荐表：推荐消息的状态
 */
public class RecommendFriendDB extends Rootdb {

	public RecommendFriendDB(Context context) {
		super(context);
	}

	/** 推荐消息从消息列表删除：状态改为 0 */
	public void updateRecommendStatus(Integer myuserid, String pmtype) {
		synchronized (dbhelper) {
			dbhelper.getWritableDatabase().execSQL(
					"update lorrero_recommendfriend set status=0 where myuserid=? and pmtype=?",
					new Object[] { myuserid, pmtype });
		}
	}
}
