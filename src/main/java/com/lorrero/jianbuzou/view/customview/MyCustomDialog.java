/*
 * A dialog with a title, a message and up to two buttons, laid out from my_custom_dialog in the
 * caller's style. The constructor gives both buttons one shared listener that dismisses.
 * setOnPositiveListener and setOnNegativeListener replace that listener outright, so a caller's
 * listener must close the dialog itself. The setters only change the text or visibility of views
 * that exist from construction on.
 */
package com.lorrero.jianbuzou.view.customview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorrero.jianbuzou.R;

/**
 * 标题 + 内容 + 按钮的提示框. buttonflag 为1时只有确定按钮, 为2时有确定和取消两个按钮.
 * 未设置监听的按钮点击后关闭对话框.
 */
public class MyCustomDialog extends Dialog {

	private TextView tvTitle;
	private TextView tvMessage;
	private Button btnPositive;
	private Button btnNegative;

	public MyCustomDialog(Context context, int style, int buttonflag) {
		super(context, style);
		setContentView(R.layout.my_custom_dialog);
		tvTitle = (TextView) findViewById(R.id.tv_mydialog_title);
		tvMessage = (TextView) findViewById(R.id.tv_mydialog_message);
		btnPositive = (Button) findViewById(R.id.btn_mydialog_positive);
		btnNegative = (Button) findViewById(R.id.btn_mydialog_negative);
		// One listener instance is shared by both buttons, and each click just dismisses.
		View.OnClickListener close = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		};
		btnPositive.setOnClickListener(close);
		btnNegative.setOnClickListener(close);
		// Any buttonflag other than 1 leaves the negative button visible, not only 2.
		if (buttonflag == 1) {
			btnNegative.setVisibility(View.GONE);
		}
	}

	/**
	 * Both setTitle overrides write into the layout's own title view rather than the window title.
	 */
	@Override
	public void setTitle(int titleId) {
		tvTitle.setText(titleId);
	}

	@Override
	public void setTitle(CharSequence title) {
		tvTitle.setText(title);
	}

	/**
	 * GONE removes the title and its space, so the message moves up.
	 */
	public void setTitleGone() {
		tvTitle.setVisibility(View.GONE);
	}

	public void setMessage(String message) {
		tvMessage.setText(message);
	}

	public void setMessage(int messageId) {
		tvMessage.setText(messageId);
	}

	public void setPositiveText(int textId) {
		btnPositive.setText(textId);
	}

	public void setPositiveText(String text) {
		btnPositive.setText(text);
	}

	public void setNegativeText(int textId) {
		btnNegative.setText(textId);
	}

	public void setNegativeText(String text) {
		btnNegative.setText(text);
	}

	/**
	 * Passing null also removes the default dismiss, leaving the button doing nothing on click.
	 */
	public void setOnPositiveListener(View.OnClickListener listener) {
		btnPositive.setOnClickListener(listener);
	}

	public void setOnNegativeListener(View.OnClickListener listener) {
		btnNegative.setOnClickListener(listener);
	}
}
