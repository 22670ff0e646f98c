/*
 * Dialog with a title, an info line, a text field and two buttons, built from a layout in the
 * constructor. Confirm passes the trimmed input to the listener, or the hint when the input is
 * empty. Cancel calls the listener's cancel method. With no listener set, both buttons just close
 * the dialog; with a listener set, closing is left to it.
 */
package com.lorrero.jianbuzou.home.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrero.jianbuzou.R;

/**
 * 带输入框的确认框(如发送好友请求时填写附言). 确认时把输入内容交给监听,
 * 没有输入时用提示文字.
 */
public class CommonDialog extends Dialog {

	private TextView tvTitle;
	private TextView tvInfo;
	private EditText etInput;
	private Button btnCancle;
	private Button btnConfirm;
	/**
	 * Optional; once set, the dialog no longer closes itself on either button.
	 */
	private CallBackListener listener;

	public interface CallBackListener {
		void confirmListener(String text);

		void cancleListener();
	}

	public CommonDialog(Context context) {
		super(context, R.style.loginDialog);
		setContentView(R.layout.common_dialog);
		tvTitle = (TextView) findViewById(R.id.tv_commondialog_title);
		tvInfo = (TextView) findViewById(R.id.tv_commondialog_info);
		etInput = (EditText) findViewById(R.id.et_commondialog_input);
		btnCancle = (Button) findViewById(R.id.btn_commondialog_cancle);
		btnConfirm = (Button) findViewById(R.id.btn_commondialog_confirm);
		btnCancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.cancleListener();
				} else {
					dismiss();
				}
			}
		});
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = etInput.getText().toString().trim();
				// Input made only of spaces counts as empty, so "  " sends the hint; with no hint,
				// an empty string is sent.
				if (text.length() == 0 && etInput.getHint() != null) {
					text = etInput.getHint().toString();
				}
				if (listener != null) {
					// The dialog stays open after this call unless the listener dismisses it.
					listener.confirmListener(text);
				} else {
					dismiss();
				}
			}
		});
	}

	/**
	 * 标题文字和可见性(View.VISIBLE / View.GONE)
	 */
	public void setTiltle(String title, int visibility) {
		// Visibility takes View constants; View.GONE hides the title and frees its space.
		tvTitle.setText(title);
		tvTitle.setVisibility(visibility);
	}

	/**
	 * 说明文字和可见性
	 */
	public void setInfo(String info, int visibility) {
		tvInfo.setText(info);
		tvInfo.setVisibility(visibility);
	}

	/**
	 * 输入框的提示文字
	 */
	public void setHintInfo(String hint) {
		// The hint also serves as the answer sent on confirm when the field is left empty.
		etInput.setHint(hint);
	}

	public void setCancleText(String text) {
		btnCancle.setText(text);
	}

	public void setConfirmText(String text) {
		btnConfirm.setText(text);
	}

	public void setListener(CallBackListener listener) {
		this.listener = listener;
	}
}
