/*
 * Picks an alarm's repeat, hour and minute in a dialog anchored to the bottom of the screen. It
 * reuses the birthday layout, whose year, month and day wheels hold the three columns. initView
 * must run before initData and setListener, because both use the views it finds. Callers open the
 * dialog with the five-argument show, which records the slot and sets each wheel's position.
 * Confirm posts the chosen texts to the handler, and both buttons close the dialog.
 */
package com.lorrero.jianbuzou.view.wanbumyself.wheel;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrero.jianbuzou.R;
import com.lorrero.jianbuzou.city.AbsDialog;
import com.lorrero.jianbuzou.city.wheel.AbstractWheelTextAdapter;
import com.lorrero.jianbuzou.city.wheel.WheelView;

/**
 * 闹钟时间选择：重复（每周一…每周日、每天）、时、分三个滚轮。
 * 确定后给handler发消息：what为闹钟序号，obj为{重复, 时(两位), 分(两位)}。
 */
public class AlarmTimerDialog extends AbsDialog implements View.OnClickListener {

	/**
	 * The index order is fixed: show's week argument and the week wheel's position both index this
	 * array, and the message carries the text rather than the index.
	 */
	private static final String[] WEEKS = { "每周一", "每周二", "每周三", "每周四", "每周五", "每周六", "每周日", "每天" };
	private Activity mContext;
	private Handler handler;
	private WheelView wheelView_week, wheelView_hour, wheelView_min;
	private TextView tv_cancel, tv_confirm;
	/**
	 * Reset on every show, so one dialog can serve several alarms; confirm reports the slot from
	 * the latest show.
	 */
	private int slot;

	public AlarmTimerDialog(Activity context, int width, int height, Handler handler) {
		super(context, R.style.myDialog);
		this.mContext = context;
		this.handler = handler;
		setContentView(R.layout.dialog_birthday);
		LinearLayout layout = (LinearLayout) findViewById(R.id.city_select_layout);
		// Width and height are in pixels and are applied to city_select_layout.
		layout.setLayoutParams(new LinearLayout.LayoutParams(width, height));
	}

	@Override
	protected void initView() {
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_confirm = (TextView) findViewById(R.id.tv_ok);
		wheelView_week = (WheelView) findViewById(R.id.wheelView_year);
		wheelView_hour = (WheelView) findViewById(R.id.wheelView_month);
		wheelView_min = (WheelView) findViewById(R.id.wheelView_day);
	}

	@Override
	protected void initData() {
		wheelView_week.setViewAdapter(new TextAdapter(WEEKS));
		wheelView_hour.setViewAdapter(new TextAdapter(numbers(24)));
		wheelView_min.setViewAdapter(new TextAdapter(numbers(60)));
	}

	@Override
	protected void setListener() {
		tv_cancel.setOnClickListener(this);
		tv_confirm.setOnClickListener(this);
	}

	/**
	 * @param week  重复的序号（0周一…6周日，7每天）
	 * @param wheels 滚轮个数，闹钟用3个
	 * @param slot  闹钟序号（1…10），确定时作为消息的what
	 */
	public void show(int week, int hour, int min, int wheels, int slot) {
		this.slot = slot;
		getWindow().setBackgroundDrawableResource(R.drawable.wheel_bg);
		getWindow().setGravity(Gravity.BOTTOM);
		// With fewer than three wheels the minute wheel is hidden, but confirm still reads its
		// position, which is the min passed here.
		wheelView_min.setVisibility(wheels >= 3 ? View.VISIBLE : View.GONE);
		wheelView_week.setCurrentItem(week, false);
		wheelView_hour.setCurrentItem(hour, false);
		wheelView_min.setCurrentItem(min, false);
		show();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_ok) {
			Message msg = handler.obtainMessage(slot);
			// Example: week position 7, hour 7 and minute 5 give {"每天", "07", "05"}.
			msg.obj = new String[] { WEEKS[wheelView_week.getCurrentItem()],
					String.format("%02d", wheelView_hour.getCurrentItem()),
					String.format("%02d", wheelView_min.getCurrentItem()) };
			handler.sendMessage(msg);
		}
		dismiss();
	}

	/**
	 * Each index equals its value: numbers(24) yields "00" to "23", so a wheel's position is the
	 * hour or minute itself.
	 */
	private static String[] numbers(int count) {
		String[] arr = new String[count];
		for (int i = 0; i < count; i++) {
			arr[i] = String.format("%02d", i);
		}
		return arr;
	}

	private class TextAdapter extends AbstractWheelTextAdapter {
		private final String[] items;

		TextAdapter(String[] items) {
			super(mContext, R.layout.item_wheel_text_height);
			setItemTextResource(R.id.question_wheel_textView);
			this.items = items;
		}

		@Override
		public int getItemsCount() {
			return items.length;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return items[index];
		}
	}
}
