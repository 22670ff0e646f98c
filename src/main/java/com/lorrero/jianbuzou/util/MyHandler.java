/*
 * Delivers messages on the main thread to a DealResult callback. The owner is held only weakly, so
 * queued messages do not keep it alive, and messages that arrive after it is collected are
 * dropped.
 */
package com.lorrero.jianbuzou.util;

import java.lang.ref.WeakReference;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 只弱引用所属界面的Handler：界面还在时把消息交给DealResult，arg1为1表示成功
 */
public class MyHandler<T> extends Handler {

	public interface DealResult {
		void dealResult(Message msg, boolean flag);
	}

	private WeakReference<T> owner;
	private DealResult dealResult;

	public MyHandler(T owner, DealResult dealResult) {
		super(Looper.getMainLooper());
		this.owner = new WeakReference<T>(owner);
		this.dealResult = dealResult;
	}

	@Override
	public void handleMessage(Message msg) {
		if (owner.get() != null) {
			dealResult.dealResult(msg, msg.arg1 == 1);
		}
	}
}
