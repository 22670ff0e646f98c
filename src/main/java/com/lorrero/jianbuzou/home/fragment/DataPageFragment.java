/*
 * Base class for the home health data pages. On every resume, init queues a Task with the user id
 * and the page's class name. refresh later receives the response, cuts off the head and keeps the
 * record part. show passes that part to the subclass's lines() and joins the result into the text
 * view, or shows the empty-data string. Subclasses call show again after changing their filter,
 * which needs no new request.
 */
package com.lorrero.jianbuzou.home.fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrero.jianbuzou.R;
import com.lorrero.jianbuzou.RootFragment;
import com.lorrero.jianbuzou.discovery.talk.ILorreroActivity;
import com.lorrero.jianbuzou.home.step.utils.UserUtils;
import com.lorrero.jianbuzou.logic.MainService;
import com.lorrero.jianbuzou.logic.Task;

/**
 * 首页的一种健康数据页：显示时向服务器取当前用户的记录（任务taskId，应答"{head},[记录]"），一行一条
 */
public abstract class DataPageFragment extends RootFragment implements ILorreroActivity {

	private TextView tv_data_list;
	/** 服务器应答里的记录部分 */
	protected String records;

	/** 取记录的任务号，0表示这一页没有可取的记录 */
	protected abstract int taskId();

	/** 记录转为要显示的行（已按当前类型筛选） */
	protected abstract List<String> lines(String records);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs once per fragment creation, before onResume queues any task.
		MainService.addFragment(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_data_page, container, false);
		// show writes into this view and does nothing while it is still null.
		tv_data_list = (TextView) view.findViewById(R.id.tv_data_list);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		init();
	}

	@Override
	public void init() {
		if (taskId() == 0) {
			return;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userid", UserUtils.getUserId());
		// The simple class name, such as BloodFragment, is sent with the request as fromActivity.
		params.put("fromActivity", getClass().getSimpleName());
		MainService.addTask(new Task(taskId(), params));
	}

	@Override
	public void refresh(Object... param) {
		// The response text is read from param[1]. With fewer than two params, or a null value,
		// the text is empty, fails the check below and changes nothing.
		String result = param.length > 1 && param[1] != null ? param[1].toString() : "";
		int pos = result.indexOf("}");
		// 只有返回码0000的应答带记录，其余保留已显示的记录
		if (result.contains("\"0000\"") && result.length() > pos + 2) {
			// For a response of the form {head},[records], pos is the index of the first "}".
			// Adding 2 skips that brace and the comma, so "[records]" is what reaches lines().
			records = result.substring(pos + 2);
			show();
		}
	}

	/** 按当前类型重新显示 */
	protected void show() {
		// A call before onCreateView, or before any response, returns without touching the view;
		// stored records are used by the next show.
		if (tv_data_list == null || records == null) {
			return;
		}
		List<String> lines = new ArrayList<String>();
		try {
			// If the subclass fails to parse, the failure is logged and lines stays empty, so the
			// page shows the empty-data text instead of crashing.
			lines = lines(records);
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		StringBuilder text = new StringBuilder();
		for (String line : lines) {
			// A newline goes only between lines, so the text has no trailing break.
			text.append(text.length() > 0 ? "\n" : "").append(line);
		}
		tv_data_list.setText(lines.isEmpty() ? getString(R.string.data_page_empty) : text.toString());
	}
}
