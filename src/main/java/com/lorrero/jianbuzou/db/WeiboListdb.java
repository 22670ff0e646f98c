/*
 * Deletes group feed rows by group id, under the shared dbhelper lock.
 */
package com.lorrero.jianbuzou.db;

import android.content.Context;

/**
 * 群组动态表：按群 id 删除
 */
public class WeiboListdb extends Rootdb {

	public WeiboListdb(Context context) {
		super(context);
	}

	public void delecte(Integer qunid) {
		synchronized (dbhelper) {
			// A null qunid is bound as the text "null".
			dbhelper.getWritableDatabase().delete("lorrero_weibolist", "qunid=?",
					new String[] { String.valueOf(qunid) });
		}
	}
}
