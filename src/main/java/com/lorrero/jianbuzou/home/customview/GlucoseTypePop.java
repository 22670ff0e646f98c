/*
 * Dropdown for picking a blood glucose reading type: it inflates eight type labels plus their
 * container and gives each the caller's click listener, which tells the choice apart by the
 * clicked view. The window is half the screen wide, wraps its content height, takes focus and has
 * a fully transparent background. showPopupWindow toggles it under an anchor view, and a release
 * below the ll_bloodType view also dismisses it.
 */
package com.lorrero.jianbuzou.home.customview;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorrero.jianbuzou.R;

/**
 * 血糖类型的选择的弹窗
 * 
 */
public class GlucoseTypePop extends PopupWindow {
	private LinearLayout ll_glucoseType;
	public TextView tv_base;
	public TextView  tv_emptystomach;
	public TextView tv_afterbreakfast;
	public TextView tv_beforelunch;
	public TextView tv_afterlunch;
	public TextView tv_beforedinner ;
	public TextView tv_afterdinner;
	public  TextView tv_night;

	private View view;
	private int h;
	private int w;

	public GlucoseTypePop(Activity context,
			View.OnClickListener itemsOnClick) {
		super(context);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.glucose_type_popup, null);
		// Screen size from the default display; w sets the window width and the drop-down offset.
		h = context.getWindowManager().getDefaultDisplay().getHeight();
		w = context.getWindowManager().getDefaultDisplay().getWidth();
		ll_glucoseType = (LinearLayout) view.findViewById(R.id.ll_glucoseType);
		tv_base = (TextView) view.findViewById(R.id.tv_base);
		tv_emptystomach = (TextView) view.findViewById(R.id.tv_emptystomach);
		tv_afterbreakfast = (TextView) view.findViewById(R.id.tv_afterbreakfast);
		tv_beforelunch =  (TextView) view.findViewById(R.id.tv_beforelunch);
		tv_afterlunch= (TextView) view.findViewById(R.id.tv_afterlunch);
		tv_beforedinner = (TextView) view.findViewById(R.id.tv_beforedinner);
		tv_afterdinner = (TextView) view.findViewById(R.id.tv_afterdinner);
		tv_night = (TextView) view.findViewById(R.id.tv_night);

		ll_glucoseType.setOnClickListener(itemsOnClick);
		tv_base.setOnClickListener(itemsOnClick);
		tv_emptystomach.setOnClickListener(itemsOnClick);
		tv_afterbreakfast.setOnClickListener(itemsOnClick);
		tv_beforelunch.setOnClickListener(itemsOnClick);
		tv_afterlunch.setOnClickListener(itemsOnClick);
		tv_beforedinner.setOnClickListener(itemsOnClick);
		tv_afterdinner.setOnClickListener(itemsOnClick);
		tv_night.setOnClickListener(itemsOnClick);
		//不设置点击消失
		this.setOutsideTouchable(false);
		this.setContentView(view);
		// 设置弹出窗体的宽
		this.setWidth(w / 2);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置窗口背景，透明度
		ColorDrawable dw = new ColorDrawable(0x00FFFFFF);
		// Alpha 0 makes the background fully transparent.
		this.setBackgroundDrawable(dw);
		view.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// A release below the bottom of ll_bloodType dismisses; all touches are consumed.
				int ll_bloodType = view.findViewById(R.id.ll_bloodType)
						.getBottom();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y > ll_bloodType) {
						dismiss();
					}
				}
				return true;
			}
		});
	}

	public void showPopupWindow(View parent) {
		// Calling again while showing closes the window, so one anchor works as an open/close
		// switch.
		if (!this.isShowing()) {

          // Shifted right by a quarter screen width; with the window half the screen wide, it is
          // centered when the anchor starts at the left edge.
          showAsDropDown(parent, w / 4, 0);
		} else {
			this.dismiss();
		}
	}
}
