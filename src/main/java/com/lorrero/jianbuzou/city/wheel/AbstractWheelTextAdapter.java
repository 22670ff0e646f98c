/*
 * Supplies wheel rows by inflating itemResource and writing each index's text into the configured
 * TextView. It also keeps a list of DataSetObservers, so a WheelView rebuilds whenever
 * notifyDataChangedEvent is called. Indexes outside the item range return null, and blank padding
 * rows reuse the same layout so their heights match.
 */
package com.lorrero.jianbuzou.city.wheel;

import java.util.LinkedList;
import java.util.List;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 文字滚轮适配器基类：每项由 itemResource 布局生成，文字放进 itemTextResource 指定的 TextView
 * （未指定时布局根控件本身须是 TextView）。子类只需提供 getItemsCount 和 getItemText。
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	/** 未指定资源 */
	protected static final int NO_RESOURCE = 0;

	protected Context context;
	protected LayoutInflater inflater;

	/** 每项的布局 */
	protected int itemResource;
	/** 布局中显示文字的 TextView */
	protected int itemTextResource = NO_RESOURCE;

	private List<DataSetObserver> datasetObservers;

	protected AbstractWheelTextAdapter(Context context, int itemResource) {
		this.context = context;
		this.itemResource = itemResource;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * 设置显示文字的 TextView 的 id
	 */
	public void setItemTextResource(int itemTextResource) {
		this.itemTextResource = itemTextResource;
	}

	/**
	 * 第 index 项的文字
	 */
	protected abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		// Out-of-range indexes give null; WheelView then adds a plain view of default row height
		// in their place.
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		// A passed-in view is reused as it is. It must come from the same layout, since the text
		// view is looked up by id.
		if (convertView == null) {
			convertView = inflater.inflate(itemResource, parent, false);
		}
		TextView textView = getTextView(convertView);
		if (textView != null) {
			CharSequence text = getItemText(index);
			textView.setText(text == null ? "" : text);
		}
		return convertView;
	}

	/**
	 * 空白项：同一布局、不显示文字，保证与普通项等高
	 */
	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(itemResource, parent, false);
		}
		TextView textView = getTextView(convertView);
		if (textView != null) {
			textView.setText("");
		}
		return convertView;
	}

	private TextView getTextView(View view) {
		// With no id set, the row root itself must be the TextView; otherwise the text is simply
		// not set.
		if (itemTextResource == NO_RESOURCE) {
			return (view instanceof TextView) ? (TextView) view : null;
		}
		View text = view.findViewById(itemTextResource);
		return (text instanceof TextView) ? (TextView) text : null;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		// The list is created on first registration; unregister and notify treat a missing list as
		// having no observers.
		if (datasetObservers == null) {
			datasetObservers = new LinkedList<DataSetObserver>();
		}
		// Registering the same observer twice is ignored, so it is notified once per change.
		if (!datasetObservers.contains(observer)) {
			datasetObservers.add(observer);
		}
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (datasetObservers != null) {
			datasetObservers.remove(observer);
		}
	}

	/**
	 * 数据变化后通知滚轮刷新
	 */
	protected void notifyDataChangedEvent() {
		if (datasetObservers != null) {
			// Iterates over a copy so an observer may unregister during its callback without
			// breaking the loop.
			for (DataSetObserver observer : new LinkedList<DataSetObserver>(datasetObservers)) {
				observer.onChanged();
			}
		}
	}
}
