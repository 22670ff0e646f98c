/*
 * One phone pedometer record with plain accessors. The exception is setZhaosan, which also splits
 * the rule string into morning and evening period and target fields. Those four fields also have
 * their own setters, so if they are set separately they can differ from zhaosan.
 */
package com.lorrero.jianbuzou.home.step.model;

/**
 * 手机计步器信息，对应表 lorrero_pedometer_info 的一行。
 * zhaosan 为朝三暮四规则，如 "6,8#3000;18,22#4000"（朝时段#朝目标;暮时段#暮目标），
 * 设置时拆分到 zhaozhaotime/zhaozhaostep/mumutime/mumustep。
 */
public class UserPedInfo {

	private String serial;// 设备序列号（手机IMEI）
	private String name;// 设备名（手机品牌）
	private int status;// 计步状态
	private float sensitivity;// 灵敏度
	private int version;// 版本
	private int goalstepnum;// 目标步数
	private int weight;// 体重 kg
	private int stepwidth;// 步距 cm
	private String zhaosan;// 朝三暮四规则
	private String daytime;// 规则保存日期 yyyyMMdd
	private String zhaozhaotime;// 朝朝时段 "开始,结束"
	private String zhaozhaostep;// 朝朝目标步数
	private String mumutime;// 暮暮时段 "开始,结束"
	private String mumustep;// 暮暮目标步数

	/**
	 * Leaves strings null and numbers 0; SportFragment fills the device fields through setters.
	 */
	public UserPedInfo() {
	}

	/**
	 * Fills only the device fields; the goal, weight, step width and rule fields stay unset.
	 */
	public UserPedInfo(String serial, String name, int status, float sensitivity, int version) {
		this.serial = serial;
		this.name = name;
		this.status = status;
		this.sensitivity = sensitivity;
		this.version = version;
	}

	public String getSerial() {
		return serial;
	}

	public void setSerial(String serial) {
		this.serial = serial;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public float getSensitivity() {
		return sensitivity;
	}

	public void setSensitivity(float sensitivity) {
		this.sensitivity = sensitivity;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public int getGoalstepnum() {
		return goalstepnum;
	}

	public void setGoalstepnum(int goalstepnum) {
		this.goalstepnum = goalstepnum;
	}

	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public int getStepwidth() {
		return stepwidth;
	}

	public void setStepwidth(int stepwidth) {
		this.stepwidth = stepwidth;
	}

	public String getZhaosan() {
		return zhaosan;
	}

	/**
	 * 保存规则并拆分出朝朝、暮暮的时段和目标；格式不完整的部分保持原值
	 */
	public void setZhaosan(String zhaosan) {
		this.zhaosan = zhaosan;
		// A null rule is stored, but the four split fields keep their previous values.
		if (zhaosan == null) {
			return;
		}
		// "6,8#3000;18,22#4000" splits into "6,8#3000" and "18,22#4000". The first part gives time
		// "6,8" and step "3000"; the second gives "18,22" and "4000".
		String[] parts = zhaosan.split(";");
		if (parts.length > 0) {
			String[] morning = parts[0].split("#");
			// A part without exactly one "#", such as "6,8" or "6#8#3000", is skipped, and so is
			// an empty rule.
			if (morning.length == 2) {
				zhaozhaotime = morning[0];
				zhaozhaostep = morning[1];
			}
		}
		// A rule with only a morning part leaves the evening fields unchanged, and any parts after
		// the second are ignored.
		if (parts.length > 1) {
			String[] evening = parts[1].split("#");
			if (evening.length == 2) {
				mumutime = evening[0];
				mumustep = evening[1];
			}
		}
	}

	public String getDaytime() {
		return daytime;
	}

	public void setDaytime(String daytime) {
		this.daytime = daytime;
	}

	public String getZhaozhaotime() {
		return zhaozhaotime;
	}

	public void setZhaozhaotime(String zhaozhaotime) {
		this.zhaozhaotime = zhaozhaotime;
	}

	public String getZhaozhaostep() {
		return zhaozhaostep;
	}

	public void setZhaozhaostep(String zhaozhaostep) {
		this.zhaozhaostep = zhaozhaostep;
	}

	public String getMumutime() {
		return mumutime;
	}

	public void setMumutime(String mumutime) {
		this.mumutime = mumutime;
	}

	public String getMumustep() {
		return mumustep;
	}

	public void setMumustep(String mumustep) {
		this.mumustep = mumustep;
	}
}
