/*
 * Keeps a running hourly step count in static fields and pushes each new total to one static
 * Listener. Step events arrive through OnStepListener: onStepNum stores a pending remainder,
 * onStep folds it in and adds one, and onStepNum2 adds a batch. Because all state is static, every
 * instance shares the same count and listener, and the last constructor given a listener replaces
 * it for all.
 */
package com.lorrero.jianbuzou.home.step.core;

import android.util.Log;

import com.lorrero.jianbuzou.home.step.listener.OnStepListener;

/**
 * 监听回调函数
 */
public class DataNotifier implements OnStepListener {

	private static int mHourStep = 0;

	private static int remainStep = 0;

	/**
	 * 检测到一步回调
	 */
	private static Listener mListener;

	public DataNotifier(Listener listener) {

		mListener = listener;
	}

	public DataNotifier() {

	}

	/**
	 * Sets the shared count and pushes it to the listener at once.
	 */
	public DataNotifier(int step) {
		mHourStep = step;
		notifyListener();
	}

	public void setHourNotifier(int hourstep) {
		mHourStep = hourstep;
		Log.i("WW", "DataNotifier setHourNotifier mHourStep :" + mHourStep);
		notifyListener();
	}

	@Override
	public void onStepNum(int remian) {
		remainStep = remian;
	}

	@Override
	public void onStep() {
		// With mHourStep 100 and remainStep 5, this gives 105, then 106 after the increment; the
		// remainder is cleared so it is counted only once.
		mHourStep = mHourStep + remainStep;
		remainStep = 0;
		mHourStep++;
		Log.i("WW", "mHourStep ,remainStep :   " + mHourStep + "," + remainStep);
		notifyListener();
	}

	public void notifyListener() {

		if (mListener != null) {

			mListener.passValue(mHourStep);
		} else {
			Log.i("WW", "DataNotifier mListener ==null");

		}
	}

	public  interface Listener {

		public void passValue(int mHourStep);
	};

	@Override
	public void onStepNum2(int num) {

		Log.i("RR", "onStepNum2 num   mHourStep+num: " + num + "," + (mHourStep+num));
		
		// Unlike onStep, the batch is added without one extra step, and remainStep is left
		// untouched.
		mHourStep = mHourStep+num;
		if (mListener != null) {
			mListener.passValue(mHourStep);
			Log.i("DD", "onStepNum2 mHourStep " + mHourStep);
		} else {
			Log.i("WW", "DataNotifier mListener ==null ");

		}

		
	}
}
