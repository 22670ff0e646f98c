/*
 * Shows up to three wheels filled from string-array resources and reads the selection back as
 * setting values. The constructor loads each array into items and an adapter, show positions the
 * wheels, and getValue, read by the caller's OK listener, turns the selected texts into numbers
 * through number, which looks them up in items.
 */
package com.lorrero.jianbuzou.myself.customview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lorrero.jianbuzou.R;
import com.lorrero.jianbuzou.city.wheel.AbstractWheelTextAdapter;
import com.lorrero.jianbuzou.city.wheel.WheelView;

/**
 * 设备参数选择框：最多三个滚轮，各显示一个数组资源（-1 表示不用该滚轮），滚轮间显示单位；
 * 确定（device_setting_tv_ok）与取消（device_setting_tv_cancel）交给调用方处理。
 * getValue 按参数类型把选中项换算为参数值：
 * 0 模式名，1 每日目标步数（万、千），2 体重、3 步幅（百、十、个位），
 * 4、6 朝朝、暮暮时间 {开始时, 结束时}，5、7 朝朝、暮暮步数（千、百），8 时区（-12~12）
 */
public class DeviceSettingDialog extends Dialog {

	private final WheelView[] wheels = new WheelView[3];
	private final TextView[] units = new TextView[3];
	private final String[][] items = new String[3][];

	public DeviceSettingDialog(Activity activity, View.OnClickListener listener, int parentResId, int childResId,
			int subChildResId) {
		super(activity, R.style.loginDialog);
		setContentView(R.layout.device_setting_dialog);
		wheels[0] = (WheelView) findViewById(R.id.device_setting_wheel1);
		wheels[1] = (WheelView) findViewById(R.id.device_setting_wheel2);
		wheels[2] = (WheelView) findViewById(R.id.device_setting_wheel3);
		units[0] = (TextView) findViewById(R.id.device_setting_unit1);
		units[1] = (TextView) findViewById(R.id.device_setting_unit2);
		units[2] = (TextView) findViewById(R.id.device_setting_unit3);
		int[] resIds = { parentResId, childResId, subChildResId };
		for (int i = 0; i < 3; i++) {
			// A -1 resource leaves items[i] null; show checks for that, but getValue does not, so
			// a type may only read wheels that were loaded.
			if (resIds[i] == -1) {
				wheels[i].setVisibility(View.GONE);
				units[i].setVisibility(View.GONE);
			} else {
				items[i] = activity.getResources().getStringArray(resIds[i]);
				wheels[i].setViewAdapter(new ItemsAdapter(activity, items[i]));
			}
		}
		// Both buttons share one listener, which has to tell them apart by view id; nothing here
		// dismisses the dialog.
		findViewById(R.id.device_setting_tv_ok).setOnClickListener(listener);
		findViewById(R.id.device_setting_tv_cancel).setOnClickListener(listener);
	}

	public void setDialogText(String text) {
		((TextView) findViewById(R.id.device_setting_dialog_title)).setText(text);
	}

	public void setUnitForData(String unit1, String unit2, String unit3) {
		units[0].setText(unit1);
		units[1].setText(unit2);
		units[2].setText(unit3);
	}

	/** 各滚轮选中给定项（-1 的滚轮不动）后显示 */
	public void show(int index1, int index2, int index3) {
		int[] indexes = { index1, index2, index3 };
		for (int i = 0; i < 3; i++) {
			if (items[i] != null && indexes[i] >= 0) {
				wheels[i].setCurrentItem(indexes[i]);
			}
		}
		show();
	}

	/** 第 i 个滚轮选中项的数值（项的文字以数字开头，如 "07" 或 "07:00"） */
	private int number(int i) {
		String text = items[i][wheels[i].getCurrentItem()];
		int end = 0;
		// Only leading digits count: "07:00" gives 7 and "12" gives 12; text that does not start
		// with a digit leaves an empty substring, and parseInt throws NumberFormatException.
		while (end < text.length() && Character.isDigit(text.charAt(end))) {
			end++;
		}
		return Integer.parseInt(text.substring(0, end));
	}

	public Object getValue(int type) {
		switch (type) {
		case 0:
			return items[0][wheels[0].getCurrentItem()];
		case 1:
			// Wheel texts "1" and "5" give 1*10000 + 5*1000 = 15000 steps.
			return number(0) * 10000 + number(1) * 1000;
		case 2:
		case 3:
			// Digits 0, 6 and 5 give 65.
			return number(0) * 100 + number(1) * 10 + number(2);
		case 4:
		case 6:
			return new Integer[] { number(0), number(1) };
		case 5:
		case 7:
			// Wheel texts "3" and "5" give 3500.
			return number(0) * 1000 + number(1) * 100;
		case 8:
			// Uses the wheel position, not its text: position 0 is -12 and position 20 is +8.
			return wheels[0].getCurrentItem() - 12;
		default:
			return null;
		}
	}

	/**
	 * Serves the array directly as wheel labels, shown through question_wheel_textView in
	 * item_wheel_text.
	 */
	private static class ItemsAdapter extends AbstractWheelTextAdapter {

		private final String[] texts;

		ItemsAdapter(Context context, String[] texts) {
			super(context, R.layout.item_wheel_text);
			setItemTextResource(R.id.question_wheel_textView);
			this.texts = texts;
		}

		@Override
		public int getItemsCount() {
			return texts.length;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return texts[index];
		}
	}
}
