/*
 * Shows a drop-down popup holding one full-width button per string passed in, and the popup is
 * half the screen wide. Touching an item recolours all buttons so that only the touched one is
 * highlighted. Lifting the finger reports the item's index and the container to the registered
 * OnClickPopItemListener. The first item is highlighted at construction, and showPopupWindow
 * switches the popup between shown and dismissed.
 */
package com.lorrero.jianbuzou.home.customview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.lorrero.jianbuzou.R;

public class BaseTopPop extends PopupWindow {

	private LinearLayout menuView;

	/**
	 * Screen width in pixels, read once in the constructor; half of it is the popup width and a
	 * quarter is the drop-down x offset.
	 */
	private int wScreen=0;
	
	@SuppressLint({"InflateParams", "NewApi"})
	@TargetApi(8)
	public BaseTopPop(final Activity context, String[] params) {

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		menuView = (LinearLayout) inflater.inflate(
				R.layout.base_type_pop, null);
		
		wScreen=context.getWindowManager().getDefaultDisplay().getWidth();

		// Each button keeps its array index as pos, so selectedPosition in the callback follows
		// the order of params.
		for (int i = 0; i < params.length; i++) {

			Button popItem	 = new Button(context);

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			// Six dp of top and bottom padding, converted to pixels for this display's density.
			popItem.setPadding(0, calculateDpToPx(6, context),
					0, calculateDpToPx(6, context));
			popItem.setTextSize(20);

			popItem.setLayoutParams(lp);
			popItem.setGravity(Gravity.CENTER);
			popItem.setText(params[i]);

			popItem.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.head_type_bg_color_selector));
			
			final int pos = i;

			

			popItem.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Runs on every touch event, not only on a tap, so the item lights up as soon
					// as the finger goes down. OnClickPopItemListener must have been called before
					// a finger is lifted, because ACTION_UP calls the stored listener directly.
					displayIndecatorForItemText(menuView, pos, context,R.color.white,R.color.yellow);
					if (event.getAction() == MotionEvent.ACTION_UP) {
						mClickPopItemListener.onClickPopItem(menuView, pos);
					}
					// Returning false leaves the event to the Button, so its own pressed handling
					// still runs.
					return false;
				}
			});
			menuView.addView(popItem);

		}
		//默认选中第一项
		displayIndecatorForItemText(menuView, 0, context,R.color.white,R.color.yellow);
		// 设置弹出窗体的View
		this.setOutsideTouchable(false);
		this.setContentView(menuView);
		// 设置弹出窗体的宽
		this.setWidth(wScreen/2);
		// 设置弹出窗体的高
		this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(0xFFFFFF);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		menuView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				// Takes the height of the last button as the threshold, so params must not be
				// empty. An ACTION_UP whose y, relative to menuView, is greater than that height
				// dismisses the popup.
				int height = menuView.getChildAt(
						menuView.getChildCount() - 1).getHeight();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y > height) {
						dismiss();
					}
				}
				return false;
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
		// Each call flips the state, and a call while the popup is showing dismisses it. With a
		// 1080 px screen the popup is 540 px wide, shifted 270 px right of parent's left edge and
		// 10 px up over its bottom.
		if (!this.isShowing()) {
			// 以下拉方式显示popupwindow
			this.showAsDropDown(parent, wScreen/4, -10);
		} else {
			this.dismiss();
		}
	}
	
	/**
	 * Highlights the item at the given position and resets all other items
	 * to the default style.
	 * 
	 * @param position
	 *            - int, index of the currently selected item
	 * @param context
	 *            - Context, used to look up color resources
	 */

	// Sets that particular text unique/different from others
	// By its index
	public void displayIndecatorForItemText(ViewGroup parent, int position,
			Context context, int color1,int color2) {
		// Total items present inside parent
		int count = parent.getChildCount();

		// Initially set every text's style
		// To default (ie : non-selected)
		for (int i = 0; i < count; i++) {
			// Every button is first reset to color1 text on the dialog background colour, and then
			// the chosen one gets color2 and the item colour, so one item looks selected at a
			// time.
			Button current = (Button)menuView.getChildAt(i);
			current.setTextColor(context.getResources().getColorStateList(color1));
			current.setBackgroundColor(context.getResources().getColor(R.color.dialog_background_pop));
		}

		// Highlights currently selected text
		((Button)menuView.getChildAt(position)).setTextColor(context
				.getResources().getColorStateList(color2));
		((Button)menuView.getChildAt(position)).setBackgroundColor(context
				.getResources().getColor(R.color.dialog_pop_item));
	}
	
	private int calculateDpToPx(int padding_in_dp, Context context) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Rounds to the nearest pixel. For example, 6 dp at density 1.5 gives 9 + 0.5 = 9.5, which
		// becomes 9, and at density 2 it gives 12.5, which becomes 12.
		return (int) (padding_in_dp * scale + 0.5f);
	}
	/**
	 * Stays null until OnClickPopItemListener(...) is called.
	 */
	private OnClickPopItemListener mClickPopItemListener;
	public interface OnClickPopItemListener {
		void onClickPopItem(ViewGroup menuView, int selectedPosition);
	}

	/**
	 * Setter for the item listener, despite its type-like name; a later call replaces the earlier
	 * listener.
	 */
	public void OnClickPopItemListener( OnClickPopItemListener item) {
		mClickPopItemListener = item;

	}
}
