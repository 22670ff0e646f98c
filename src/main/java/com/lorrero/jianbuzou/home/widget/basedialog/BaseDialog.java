/*
 * Builds a configurable prompt dialog. getInstance stores the type and the listener, and the
 * bulid* setters record text, colours and resources, each returning the same instance so calls can
 * be chained. onCreateView applies the recorded values to the inflated layout. Clicks on the three
 * controls come back to onClick, which reports each one to the listener along with the type. Every
 * setter must run before the view is created, because the values are read only in onCreateView.
 */
package com.lorrero.jianbuzou.home.widget.basedialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrero.jianbuzou.R;

/**
 * 通用提示框：图标、标题、内容、确定/取消按钮和“跳过”文字，按bulid*设置后由调用方add显示。
 * 按钮不可点击(isClick为false)时确定按钮只作说明，取消按钮隐藏。
 */
public class BaseDialog extends DialogFragment implements View.OnClickListener {

	public interface BaseDialogListener {
		void ok(int type, int resultCode);

		void cancel(int type, int resultCode);

		void text_tiao(int type, int resultCode);
	}

	private int type;
	private BaseDialogListener listener;
	/**
	 * -1 marks a colour, size or resource as not set, so onCreateView keeps the layout's own
	 * value; an int colour of -1 is opaque white (0xFFFFFFFF), so that colour cannot be applied
	 * through these fields.
	 */
	private int background = -1;
	private String title, content, okText, cancelText;
	private int titleColor = -1, contentColor = -1, contentSize = -1, icon = -1;
	/**
	 * okClick decides whether the ok button gets a click listener, cancelClick whether the cancel
	 * button is shown at all, and hasTextView whether the tiao text is shown.
	 */
	private boolean okClick, cancelClick, hasTextView;
	private int okBackground = -1, okTextColor = -1, cancelBackground = -1, cancelTextColor = -1;

	/**
	 * The type is passed back unchanged in every listener call, so one listener can tell several
	 * dialogs apart; the result code it receives is 0 in all three callbacks.
	 */
	public static BaseDialog getInstance(int type, BaseDialogListener listener, Context context) {
		BaseDialog dialog = new BaseDialog();
		dialog.type = type;
		dialog.listener = listener;
		return dialog;
	}

	public BaseDialog bulidBackground(int color) {
		background = color;
		return this;
	}

	public BaseDialog bulidTitle(String title, int color) {
		this.title = title;
		titleColor = color;
		return this;
	}

	public BaseDialog bulidContent(String content, int color, int size) {
		this.content = content;
		contentColor = color;
		contentSize = size;
		return this;
	}

	public BaseDialog bulidIcon(int icon) {
		this.icon = icon;
		return this;
	}

	public BaseDialog bulidButtonOk(boolean isClick, int background, String text, int textColor) {
		okClick = isClick;
		okBackground = background;
		okText = text;
		okTextColor = textColor;
		return this;
	}

	public BaseDialog bulldhasTexview(Boolean has) {
		// A null Boolean counts as false instead of failing on unboxing.
		hasTextView = has != null && has;
		return this;
	}

	public BaseDialog bulidButtonCancel(boolean isClick, int background, String text, int textColor) {
		cancelClick = isClick;
		cancelBackground = background;
		cancelText = text;
		cancelTextColor = textColor;
		return this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.base_dialog, container, false);
		if (background != -1) {
			view.setBackgroundColor(background);
		}
		ImageView iv = (ImageView) view.findViewById(R.id.base_dialog_icon);
		if (icon != -1) {
			iv.setImageResource(icon);
		}
		TextView tvTitle = (TextView) view.findViewById(R.id.base_dialog_title);
		tvTitle.setText(title);
		if (titleColor != -1) {
			tvTitle.setTextColor(titleColor);
		}
		TextView tvContent = (TextView) view.findViewById(R.id.base_dialog_content);
		tvContent.setText(content);
		if (contentColor != -1) {
			tvContent.setTextColor(contentColor);
		}
		if (contentSize != -1) {
			tvContent.setTextSize(contentSize);
		}
		Button ok = (Button) view.findViewById(R.id.base_dialog_ok);
		ok.setText(okText);
		if (okBackground != -1) {
			ok.setBackgroundResource(okBackground);
		}
		if (okTextColor != -1) {
			ok.setTextColor(okTextColor);
		}
		if (okClick) {
			ok.setOnClickListener(this);
		}
		Button cancel = (Button) view.findViewById(R.id.base_dialog_cancel);
		cancel.setText(cancelText);
		if (cancelBackground != -1) {
			cancel.setBackgroundResource(cancelBackground);
		}
		if (cancelTextColor != -1) {
			cancel.setTextColor(cancelTextColor);
		}
		// The cancel listener is always attached, but the button can only be tapped while visible,
		// which cancelClick controls.
		cancel.setVisibility(cancelClick ? View.VISIBLE : View.GONE);
		cancel.setOnClickListener(this);
		TextView tiao = (TextView) view.findViewById(R.id.base_dialog_tiao);
		tiao.setVisibility(hasTextView ? View.VISIBLE : View.GONE);
		tiao.setOnClickListener(this);
		return view;
	}

	/** 关闭，状态已保存时也可调用（广播回调中） */
	public void dismissAllowingStateLoss() {
		// isAdded skips removal when the dialog is not attached; commitAllowingStateLoss lets the
		// removal go through after the host has saved its state, where a plain commit throws
		// IllegalStateException.
		if (isAdded()) {
			getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
		}
	}

	@Override
	public void onClick(View v) {
		// ok and cancel remove the dialog first and then call the listener; the tiao text only
		// reports the tap and leaves the dialog open.
		int id = v.getId();
		if (id == R.id.base_dialog_ok) {
			dismissAllowingStateLoss();
			listener.ok(type, 0);
		} else if (id == R.id.base_dialog_cancel) {
			dismissAllowingStateLoss();
			listener.cancel(type, 0);
		} else if (id == R.id.base_dialog_tiao) {
			listener.text_tiao(type, 0);
		}
	}
}
