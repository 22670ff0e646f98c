/*
 * Keeps its own list of events and turns each into a row with a logo, a name and a state label.
 * addDataList grows the list, clear empties it, and the BaseAdapter methods read from it.
 */
package com.lorrero.jianbuzou.home.adapter;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrero.jianbuzou.R;
import com.lorrero.jianbuzou.entity.resp.MyActivesListResp;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 赛事列表：赛事图标、名称和状态（未开始/进行中/已结束）
 */
public class CompeteAdapterM extends BaseAdapter {

	private Context context;
	private ImageLoader imageLoader;
	private List<MyActivesListResp> data = new ArrayList<MyActivesListResp>();

	public CompeteAdapterM(Context context, ImageLoader imageLoader) {
		this.context = context;
		this.imageLoader = imageLoader;
	}

	/** 追加一批赛事，已有的赛事不重复加入 */
	public void addDataList(List<MyActivesListResp> list) {
		// Duplicates are judged by List.contains, which uses equals; MyActivesListResp as shown
		// does not override equals, so only the very same object is skipped.
		for (MyActivesListResp resp : list) {
			if (!data.contains(resp)) {
				// No notifyDataSetChanged here, so callers must call it after adding for the list
				// to redraw.
				data.add(resp);
			}
		}
	}

	public void clear() {
		data.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_compete_m, parent, false);
		}
		MyActivesListResp resp = data.get(position);
		ImageView logo = (ImageView) convertView.findViewById(R.id.iv_compete_logo);
		// Reset to the default first so a recycled row never keeps the previous event's logo.
		logo.setImageResource(R.drawable.compete_logo_default);
		if (resp.getLogo() != null && resp.getLogo().length() > 0) {
			imageLoader.displayImage(resp.getLogo(), logo);
		}
		((TextView) convertView.findViewById(R.id.tv_compete_name)).setText(resp.getActivename());
		// 5 or 4 gives ended, 3 gives in progress, and 2, 1 or 0 gives not started.
		int state = resp.getActivestate();
		((TextView) convertView.findViewById(R.id.tv_compete_state)).setText(state >= 4 ? "已结束"
				: state == 3 ? "进行中" : "未开始");
		return convertView;
	}
}
