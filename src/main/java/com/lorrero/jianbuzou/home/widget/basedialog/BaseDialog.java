package com.lorrero.jianbuzou.home.widget.basedialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 通用提示框：图标、标题、内容、确定与"以后再说"按钮，可选"跳过"文字；按钮结果交给BaseDialogListener。
 * 用bulid*方法链式设置后由调用方加入FragmentManager显示。
 */
public class BaseDialog extends DialogFragment {

	public interface BaseDialogListener {
		void ok(int type, int resultCode);

		void cancel(int type, int resultCode);

		void text_tiao(int type, int resultCode);
	}

	private int type;
	private BaseDialogListener listener;
	private Context context;
	private int background = Color.WHITE;
	private String title, content, okText, cancelText;
	private int titleColor = Color.BLACK, contentColor = Color.DKGRAY, contentSize = 14;
	private int icon;
	private int okBackground = -1, okTextColor = -1, cancelBackground = -1, cancelTextColor = -1;
	private boolean hasText;

	public static BaseDialog getInstance(int type, BaseDialogListener listener, Context context) {
		BaseDialog dialog = new BaseDialog();
		dialog.type = type;
		dialog.listener = listener;
		dialog.context = context;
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

	/** @param cancelable 点对话框外是否关闭 */
	public BaseDialog bulidButtonOk(boolean cancelable, int background, String text, int textColor) {
		setCancelable(cancelable);
		okBackground = background;
		okText = text;
		okTextColor = textColor;
		return this;
	}

	public BaseDialog bulldhasTexview(Boolean hasText) {
		this.hasText = hasText != null && hasText;
		return this;
	}

	public BaseDialog bulidButtonCancel(boolean show, int background, String text, int textColor) {
		cancelBackground = background;
		cancelText = show ? text : null;
		cancelTextColor = textColor;
		return this;
	}

	/** 关闭，界面状态已保存后也可调用 */
	public void dismissAllowingStateLoss() {
		if (getDialog() != null) {
			getDialog().dismiss();
		}
		if (getFragmentManager() != null && isAdded()) {
			getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context c = context != null ? context : getActivity();
		LinearLayout root = new LinearLayout(c);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER_HORIZONTAL);
		root.setBackgroundColor(background);
		root.setPadding(24, 24, 24, 24);
		if (icon != 0) {
			ImageView iv = new ImageView(c);
			iv.setImageResource(icon);
			root.addView(iv);
		}
		root.addView(text(c, title, titleColor, 18));
		root.addView(text(c, content, contentColor, contentSize));
		Button ok = button(c, okText, okBackground, okTextColor);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissAllowingStateLoss();
				listener.ok(type, 0);
			}
		});
		root.addView(ok);
		if (cancelText != null) {
			Button cancel = button(c, cancelText, cancelBackground, cancelTextColor);
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismissAllowingStateLoss();
					listener.cancel(type, 0);
				}
			});
			root.addView(cancel);
		}
		if (hasText) {
			TextView skip = text(c, "跳过", Color.GRAY, 14);
			skip.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.text_tiao(type, 0);
				}
			});
			root.addView(skip);
		}
		return root;
	}

	private static TextView text(Context c, String s, int color, int size) {
		TextView tv = new TextView(c);
		tv.setText(s);
		tv.setTextColor(color);
		tv.setTextSize(size);
		tv.setGravity(Gravity.CENTER);
		return tv;
	}

	/** background、textColor为-1时用默认 */
	private Button button(Context c, String s, int background, int textColor) {
		Button b = new Button(c);
		b.setText(s);
		if (background != -1) {
			b.setBackgroundResource(background);
		}
		if (textColor != -1) {
			b.setTextColor(textColor);
		}
		return b;
	}
}
