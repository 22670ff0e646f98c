/*
 * Marks as read, or removes, a user's info messages of one subtype in lorrero_infoshow, each under
 * the shared dbhelper lock.
 */
package com.lorrero.jianbuzou.db;

import android.content.Context;

/**
 * 资讯消息表（健康知识等）：按用户与资讯子类型记录已读状态
 */
public class InfoShowDB extends Rootdb {

	public InfoShowDB(Context context) {
		super(context);
	}

	/** 某子类型的资讯设为已读 */
	public void updatestatus(int userid, String pmtype) {
		synchronized (dbhelper) {
			// status 0 means read. Rows already at 0 are simply rewritten.
			dbhelper.getWritableDatabase().execSQL("update lorrero_infoshow set status=0 where userid=? and pmtype=?",
					new Object[] { userid, pmtype });
		}
	}

	/** 删除某子类型的全部资讯 */
	public void delectAll(int userid, String pmtype) {
		synchronized (dbhelper) {
			dbhelper.getWritableDatabase().delete("lorrero_infoshow", "userid=? and pmtype=?",
					new String[] { String.valueOf(userid), pmtype });
		}
	}
}
