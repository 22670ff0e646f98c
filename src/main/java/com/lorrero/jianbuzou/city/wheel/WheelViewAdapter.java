/*
 * View-based wheel data source that builds or reuses an item view by index, supplies a view for
 * empty slots, and lets observers register for data changes.
 */
package com.lorrero.jianbuzou.city.wheel;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public abstract interface WheelViewAdapter
{
	public abstract View getEmptyItem(View convertView, ViewGroup parent);
	public abstract View getItem(int index, View convertView, ViewGroup parent);
	public abstract int getItemsCount();
	public abstract void registerDataSetObserver(DataSetObserver observer);
	public abstract void unregisterDataSetObserver(DataSetObserver observer);
}
