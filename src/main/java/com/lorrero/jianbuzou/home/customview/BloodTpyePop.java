/*
 * Builds a half-screen-wide drop-down popup from the blood_type_popup layout. Clicks on its
 * container and on its three text items all go to the one OnClickListener the caller supplies. A
 * touch released below the container's bottom dismisses the popup, and showPopupWindow switches it
 * between shown and dismissed.
 */
package com.lorrero.jianbuzou.home.customview;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorrero.jianbuzou.R;

public class BloodTpyePop extends PopupWindow {

	private View view;
	private int h, w;
	private LinearLayout ll_bloodType;
	/**
	 * Public so the caller's click handler can compare the clicked view against them or change
	 * their text.
	 */
	public TextView tv_baseBlood, tv_morningBlood, tv_nightBlood;

	public BloodTpyePop(Activity context, View.OnClickListener onClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.blood_type_popup, null);
		h = context.getWindowManager().getDefaultDisplay().getHeight();
		w = context.getWindowManager().getDefaultDisplay().getWidth();

		ll_bloodType = (LinearLayout) view.findViewById(R.id.ll_bloodType);
		tv_baseBlood = (TextView) view.findViewById(R.id.tv_baseBlood);
		tv_morningBlood = (TextView) view.findViewById(R.id.tv_morningBlood);
		tv_nightBlood = (TextView) view.findViewById(R.id.tv_nightBlood);

		ll_bloodType.setOnClickListener(onClick);
		tv_baseBlood.setOnClickListener(onClick);
		tv_morningBlood.setOnClickListener(onClick);
		tv_nightBlood.setOnClickListener(onClick);

		// 设置弹出窗体的View
		this.setOutsideTouchable(false);
		this.setContentView(view);
		// 设置弹出窗体的宽
		this.setWidth(w / 2);
		// 设置弹出窗体的高
		this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(0xFFFFFF);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		view.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				// Compares the release point, in the root view's coordinates, with the bottom edge
				// of ll_bloodType. A release below that edge closes the popup.
				int height = view.findViewById(R.id.ll_bloodType).getBottom();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y > height) {
						dismiss();
					}
				}
				// Returns true, so the root view consumes every touch it receives, including down
				// and move events.
				return true;
			}
		});

	}

	/**
	 * 弹出选择列表
	 *
	 * @param parent
	 *            用于关联弹出列表的父view
	 */
	public void showPopupWindow(View parent) {
		if (!this.isShowing()) {
			// 以下拉方式显示popupwindow
			this.showAsDropDown(parent, w / 4, 0);
		} else {
			this.dismiss();
		}
	}
}
