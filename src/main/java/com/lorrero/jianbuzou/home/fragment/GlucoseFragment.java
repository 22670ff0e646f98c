/*
 * Blood glucose page. It requests task 6002 and lists each reading as its time and value in
 * mmol/L, filtered by a type index taken from the selected title.
 */
package com.lorrero.jianbuzou.home.fragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorrero.jianbuzou.entity.Glucose;

/**
 * 血糖页：基本血糖显示全部记录，其余按血糖类型(1空腹 … 7夜间)筛选
 */
public class GlucoseFragment extends DataPageFragment {

	public static final int TASK_GLUCOSE = 6002;

	private static final List<String> TYPES = Arrays.asList("基本血糖", "空腹", "早餐后", "午餐前", "午餐后", "晚餐前",
			"晚餐后", "夜间");

	private int type = 0;

	@Override
	protected int taskId() {
		return TASK_GLUCOSE;
	}

	/** 切换血糖类型 */
	public void updateInfo(String title) {
		// A title's position in TYPES is its type code: "空腹" gives 1 and "夜间" gives 7. An unknown
		// title gives -1, which is clamped to 0, so every record is shown.
		type = Math.max(TYPES.indexOf(title), 0);
		show();
	}

	@Override
	protected List<String> lines(String records) {
		List<Glucose> list = new Gson().fromJson(records, new TypeToken<List<Glucose>>() {
		}.getType());
		List<String> lines = new ArrayList<String>();
		for (Glucose g : list) {
			// Type 3 matches only records whose glucosetype is exactly the string "3".
			if (type == 0 || ("" + type).equals(g.getGlucosetype())) {
				lines.add(g.getRecordetime() + "  " + g.getGlucosedata() + " mmol/L");
			}
		}
		return lines;
	}
}
