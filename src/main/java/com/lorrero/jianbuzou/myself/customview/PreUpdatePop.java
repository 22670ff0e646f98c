/*
 * Shows a dialog that lists each recipe task as a numbered text row and passes the user's choice
 * to an OnTvClicklistener. The constructor builds one row per task and wires both buttons to
 * onClick, which closes the dialog before calling update() or cancel().
 */
package com.lorrero.jianbuzou.myself.customview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrero.jianbuzou.R;
import com.lorrero.jianbuzou.myself.ble.entity.RecipeL2Entity;
import com.lorrero.jianbuzou.myself.ble.interfaces.OnTvClicklistener;

import java.util.List;

/**
 * 处方更新提示框：列出新处方的任务，用户选择立即更新或暂不更新
 */
public class PreUpdatePop extends Dialog implements View.OnClickListener {

	/**
	 * onClick calls this with no null check, so the caller must always pass a listener.
	 */
	private OnTvClicklistener listener;

	public PreUpdatePop(Context context, OnTvClicklistener listener, List<RecipeL2Entity> tasks) {
		super(context, R.style.loginDialog);
		this.listener = listener;
		setContentView(R.layout.pre_update_pop);
		setCanceledOnTouchOutside(false);

		LinearLayout llTasks = (LinearLayout) findViewById(R.id.ll_pre_update_tasks);
		// A null list leaves the task area empty, and both buttons still work.
		if (tasks != null) {
			for (int i = 0; i < tasks.size(); i++) {
				RecipeL2Entity task = tasks.get(i);
				TextView tvTask = new TextView(context);
				tvTask.setPadding(0, 6, 0, 6);
				tvTask.setTextColor(context.getResources().getColor(R.color.dialog_text));
				// The index is one-based, so the first task in the list is shown as number 1,
				// followed by its start time, end time and step count.
				tvTask.setText(context.getString(R.string.pre_update_task, i + 1, task.getStarttime(),
						task.getEndtime(), task.getStepnum()));
				llTasks.addView(tvTask);
			}
		}
		findViewById(R.id.tv_pre_update_ok).setOnClickListener(this);
		findViewById(R.id.tv_pre_update_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dismissing first means the dialog is already closed by the time either callback runs.
		dismiss();
		if (v.getId() == R.id.tv_pre_update_ok) {
			listener.update();
		} else if (v.getId() == R.id.tv_pre_update_cancel) {
			listener.cancel();
		}
	}
}
