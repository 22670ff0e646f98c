package com.lorrero.jianbuzou.view.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrero.jianbuzou.R;

/**
 * 下拉刷新的列表：第0行是刷新头，在顶部下拉超过头部高度后松手即刷新，刷新完成后调用onRefreshComplete
 */
public class RoadListView extends ListView {

	/** 刷新的回调 */
	public interface OnRefreshListener {
		void onRefresh();

		void hide();
	}

	private TextView header;
	private OnRefreshListener listener;
	private float downY = -1;
	private boolean refreshing;

	public RoadListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = new TextView(context);
		header.setText(R.string.pull_to_refresh);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		header.setPadding(pad, pad, pad, pad);
		addHeaderView(header, null, false);
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_UP:
			if (downY >= 0 && ev.getY() - downY > header.getHeight() && !refreshing && listener != null) {
				refreshing = true;
				header.setText(R.string.refreshing);
				listener.onRefresh();
			}
			downY = -1;
			break;
		}
		return super.onTouchEvent(ev);
	}

	/** 刷新完成，头部恢复 */
	public void onRefreshComplete() {
		refreshing = false;
		header.setText(R.string.pull_to_refresh);
		if (listener != null) {
			listener.hide();
		}
	}
}
