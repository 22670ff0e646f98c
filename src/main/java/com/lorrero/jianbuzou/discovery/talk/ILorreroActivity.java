/*
 * Callback contract for screens that receive task results: init, then refresh with a flag and
 * results.
 */
package com.lorrero.jianbuzou.discovery.talk;

/**
 * 接收MainService/DayDataService任务结果的界面
 */
public interface ILorreroActivity {

	void init();

	/** param[0]为刷新标志，其后为结果 */
	void refresh(Object... param);
}
