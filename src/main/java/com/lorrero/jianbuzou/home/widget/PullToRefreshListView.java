/*
 * Wraps a ListView supplied by the base class and adds a text footer that starts loading the next
 * page. Loading starts when the footer is tapped or when scrolling stops with the last row in
 * view, and both paths call startLoading from the base class. getFooterLoadingLayout hands the
 * same footer back to the base class.
 */
package com.lorrero.jianbuzou.home.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新的列表：滚到底部或点击底部的“加载更多”时加载下一页
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	private TextView footer;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		footer = new TextView(context);
		footer.setText("加载更多");
		footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoading();
			}
		});
		refreshableView.addFooterView(footer);
		refreshableView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// getCount includes the footer, so the last visible position equals getCount() - 1
				// only when the footer itself is on screen; with 20 rows plus the footer, that is
				// position 20.
				if (scrollState == SCROLL_STATE_IDLE && isScrollLoadEnabled()
						&& view.getLastVisiblePosition() == view.getCount() - 1) {
					startLoading();
				}
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
			}
		});
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		return new ListView(context);
	}

	@Override
	public View getFooterLoadingLayout() {
		return footer;
	}
}
