/*
 * Supplies GroupInfo items to a list or grid, one cell per member showing a head image and a
 * nickname. infos is kept by reference, so changes to it appear after notifyDataSetChanged.
 */
package com.lorrero.jianbuzou.home.adapter;

import java.util.List;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrero.jianbuzou.LorreroApplication;
import com.lorrero.jianbuzou.R;
import com.lorrero.jianbuzou.home.entity.GroupInfo;

/**
 * 群成员表格：头像和昵称
 */
public class ChartInfoAdapter extends BaseAdapter {

	private Context context;
	private List<GroupInfo> infos;

	public ChartInfoAdapter(Context context, List<GroupInfo> infos) {
		this.context = context;
		this.infos = infos;
	}

	@Override
	public int getCount() {
		return infos.size();
	}

	@Override
	public Object getItem(int position) {
		return infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position serves as the id, so ids are not stable when infos changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled views are reused, and only a null convertView is inflated.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_chart_member, parent, false);
		}
		GroupInfo info = infos.get(position);
		ImageView head = (ImageView) convertView.findViewById(R.id.iv_member_head);
		// Reset to the default first so a recycled view never keeps the previous member's picture;
		// a null or empty logo leaves the default in place.
		head.setImageResource(R.drawable.compete_logo_default);
		if (info.getLogo() != null && info.getLogo().length() > 0) {
			LorreroApplication.getImageLoaderIntance().displayImage(info.getLogo(), head);
		}
		((TextView) convertView.findViewById(R.id.tv_member_name)).setText(info.getNickname());
		return convertView;
	}
}
