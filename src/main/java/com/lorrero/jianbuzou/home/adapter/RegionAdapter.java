/*
 * Lists regions by name and marks the row whose url the current page falls under. The list and the
 * current url are fixed when the adapter is built.
 */
package com.lorrero.jianbuzou.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrero.jianbuzou.R;
import com.lorrero.jianbuzou.home.entity.RegionInfo;

import java.util.ArrayList;

/**
 * 专区选择列表：每行一个名称，当前页面所属的一行为选中状态
 */
public class RegionAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<RegionInfo> list;
	private String currentUrl;

	public RegionAdapter(Context context, ArrayList<RegionInfo> list, String currentUrl) {
		this.context = context;
		this.list = list;
		this.currentUrl = currentUrl;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_region, parent, false);
		}
		RegionInfo region = list.get(position);
		TextView name = (TextView) convertView.findViewById(R.id.tv_region_name);
		name.setText(region.getGroupname());
		String url = region.getGroupurl();
		// Prefix match: a current page deeper under a region's url still marks that region, for
		// example url "x/1" with current page "x/1/a". A null on either side leaves the row
		// unselected.
		name.setSelected(url != null && currentUrl != null && currentUrl.startsWith(url));
		return convertView;
	}
}
