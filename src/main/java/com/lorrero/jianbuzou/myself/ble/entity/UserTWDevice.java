/*
 * Holds what one sync reads from a Bluetooth pedometer and the configuration that is written back
 * to it. BLEPedoUtil fills it from device replies (parseDeviceMode, parseDeviceConfigParam) and
 * overlays server values in getSNYCPedoConfigCmd. getFullCommandWithGivenParam rebuilds the 0x32
 * config command from it, and parseDataList reads its step width, weight and goal. Several
 * settings are stored twice in different forms and those methods set both copies together, so code
 * that edits one copy should update the other too.
 */
package com.lorrero.jianbuzou.myself.ble.entity;

/**
 * 蓝牙计步器（TW）在一次同步中读到的设备信息及配置参数
 */
public class UserTWDevice {

	private String deviceserial;// 设备序列号
	private String deviceType;// 设备型号
	/**
	 * The format produced by BLEPedoUtil.getDeviceTime.
	 */
	private String deviceDate;// 设备时间 yyyy:MM:dd:HH:mm:ss
	/**
	 * isNewVersion compares this as a number: a value above 3 selects the 3-byte morning and
	 * evening targets, and a null or non-numeric value counts as old.
	 */
	private String versionCode;// 固件版本号
	private String deviceMode;// 运行模式
	/**
	 * Whole kilograms as a string; when it is null or not a number, parseIntSafe falls back to
	 * ConfigS.Weight.
	 */
	private String weightStr;// 体重 kg
	/**
	 * parseDataList uses ConfigS.StepWidth instead when this is 0 or less.
	 */
	private int stepwith;// 步距 cm
	/**
	 * String copy of stepwith, set alongside it by parseDeviceConfigParam and
	 * getSNYCPedoConfigCmd.
	 */
	private String normalStepWidth;// 步距 cm（字符串）
	/**
	 * recipeSwitch and clientrecipeStatus get the same value, either from the device byte or from
	 * userRecipeMode; the command is built from recipeSwitch.
	 */
	private String recipeSwitch;// 处方开关 1开 0关
	private String clientrecipeStatus;// 处方模式 1开启 0关闭
	/**
	 * String copy of goalStepNum; the device keeps the goal in thousands, so after a read both
	 * hold a multiple of 1000.
	 */
	private String aimStepCount;// 目标步数
	/**
	 * Divided by 1000 when written, so 8500 goes to the device as 8 and reads back as 8000.
	 */
	private int goalStepNum;// 目标步数
	private String zhaosanStartTime;// 朝三开始时间
	/**
	 * Holds the device's value; getSNYCPedoConfigCmd stores the server's end hour plus one here.
	 */
	private String zhaosanEndTime;// 朝三结束时间
	/**
	 * Takes 2 or 3 bytes on the device depending on version, so old firmware can hold at most
	 * 65535.
	 */
	private String zhaosanAim;// 朝三目标步数
	private String misiStartTime;// 暮四开始时间
	private String misiEndTime;// 暮四结束时间
	private String misiAim;// 暮四目标步数
	/**
	 * Last byte of the config payload, written back unchanged.
	 */
	private String sensitivity;// 灵敏度
	private String timezone;// 时区

	public UserTWDevice() {
	}

	public String getDeviceserial() {
		return deviceserial;
	}

	public void setDeviceserial(String deviceserial) {
		this.deviceserial = deviceserial;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public String getDeviceDate() {
		return deviceDate;
	}

	public void setDeviceDate(String deviceDate) {
		this.deviceDate = deviceDate;
	}

	public String getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	public String getDeviceMode() {
		return deviceMode;
	}

	public void setDeviceMode(String deviceMode) {
		this.deviceMode = deviceMode;
	}

	public String getWeightStr() {
		return weightStr;
	}

	public void setWeightStr(String weightStr) {
		this.weightStr = weightStr;
	}

	public int getStepwith() {
		return stepwith;
	}

	public void setStepwith(int stepwith) {
		this.stepwith = stepwith;
	}

	public String getNormalStepWidth() {
		return normalStepWidth;
	}

	public void setNormalStepWidth(String normalStepWidth) {
		this.normalStepWidth = normalStepWidth;
	}

	public String getRecipeSwitch() {
		return recipeSwitch;
	}

	public void setRecipeSwitch(String recipeSwitch) {
		this.recipeSwitch = recipeSwitch;
	}

	public String getClientrecipeStatus() {
		return clientrecipeStatus;
	}

	public void setClientrecipeStatus(String clientrecipeStatus) {
		this.clientrecipeStatus = clientrecipeStatus;
	}

	public String getAimStepCount() {
		return aimStepCount;
	}

	public void setAimStepCount(String aimStepCount) {
		this.aimStepCount = aimStepCount;
	}

	public int getGoalStepNum() {
		return goalStepNum;
	}

	public void setGoalStepNum(int goalStepNum) {
		this.goalStepNum = goalStepNum;
	}

	public String getZhaosanStartTime() {
		return zhaosanStartTime;
	}

	public void setZhaosanStartTime(String zhaosanStartTime) {
		this.zhaosanStartTime = zhaosanStartTime;
	}

	public String getZhaosanEndTime() {
		return zhaosanEndTime;
	}

	public void setZhaosanEndTime(String zhaosanEndTime) {
		this.zhaosanEndTime = zhaosanEndTime;
	}

	public String getZhaosanAim() {
		return zhaosanAim;
	}

	public void setZhaosanAim(String zhaosanAim) {
		this.zhaosanAim = zhaosanAim;
	}

	public String getMisiStartTime() {
		return misiStartTime;
	}

	public void setMisiStartTime(String misiStartTime) {
		this.misiStartTime = misiStartTime;
	}

	public String getMisiEndTime() {
		return misiEndTime;
	}

	public void setMisiEndTime(String misiEndTime) {
		this.misiEndTime = misiEndTime;
	}

	public String getMisiAim() {
		return misiAim;
	}

	public void setMisiAim(String misiAim) {
		this.misiAim = misiAim;
	}

	public String getSensitivity() {
		return sensitivity;
	}

	public void setSensitivity(String sensitivity) {
		this.sensitivity = sensitivity;
	}

	public String getTimezone() {
		return timezone;
	}

	public void setTimezone(String timezone) {
		this.timezone = timezone;
	}
}
