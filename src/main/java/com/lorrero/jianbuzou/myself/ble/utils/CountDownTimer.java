/*
 * Runs a countdown by chaining single delayed messages on its own Handler: start fixes the end
 * time and posts the first message, and each message then finishes, waits out the remainder, or
 * ticks and schedules the next one. cancel and the handler both lock the timer, so a message
 * handled after cancel sees the flag and stops.
 */
package com.lorrero.jianbuzou.myself.ble.utils;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * 倒计时器，用法同 android.os.CountDownTimer：每隔 countDownInterval 回调 onTick，
 * 到 millisInFuture 时回调 onFinish；cancel 后不再回调。
 */
public abstract class CountDownTimer {

	private static final int MSG = 1;

	private final long mMillisInFuture;
	private final long mCountdownInterval;
	private long mStopTimeInFuture;
	private boolean mCancelled = false;

	public CountDownTimer(long millisInFuture, long countDownInterval) {
		mMillisInFuture = millisInFuture;
		mCountdownInterval = countDownInterval;
	}

	/**
	 * 取消倒计时
	 */
	public synchronized final void cancel() {
		mCancelled = true;
		mHandler.removeMessages(MSG);
	}

	/**
	 * 开始倒计时
	 */
	public synchronized final CountDownTimer start() {
		mCancelled = false;
		if (mMillisInFuture <= 0) {
			onFinish();
			return this;
		}
		// Elapsed realtime keeps counting through deep sleep and is not moved by wall-clock
		// changes.
		mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
		mHandler.sendMessage(mHandler.obtainMessage(MSG));
		return this;
	}

	/**
	 * 每隔固定间隔回调
	 *
	 * @param millisUntilFinished 剩余时间
	 */
	public abstract void onTick(long millisUntilFinished);

	/**
	 * 倒计时结束回调
	 */
	public abstract void onFinish();

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the timer, so
	 * every callback runs on that thread.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			synchronized (CountDownTimer.this) {
				if (mCancelled) {
					return;
				}
				final long millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();
				if (millisLeft <= 0) {
					onFinish();
				} else if (millisLeft < mCountdownInterval) {
					// 剩余不足一个间隔，不再回调 onTick，直接等到结束
					sendMessageDelayed(obtainMessage(MSG), millisLeft);
				} else {
					long lastTickStart = SystemClock.elapsedRealtime();
					onTick(millisLeft);
					// 扣除 onTick 本身的耗时
					long delay = lastTickStart + mCountdownInterval - SystemClock.elapsedRealtime();
					// If onTick overran one or more intervals, whole intervals are skipped: with
					// interval 1000 and a 2500 ms tick, delay goes -1500, then -500, then 500.
					while (delay < 0) {
						delay += mCountdownInterval;
					}
					sendMessageDelayed(obtainMessage(MSG), delay);
				}
			}
		}
	};
}
