/*
 * A dialog with a title, an optional description and one button, built from login_dialog in the
 * loginDialog style. The button calls the ButtonListener if one is set and otherwise dismisses the
 * dialog, so a listener that wants the dialog closed must dismiss it itself. The other methods set
 * texts, show or hide the description, and shift the window.
 */
package com.lorrero.jianbuzou.view.customview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.lorrero.jianbuzou.R;

/**
 * 结果提示框: 标题、说明文字和一个按钮, 按钮点击交给 ButtonListener
 */
public class LoginDialog extends Dialog {

	private TextView tvTitle;
	private TextView tvDesc;
	private Button btn;
	private ButtonListener listener;

	public interface ButtonListener {
		void clickBtn();
	}

	public LoginDialog(Context context) {
		super(context, R.style.loginDialog);
		setContentView(R.layout.login_dialog);
		tvTitle = (TextView) findViewById(R.id.tv_logindialog_title);
		tvDesc = (TextView) findViewById(R.id.tv_logindialog_desc);
		btn = (Button) findViewById(R.id.btn_logindialog);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Setting a listener replaces the default dismiss behaviour entirely.
				if (listener != null) {
					listener.clickBtn();
				} else {
					dismiss();
				}
			}
		});
	}

	/**
	 * 对话框相对屏幕中心的偏移(像素)
	 */
	public void setpisition(int x, int y) {
		Window window = getWindow();
		if (window == null) {
			return;
		}
		WindowManager.LayoutParams lp = window.getAttributes();
		// These offsets are applied through the window's layout params, which are written back
		// with setAttributes.
		lp.x = x;
		lp.y = y;
		window.setAttributes(lp);
	}

	/**
	 * 设置标题和按钮文字
	 */
	public void changeView(String title, String buttonText) {
		tvTitle.setText(title);
		btn.setText(buttonText);
	}

	/**
	 * 设置说明文字(并显示)
	 */
	public void chaneDesc(String desc) {
		// Makes the description visible again in case hideView had set it to GONE.
		tvDesc.setVisibility(View.VISIBLE);
		tvDesc.setText(desc);
	}

	/**
	 * 隐藏说明文字
	 */
	public void hideView() {
		// GONE also frees the description's space, so the dialog shrinks.
		tvDesc.setVisibility(View.GONE);
	}

	/**
	 * Passing null restores the default of dismissing on click.
	 */
	public void setListener(ButtonListener listener) {
		this.listener = listener;
	}
}
