/*
 * Vertical LinearLayout base that wraps a child view built by the subclass and tracks two guarded
 * actions, a pull-down refresh and a pull-up load. Each action is reported once to the listener,
 * then blocked until the matching complete method clears its flag. doPullRefreshing starts a
 * refresh after a delay, and startLoading is for subclasses. Both check the enable flag, the busy
 * flag and the listener.
 */
package com.lorrero.jianbuzou.home.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 可下拉刷新、上拉加载更多的容器：内含一个可刷新的视图和底部的加载更多布局
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	protected T refreshableView;
	private OnRefreshListener<T> refreshListener;
	private boolean pullRefreshEnabled = true;
	private boolean pullLoadEnabled = false;
	/**
	 * Only stored and exposed through its getter; nothing else in this class reads it.
	 */
	private boolean scrollLoadEnabled = false;
	/**
	 * Set when a refresh is reported and cleared only by onPullDownRefreshComplete, so a missing
	 * complete call blocks any later refresh.
	 */
	private boolean refreshing;
	private boolean loading;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// Runs inside the base constructor, before subclass field initialisers, so
		// createRefreshableView may rely only on its arguments.
		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 底部的加载更多布局 */
	public abstract View getFooterLoadingLayout();

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		refreshListener = listener;
	}

	public void setPullRefreshEnabled(boolean enabled) {
		pullRefreshEnabled = enabled;
	}

	public void setPullLoadEnabled(boolean enabled) {
		pullLoadEnabled = enabled;
	}

	public boolean isPullLoadEnabled() {
		return pullLoadEnabled;
	}

	public void setScrollLoadEnabled(boolean enabled) {
		scrollLoadEnabled = enabled;
	}

	public boolean isScrollLoadEnabled() {
		return scrollLoadEnabled;
	}

	/** 开始下拉刷新，delay毫秒后通知监听者 */
	public void doPullRefreshing(boolean smoothScroll, long delay) {
		// The checks run after the delay rather than at call time, so a refresh already running by
		// then makes this one do nothing.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				if (pullRefreshEnabled && !refreshing && refreshListener != null) {
					refreshing = true;
					refreshListener.onPullDownToRefresh(PullToRefreshBase.this);
				}
			}
		}, delay);
	}

	/** 上拉加载更多 */
	protected void startLoading() {
		// pullLoadEnabled starts false, so loading does nothing until it is enabled.
		if (pullLoadEnabled && !loading && refreshListener != null) {
			loading = true;
			refreshListener.onPullUpToRefresh(this);
		}
	}

	public void onPullDownRefreshComplete() {
		refreshing = false;
	}

	public void onPullUpRefreshComplete() {
		loading = false;
	}
}
