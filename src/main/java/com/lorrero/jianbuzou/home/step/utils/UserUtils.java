/*
 * Reads and writes pedometer-related user settings in one private preferences file named by
 * ConfigS.userPre, looked up from the application context on every call. saveUserInfo stores the
 * login profile in a single commit. The other setters overwrite single keys that the getters read
 * back with defaults of 0 or false. Every write uses commit, so it runs synchronously on the
 * calling thread.
 */
package com.lorrero.jianbuzou.home.step.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorrero.jianbuzou.LorreroApplication;
import com.lorrero.jianbuzou.entity.resp.RespUserLogin;
import com.lorrero.jianbuzou.home.step.common.ConfigS;

/**
 * 计步相关的用户偏好设置，保存在 ConfigS.userPre 中，键名见 ConfigS
 */
public class UserUtils {

	/**
	 * 是否已判断过协处理器（计步传感器）
	 */
	private static final String STRING_USER_COPROCESSOR = "mUserCoprocessor";

	/**
	 * The application context must already exist, so none of these methods can run before
	 * LorreroApplication provides it.
	 */
	private static SharedPreferences getPreferences() {
		return LorreroApplication.getAppContext().getSharedPreferences(ConfigS.userPre,
				Context.MODE_PRIVATE);
	}

	/**
	 * 登录成功后保存用户资料
	 */
	public static void saveUserInfo(RespUserLogin user) {
		// All profile fields share one editor and one commit, so they are written together.
		// Sensitivity is narrowed to float because preferences have no double type. The user
		// argument must not be null.
		getPreferences().edit()
				.putInt(ConfigS.STRING_USER_ID, user.getUserid())
				.putString(ConfigS.STRING_USER_NAME, user.getUsername())
				.putString(ConfigS.STRING_USER_NICK, user.getNickname())
				.putInt(ConfigS.STRING_USER_SEX, user.getGender())
				.putInt(ConfigS.STRING_USER_HEIGHT, user.getHeight())
				.putInt(ConfigS.STRING_USER_WEIGHT, user.getWeight())
				.putInt(ConfigS.STRING_USER_STEPWIDTH, user.getStepwidth())
				.putInt(ConfigS.STRING_USER_STEPGOAL, user.getStepgoal())
				.putString(ConfigS.STRING_USER_MOBILE, user.getMobile())
				.putFloat(ConfigS.STRING_USER_SENSITIVITY, (float) user.getSensitivity())
				.putInt(ConfigS.STRING_USER_PEDSTATUS, user.getPedstatus())
				.commit();
	}

	public static int getUserId() {
		// Returns 0 when no user has been saved, so callers cannot tell that apart from a stored
		// id of 0.
		return getPreferences().getInt(ConfigS.STRING_USER_ID, 0);
	}

	/**
	 * 登录状态：1 已登录，0 未登录
	 */
	public static void setUserState(int state) {
		getPreferences().edit().putInt(ConfigS.STRING_USER_STETE, state).commit();
	}

	/**
	 * 计步器状态
	 */
	public static int getUserStatus() {
		return getPreferences().getInt(ConfigS.STRING_USER_PEDSTATUS, 0);
	}

	public static void saveUserStatus(int status) {
		// Writes the same key that saveUserInfo sets from the login response, so whichever call
		// runs later wins.
		getPreferences().edit().putInt(ConfigS.STRING_USER_PEDSTATUS, status).commit();
	}

	/**
	 * 计步方式：1 手机计步，2 手环计步器
	 */
	public static int getUserPedflag() {
		// The default 0 means no mode has been chosen yet; it is outside the two documented
		// values.
		return getPreferences().getInt(ConfigS.STRING_USER_PEDFLAG, 0);
	}

	public static void saveUserPedflag(int pedflag) {
		getPreferences().edit().putInt(ConfigS.STRING_USER_PEDFLAG, pedflag).commit();
	}

	/**
	 * 步数来源：0 未判断，1 加速度传感器，2 计步传感器
	 */
	public static int getDataFrom() {
		return getPreferences().getInt(ConfigS.STRING_USER_DATA_FROM, 0);
	}

	public static void saveDataFrom(int dataFrom) {
		// 0 means not yet determined, so when getDataFrom returns 0 the source has still to be
		// detected.
		getPreferences().edit().putInt(ConfigS.STRING_USER_DATA_FROM, dataFrom).commit();
	}

	/**
	 * 手机是否支持 Google 计步传感器
	 */
	public static boolean getGooglerFlag() {
		return getPreferences().getBoolean(ConfigS.STRING_USER_GOOGLE, false);
	}

	public static void saveGoogleFlag(boolean google) {
		getPreferences().edit().putBoolean(ConfigS.STRING_USER_GOOGLE, google).commit();
	}

	public static boolean getCoprocessorType() {
		// Uses a key local to this class rather than one from ConfigS; the default is false.
		return getPreferences().getBoolean(STRING_USER_COPROCESSOR, false);
	}

	public static void saveCoprocessorType(boolean coprocessor) {
		getPreferences().edit().putBoolean(STRING_USER_COPROCESSOR, coprocessor).commit();
	}

	public static void saveStepgoal(int stepgoal) {
		// Overwrites the step goal saved at login; the same holds for stride and weight below.
		getPreferences().edit().putInt(ConfigS.STRING_USER_STEPGOAL, stepgoal).commit();
	}

	public static void saveStepWidth(int stepwidth) {
		getPreferences().edit().putInt(ConfigS.STRING_USER_STEPWIDTH, stepwidth).commit();
	}

	public static void saveWeight(int weight) {
		getPreferences().edit().putInt(ConfigS.STRING_USER_WEIGHT, weight).commit();
	}
}
