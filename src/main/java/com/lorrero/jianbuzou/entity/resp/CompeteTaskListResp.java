/*
 * One competition task from the task list. Every field, including ids, counts and times, is a
 * String with a getter and no setter, so callers convert the types themselves.
 */
package com.lorrero.jianbuzou.entity.resp;

/**
 * 竞赛任务（任务110）：typeid 1健步走、2百科、3分享、4检测、5问卷；时间为毫秒串，state为"0"时未读
 */
public class CompeteTaskListResp {

	private String taskid;
	private String userid;
	/**
	 * The type codes arrive as text, so compare with literals such as "2", not with ints.
	 */
	private String typeid;
	private String taskname;
	/**
	 * Millisecond times exceed the int range, which tops out near 2.1 billion. Parse them with
	 * Long.parseLong; Integer.parseInt would throw.
	 */
	private String starttime;
	private String gettime;
	private String endtime;
	private String closetime;
	/**
	 * "0".equals(state) tests for unread and also copes with a null state.
	 */
	private String state;
	private String completion;
	private String donenum;
	private String donedate;
	private String timestamp;
	private String taskuserid;
	private String rewardnum;
	private String rewardtype;
	private String description;
	private String belongid;
	private String rownum;
	private String ustyle;
	private String jilijuli;
	private String shareurl;
	private String itemid;
	private String number;
	private String answernum;

	public String getTaskid() {
		return taskid;
	}

	public String getUserid() {
		return userid;
	}

	public String getTypeid() {
		return typeid;
	}

	public String getTaskname() {
		return taskname;
	}

	public String getStarttime() {
		return starttime;
	}

	public String getGettime() {
		return gettime;
	}

	public String getEndtime() {
		return endtime;
	}

	public String getClosetime() {
		return closetime;
	}

	public String getState() {
		return state;
	}

	public String getCompletion() {
		return completion;
	}

	public String getDonenum() {
		return donenum;
	}

	public String getDonedate() {
		return donedate;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getTaskuserid() {
		return taskuserid;
	}

	public String getRewardnum() {
		return rewardnum;
	}

	public String getRewardtype() {
		return rewardtype;
	}

	public String getDescription() {
		return description;
	}

	public String getBelongid() {
		return belongid;
	}

	public String getRownum() {
		return rownum;
	}

	public String getUstyle() {
		return ustyle;
	}

	public String getJilijuli() {
		return jilijuli;
	}

	public String getShareurl() {
		return shareurl;
	}

	public String getItemid() {
		return itemid;
	}

	public String getNumber() {
		return number;
	}

	public String getAnswernum() {
		return answernum;
	}

}
