/*
 * Exercise prescription page. It requests task 6004 and writes one line per day with the
 * prescription number and how many of its eight task states equal 1.
 */
package com.lorrero.jianbuzou.home.fragment;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorrero.jianbuzou.entity.RecipeData;

/**
 * 处方页：每天的运动处方完成情况（任务状态1为完成）
 */
public class RecipeFragment extends DataPageFragment {

	public static final int TASK_RECIPE = 6004;

	@Override
	protected int taskId() {
		return TASK_RECIPE;
	}

	@Override
	protected List<String> lines(String records) {
		List<RecipeData> list = new Gson().fromJson(records, new TypeToken<List<RecipeData>>() {
		}.getType());
		List<String> lines = new ArrayList<String>();
		for (RecipeData r : list) {
			int[] states = { r.getTask1state(), r.getTask2state(), r.getTask3state(), r.getTask4state(),
					r.getTask5state(), r.getTask6state(), r.getTask7state(), r.getTask8state() };
			int done = 0;
			for (int state : states) {
				// Only state 1 counts as done, so states 1,0,1,2,0,0,0,0 give "完成2/8".
				done += state == 1 ? 1 : 0;
			}
			lines.add(r.getWalkdate() + "  处方" + r.getRecipenumber() + "  完成" + done + "/8");
		}
		return lines;
	}
}
