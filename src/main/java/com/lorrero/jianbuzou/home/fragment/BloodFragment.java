/*
 * Blood pressure page built on DataPageFragment. It requests task 6001, then turns the JSON record
 * list into one text line per reading, filtered by the selected type name.
 */
package com.lorrero.jianbuzou.home.fragment;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorrero.jianbuzou.entity.BloodPressure;

/**
 * 血压页：基本血压显示全部记录，晨起、晚间血压只显示该类型(2、3)的记录
 */
public class BloodFragment extends DataPageFragment {

	public static final int TASK_BLOOD = 6001;

	private String type = "基本血压";

	@Override
	protected int taskId() {
		return TASK_BLOOD;
	}

	/** 切换血压类型 */
	public void bloodTypeMethod(String title) {
		type = title;
		show();
	}

	@Override
	protected List<String> lines(String records) {
		List<BloodPressure> list = new Gson().fromJson(records, new TypeToken<List<BloodPressure>>() {
		}.getType());
		// "晨起血压" maps to type code "2" and "晚间血压" to "3". Any other title, including the default
		// "基本血压", gives null, and then every record is shown.
		String code = "晨起血压".equals(type) ? "2" : "晚间血压".equals(type) ? "3" : null;
		List<String> lines = new ArrayList<String>();
		for (BloodPressure b : list) {
			if (code == null || code.equals(b.getType())) {
				// A reading of 120 over 80 with pulse 72 becomes "<recordtime>  120/80 mmHg
				// 脉搏72".
				lines.add(b.getRecordtime() + "  " + b.getHighblood() + "/" + b.getLowblood() + " mmHg  脉搏"
						+ b.getPulserate());
			}
		}
		return lines;
	}
}
