package com.lorrero.jianbuzou.myself.customview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lorrero.jianbuzou.R;

/**
 * 手机计步绑定确认框：显示提示文字，取消与确定按钮（unbind_dialog_negative/positive）交给调用方的OnClickListener
 */
public class UnBindAppPedoDialog extends Dialog {

	public UnBindAppPedoDialog(Context context, String msg, int type, View.OnClickListener listener) {
		super(context, R.style.myDialog);
		setContentView(R.layout.unbind_app_pedo_dialog);
		((TextView) findViewById(R.id.unbind_dialog_msg)).setText(msg);
		findViewById(R.id.unbind_dialog_negative).setOnClickListener(listener);
		findViewById(R.id.unbind_dialog_positive).setOnClickListener(listener);
	}
}
