/*
 * Shows a confirmation dialog with the caller's message and sends clicks on both buttons to the
 * caller's listener. The dialog does not dismiss itself, so the listener has to.
 */
package com.lorrero.jianbuzou.myself.customview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lorrero.jianbuzou.R;

/**
 * 手机计步绑定的确认框：显示提示，按钮unbind_dialog_negative（以后再说）/unbind_dialog_positive（继续绑定）交给调用方处理
 */
public class UnBindAppPedoDialog extends Dialog {

	public UnBindAppPedoDialog(Context context, String msg, int type, View.OnClickListener listener) {
		super(context, R.style.update_dialog_style);
		setContentView(R.layout.unbind_app_pedo_dialog);
		((TextView) findViewById(R.id.unbind_dialog_msg)).setText(msg);
		// Both buttons share one listener, so the caller tells them apart by view id.
		findViewById(R.id.unbind_dialog_negative).setOnClickListener(listener);
		findViewById(R.id.unbind_dialog_positive).setOnClickListener(listener);
	}
}
