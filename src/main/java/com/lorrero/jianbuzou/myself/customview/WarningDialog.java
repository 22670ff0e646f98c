/*
 * Shows a fixed warning dialog that a touch outside it cannot close, and hands clicks on its two
 * buttons to the caller's listener.
 */
package com.lorrero.jianbuzou.myself.customview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.lorrero.jianbuzou.R;

/**
 * 计步器电量低提示框：继续同步（waring_dialog_negative）或取消同步（waring_dialog_positive），
 * 按钮点击交给调用方处理
 */
public class WarningDialog extends Dialog {

	public WarningDialog(Context context, View.OnClickListener listener) {
		super(context, R.style.loginDialog);
		setContentView(R.layout.warning_dialog);
		// Only touches outside the dialog are disabled, so the back key can still cancel it.
		setCanceledOnTouchOutside(false);
		findViewById(R.id.waring_dialog_negative).setOnClickListener(listener);
		findViewById(R.id.waring_dialog_positive).setOnClickListener(listener);
	}
}
