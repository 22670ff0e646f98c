/*
 * Maps step counts in three parts onto a single TextProgressBar. The caller first sets the
 * read-packet total, then calls setProgressBy with a part and a step count. A change of part
 * notifies the listener once and lifts the value to at least that part's start. Each step adds one
 * unit, and the value is clamped to the part's end.
 */
package com.lorrero.jianbuzou.myself.otg;

import com.lorrero.jianbuzou.util.TextProgressBar;

/**
 * 上传进度分三段：0 验证（0~6%），1 读取数据（6~96%，按 setmMaxAtIndex 给出的总包数均分），
 * 2 上传（96~100%）。进入新的一段时通知 ProgressPart。
 */
public class ProgressHelper {

	public interface ProgressPart {
		/** 从 pre 段进入 currt 段，pre 为 -1 表示开始 */
		void onPartChange(int pre, int currt);
	}

	/**
	 * START and END are indexed by part, so a part outside 0 to 2 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static final int[] START = { 0, 6, 96 };
	private static final int[] END = { 6, 96, 100 };

	private final TextProgressBar mBar;
	private ProgressPart mListener;
	/**
	 * -1 means no part has been entered yet, and the listener receives it as pre on the first
	 * call.
	 */
	private int mPart = -1;
	private float mValue;
	private int mMaxAtIndex = 1;

	public ProgressHelper(TextProgressBar bar) {
		mBar = bar;
	}

	public void setPartChangeListener(ProgressPart listener) {
		mListener = listener;
	}

	/** 读取数据一段的总包数 */
	public void setmMaxAtIndex(int maxAtIndex) {
		// Zero or negative totals become 1, so the division in setProgressBy never divides by
		// zero.
		mMaxAtIndex = maxAtIndex > 0 ? maxAtIndex : 1;
	}

	/** 在 part 段内前进 step 步 */
	public void setProgressBy(int part, int step) {
		if (part != mPart) {
			int pre = mPart;
			mPart = part;
			if (mListener != null) {
				mListener.onPartChange(pre, part);
			}
			// max stops the bar from moving back when an earlier part is entered again.
			mValue = Math.max(mValue, START[part]);
		}
		// With 45 packets, each read step adds 90/45 = 2, so 10 steps from 6 reach 26. Parts 0 and
		// 2 advance by 1 per step.
		float unit = part == 1 ? (END[1] - START[1]) / (float) mMaxAtIndex : 1;
		// Extra steps stop at the part's end, which is 6, 96 or 100.
		mValue = Math.min(END[part], mValue + step * unit);
		// The cast truncates, so a value of 25.9 shows as 25.
		mBar.setProgress((int) mValue);
	}
}
