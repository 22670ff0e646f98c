/*
 * Shows a fixed confirmation dialog whose two buttons both go to the caller's listener. That
 * listener tells them apart by view id and must dismiss the dialog itself.
 */
package com.lorrero.jianbuzou.myself.customview;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.lorrero.jianbuzou.R;

/**
 * 解绑设备的确认框：按钮unbind_dialog_negative（取消）/unbind_dialog_positive（解绑）交给调用方处理
 */
public class UnBindDialog extends Dialog {

	public UnBindDialog(Activity context, View.OnClickListener listener) {
		super(context, R.style.update_dialog_style);
		setContentView(R.layout.unbind_dialog);
		findViewById(R.id.unbind_dialog_negative).setOnClickListener(listener);
		findViewById(R.id.unbind_dialog_positive).setOnClickListener(listener);
	}
}
