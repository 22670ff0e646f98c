/*
 * Base for the table classes. Each instance keeps its context and fetches the app-wide helper
 * once, when it is constructed.
 */
package com.lorrero.jianbuzou.db;

import android.content.Context;

import com.lorrero.jianbuzou.util.DatabaseHelperUtil;

/**
 * 本地表操作类的基类. dbhelper 是全应用共用的数据库帮助类,
 * 子类既用它打开数据库, 也把它当作同步锁.
 */
public abstract class Rootdb {

	protected Context context;
	protected DatabaseHelperUtil dbhelper;

	public Rootdb(Context context) {
		this.context = context;
		this.dbhelper = DatabaseHelperUtil.getInstance(context);
	}
}
