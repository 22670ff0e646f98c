/*
 * A ListView whose first row is a text header that starts a refresh when tapped. A tap shows the
 * refreshing text and calls onRefresh. The owner must call onRefreshComplete when done, which
 * resets the text and calls the listener's hide.
 */
package com.lorrero.jianbuzou.view.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 带下拉刷新头的列表：头部占第0项，点击头部即刷新，数据项从第1项开始
 */
public class RoadListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();

		void hide();
	}

	private OnRefreshListener refreshListener;
	private TextView header;

	public RoadListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = new TextView(context);
		header.setText("下拉刷新");
		header.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a listener a tap does nothing, and the text stays as it was.
				if (refreshListener != null) {
					header.setText("正在刷新...");
					refreshListener.onRefresh();
				}
			}
		});
		// The header is row 0, so positions from item click callbacks are one higher than the data
		// index.
		addHeaderView(header);
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	/** 刷新完成：收起刷新头 */
	public void onRefreshComplete() {
		header.setText("下拉刷新");
		if (refreshListener != null) {
			refreshListener.hide();
		}
	}
}
