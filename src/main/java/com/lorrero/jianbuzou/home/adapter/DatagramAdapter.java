/*
 * Shows each string of the datagram_menu array resource as a centred text cell built in code; the
 * cell's position is its item id.
 */
package com.lorrero.jianbuzou.home.adapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrero.jianbuzou.R;

/**
 * 数据图菜单的格子：运动、处方、血压、血糖、体重、体成分、更多，位置即首页数据页的序号
 */
public class DatagramAdapter extends BaseAdapter {

	private Activity context;
	private String[] items;

	public DatagramAdapter(Activity context) {
		this.context = context;
		this.items = context.getResources().getStringArray(R.array.datagram_menu);
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = (TextView) convertView;
		// Styling is applied only to new cells; recycled cells keep it and only get new text.
		if (tv == null) {
			tv = new TextView(context);
			tv.setGravity(Gravity.CENTER);
			// These values are raw pixels, not dp, so the gap varies with screen density.
			tv.setPadding(0, 24, 0, 24);
			tv.setTextColor(context.getResources().getColor(R.color.pop_text));
		}
		tv.setText(items[position]);
		return tv;
	}
}
