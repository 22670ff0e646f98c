/*
 * Runs the subclass's view lookup, data filling and listener setup right after setContentView(int)
 * inflates the layout, so the views exist when initView looks for them.
 */
package com.lorrero.jianbuzou.city;

import android.app.Dialog;
import android.content.Context;

/**
 * 选择对话框基类：子类在构造方法里调用 setContentView(layout) 后，
 * 依次执行 initView、initData、setListener。
 */
public abstract class AbsDialog extends Dialog {

	public AbsDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		initView();
		initData();
		setListener();
	}

	/** 查找控件 */
	protected abstract void initView();

	/** 填充数据 */
	protected abstract void initData();

	/** 设置监听 */
	protected abstract void setListener();
}
