/*
 * Weight page. It requests task 6003 and lists every record as its time and weight in kg, with no
 * filtering.
 */
package com.lorrero.jianbuzou.home.fragment;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorrero.jianbuzou.myself.ble.entity.WeightData;

/**
 * 体重页：体重秤上传的记录
 */
public class WeightFragment extends DataPageFragment {

	public static final int TASK_WEIGHT = 6003;

	@Override
	protected int taskId() {
		return TASK_WEIGHT;
	}

	@Override
	protected List<String> lines(String records) {
		List<WeightData> list = new Gson().fromJson(records, new TypeToken<List<WeightData>>() {
		}.getType());
		List<String> lines = new ArrayList<String>();
		for (WeightData w : list) {
			// Each line is the record time, two spaces, then the weight followed by " kg".
			lines.add(w.getRecordtime() + "  " + w.getWeight() + " kg");
		}
		return lines;
	}
}
