/*
 * Text wheel data source: item count, string per index, maximum length.
 */
package com.lorrero.jianbuzou.city.wheel;

public abstract interface WheelAdapter
{
	public abstract int getItemsCount();
	public abstract String getItem(int index);
	public abstract int getMaximumLength();
}
