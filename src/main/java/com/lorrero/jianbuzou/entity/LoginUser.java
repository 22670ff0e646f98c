/*
 * Persists the logged-in user's profile in the private SharedPreferences file login.pre behind one
 * shared instance. getInstance creates the instance on its first call and, on every call,
 * reassigns the static preferences handle from the given Context. Each getter then reads one key
 * from that file with a fixed default, and each setter writes one key and commits it
 * synchronously, so stored values survive restarts and every holder of the instance sees the same
 * data. getInstance must run before any accessor.
 */
package com.lorrero.jianbuzou.entity;

import android.content.Context;
import android.content.SharedPreferences;

public class LoginUser {
	
	/**
	 * Static and reassigned by every getInstance call; accessors throw NullPointerException if
	 * getInstance has never been called in the process.
	 */
	private static SharedPreferences sp;
	
	/**
	 * Created lazily inside the synchronized getInstance, so two threads cannot each create their
	 * own instance.
	 */
	private static LoginUser login = null;
	
	private String username = "";
	private String nickname = "";
	private int userid = -1;
	private String headpicurl = "";
	private String converpicurl = "";
	public String password = "";
	private int isCarnivalOn = 0 ;  //是否有嘉年华活动
	private String carnivalTopic = "";//嘉年华标题
	
	private String city = "";
	private String email = "";
	private int gender = 0;//用户性别，1为男，2为女，默认为0
	private String height = "";
	private String weight = "";
	private String mobile = "";
	private int stepwidth = 0;
	private String realname = "";
	private int usertype = 0;//用户来源，0表示健步走，1表示微信同步
	private int birthday = 0;
	private int regtype = 0;//注册方式，0为分配，1为设备注册,2为自改注册
	private int stepgoal = 0;
	private int redirectflag; //跳转标志  1：是跳转到收款页面标志

	
	/**
	 * Synchronized on the class, so creating the instance and rebinding the handle happen as one
	 * step with respect to other getInstance calls.
	 */
	public synchronized static LoginUser getInstance(Context mContext){
		if(login == null){
			login = new LoginUser();
		}
		// Runs even when the instance already exists; getSharedPreferences returns the same file
		// for the same name, so rebinding loses no stored values.
		sp = mContext.getSharedPreferences("login.pre", Context.MODE_PRIVATE);
		return login;
	}
	/**
	 * 用户名
	 * @return
	 */
	public String getUsername() {
		return sp.getString("username", "");
	}
	/**
	 * 用户名
	 * @param username
	 */
	public void setUsername(String username) {
		// commit writes to disk synchronously and blocks the caller; each setter opens its own
		// editor, so setting five fields means five separate writes.
		sp.edit().putString("username", username).commit();
	}
	/**
	 * 昵称
	 * @return
	 */
	public String getNickname() {
		return sp.getString("nickname", "");
	}
	/**
	 * 昵称
	 * @param nickname
	 */
	public void setNickname(String nickname) {
		sp.edit().putString("nickname", nickname).commit();
	}
	/**
	 * 用户自增id
	 * @return
	 */
	public int getUserid() {
		// Returns -1 until setUserid has stored a value in this file.
		return sp.getInt("userid", -1);
	}
	/**
	 * 用户自增id
	 * @param userid
	 */
	public void setUserid(int userid) {
		sp.edit().putInt("userid", userid).commit();
	}
	/**
	 * 用户头像url
	 * @return
	 */
	public String getHeadpicurl() {
		return sp.getString("headpicurl", "");
	}

	public String getConverpicurl() {
		return sp.getString("converpicurl","");
	}
	/**
	 * 用户头像url
	 * @param headpicurl
	 */
	public void setHeadpicurl(String headpicurl) {
		sp.edit().putString("headpicurl", headpicurl).commit();
	}

	public void setConverpicurl(String converpicurl) {
		sp.edit().putString("converpicurl", converpicurl).commit();
	}
	/**
	 * 用户密码
	 * @return
	 */
	public String getPassword() {
		return sp.getString("password", "");
	}
	/**
	 * 用户密码
	 * @param password
	 */
	public void setPassword(String password) {
		sp.edit().putString("password", password).commit();
	}
	
	public int getIsCarnivalOn() {
		return sp.getInt("isCarnivalOn", 0);
	}
	public void setIsCarnivalOn(int isCarnivalOn) {
		sp.edit().putInt("isCarnivalOn", isCarnivalOn).commit();
	}
	
	public String getCarnivalTopic() {
		return sp.getString("carnivalTopic", "");
	}
	public void setCarnivalTopic(String carnivalTopic) {
		sp.edit().putString("carnivalTopic", carnivalTopic).commit();
	}
	
	public String getCity() {
		return sp.getString("city", "");
	}
	public void setCity(String city) {
		sp.edit().putString("city", city).commit();
	}
	public String getEmail() {
		return sp.getString("email", "");
	}
	public void setEmail(String email) {
		sp.edit().putString("email", email).commit();
	}
	/**
	 * 获取性别
	 * @return
	 */
	public int getGender() {
		// Returns 0 when unset, which the gender field comment gives as the default before 1 or 2
		// is stored.
		return sp.getInt("gender", 0);
	}
	/**
	 * 设置性别
	 * @param gender
	 */
	public void setGender(int gender) {
		sp.edit().putInt("gender", gender).commit();
	}
	public String getHeight() {
		// Height and weight are stored as Strings while stepwidth, stepgoal and birthday are ints;
		// reading a key with the other getter type throws ClassCastException.
		return sp.getString("height", "");
	}
	public void setHeight(String height) {
		sp.edit().putString("height", height).commit();
	}
	public String getWeight() {
		return sp.getString("weight", "");
	}
	public void setWeight(String weight) {
		sp.edit().putString("weight", weight).commit();
	}
	public String getMobile() {
		return sp.getString("mobile", "");
	}
	public void setMobile(String mobile) {
		sp.edit().putString("mobile", mobile).commit();
	}
	public int getStepwidth() {
		return sp.getInt("stepwidth", 0);
	}
	public void setStepwidth(int stepwidth) {
		sp.edit().putInt("stepwidth", stepwidth).commit();
		
	}
	public String getRealname() {
		return sp.getString("realname", "");
	}
	public void setRealname(String realname) {
		sp.edit().putString("realname", realname).commit();
	}
	public int getUsertype() {
		// Returns 0 when unset, the source value the usertype field comment lists first.
		return sp.getInt("usertype", 0);
	}
	public void setUsertype(int usertype) {
		sp.edit().putInt("usertype", usertype).commit();
	}

	public int getBirthday() {
		// Stored as an int with default 0; the class does not define how a birthday is encoded in
		// it.
		return sp.getInt("birthday", 0);
	}

	public void setBirthday(int birthday) {
		sp.edit().putInt("birthday", birthday).commit();
	}
	public int getRegtype() {
		return sp.getInt("regtype", 0);
	}

	public void setRegtype(int regtype) {
		sp.edit().putInt("regtype", regtype).commit();
	}
	public int getStepgoal() {
		return sp.getInt("stepgoal", 0);
	}

	public void setStepgoal(int stepgoal) {
		sp.edit().putInt("stepgoal", stepgoal).commit();
	}
	
	public int getRedirectflag() {
		// Per the field comment, 1 marks a jump to the payment page; the value stays stored until
		// a later setter call overwrites it.
		return sp.getInt("redirectflag", 0);
	}

	public void setRedirectflag(int redirectflag) {
		sp.edit().putInt("redirectflag", redirectflag).commit();
	}
}
