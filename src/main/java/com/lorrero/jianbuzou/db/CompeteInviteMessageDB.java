/*
 * Table access for competition invite messages, with nothing beyond the shared base.
 */
package com.lorrero.jianbuzou.db;

import android.content.Context;

/**
 * 比赛邀请消息表（消息列表只创建它）
 */
public class CompeteInviteMessageDB extends Rootdb {

	public CompeteInviteMessageDB(Context context) {
		super(context);
	}
}
