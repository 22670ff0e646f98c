/*
 * Body composition page with no request. taskId 0 makes init return early, so records stay null
 * and show never changes the text.
 */
package com.lorrero.jianbuzou.home.fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 体成分页：应用里还没有体成分数据的来源，显示暂无数据
 */
public class TestReportFragment extends DataPageFragment {

	@Override
	protected int taskId() {
		return 0;
	}

	@Override
	protected List<String> lines(String records) {
		return new ArrayList<String>();
	}
}
