/*
 * Full-screen dimmed popup that shows the DatagramAdapter items in a grid and passes item clicks
 * to the caller's listener. It takes focus, animates with the AnimTop style, and a release below
 * the grid's bottom edge dismisses it.
 */
package com.lorrero.jianbuzou.home.customview;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.lorrero.jianbuzou.R;
import com.lorrero.jianbuzou.home.adapter.DatagramAdapter;

/**
 * 数据图显示
 * 
 */
public class DatagramMenuPop extends PopupWindow {
	private View mMenuView;

	private GridView gridView;
	private DatagramAdapter adapter;

	public DatagramMenuPop(Activity context,
			AdapterView.OnItemClickListener itemsOnClick) {
		super(context);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.datagram_menu_popup, null);

		gridView = (GridView) mMenuView.findViewById(R.id.gridView);
		adapter = new DatagramAdapter(context);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(itemsOnClick);

		// 设置弹出窗体的视图
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimTop);
		// 设置窗口背景，透明度
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取touch事件Y坐标
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				// A release below the grid's bottom dismisses the popup; returning true consumes
				// every touch.
				int height = mMenuView.findViewById(R.id.gridView).getBottom();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y > height) {
						dismiss();
					}
				}
				return true;
			}
		});

	}

}
