/*
 * Contract for a rising-number text view whose duration and number setters return the view so
 * calls can chain before start().
 */
package com.lorrero.jianbuzou.home.customview;

public interface RiseNumberBase {

	void start();

	RiseNumberTextView setDuration(long duration);

	RiseNumberTextView withNumber(float number);

	RiseNumberTextView withNumber(int number);

	void setOnEnd(RiseNumberTextView.EndListener callback);

}
