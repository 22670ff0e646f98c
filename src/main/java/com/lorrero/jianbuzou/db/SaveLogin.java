/*
 * Keeps small per-user values in Android SharedPreferences through helper methods spread over
 * several files. login.pre holds credentials, the first-time flag and the profile; phonebook holds
 * contact-match ints and a settings status. group.pre holds the group id and the voice flag,
 * active.pre the activity id, and a file named by user id holds that user's first-login string.
 * Every save uses commit, which writes synchronously before returning. Getters fall back to a
 * fixed default such as 0, null or "0" when a key was never saved.
 */
package com.lorrero.jianbuzou.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * 保存用户登录信息
 * 
 */
public class SaveLogin {
	
	/**
	 * 保存用户登录信息
	 * 
	 * @param con
	 * @param username
	 * @param password
	 * @param userid
	 */
	public static void saveParam(Context con, String username, String password,int userid) {
		SharedPreferences sp = con.getSharedPreferences("login.pre",
				Context.MODE_PRIVATE);
		sp.edit().putString("username", username)
				.putString("password", password)
				.putInt("userid", userid).commit();
	}

	/**
	 * 获取用户登录信息
	 * 
	 * @param con
	 * @return
	 */
	public static String[] getParam(Context con) {
		SharedPreferences sp = con.getSharedPreferences("login.pre",
				Context.MODE_PRIVATE);
		// Returns a two-element array of username and password, each null if never saved. The
		// userid saved alongside them is not included.
		String[] param = { sp.getString("username", null),
				sp.getString("password", null) };
		return param;
	}
	
	/**
	 * 保存用户第一次登录信息
	 * @param con
	 * @param firstLogin
	 */
	public static void saveFirstTimeLogin(Context con, int firstLogin){
		SharedPreferences sp = con.getSharedPreferences("login.pre",
				Context.MODE_PRIVATE);
		sp.edit().putInt("firsttime", firstLogin).commit();
	}
	
	/**
	 * 获取用户第一次登录信息
	 * @param con
	 */
	public static int getFirstTimeLogin(Context con){
		SharedPreferences sp = con.getSharedPreferences("login.pre",
				Context.MODE_PRIVATE);
		return sp.getInt("firsttime", 0);
	}
	
	public static void saveContaceMatch(Context con, String match){
		SharedPreferences sp = con.getSharedPreferences("login.pre",
				Context.MODE_PRIVATE);
		// Kept in login.pre under isMatch, separate from the per-key ints that saveContactMatch
		// writes to the phonebook file.
		sp.edit().putString("isMatch", match).commit();
	}
	
	public static String getIsMatch(Context con){
		SharedPreferences sp=con.getSharedPreferences("login.pre", Context.MODE_PRIVATE);
		return sp.getString("isMatch",null);
	}
	
	public static void saveContactMatch(Context con, String key,int match){
		SharedPreferences sp = con.getSharedPreferences("phonebook",
				Context.MODE_PRIVATE);
		// Each key gets its own int in the phonebook file, and getContactMatch reads 0 for a key
		// never saved.
		sp.edit().putInt(key, match).commit();
	}
	
	public static int getContactMatch(Context con, String key){
		SharedPreferences sp=con.getSharedPreferences("phonebook", Context.MODE_PRIVATE);
		return sp.getInt(key,0);
	}
	
	/**
	 * Unlike the other helpers, these two are instance methods, so a caller needs a SaveLogin
	 * object.
	 */
	public void saveSettingStaus(Context con,int issave){
		SharedPreferences sp = con.getSharedPreferences("phonebook",
				Context.MODE_PRIVATE);
		sp.edit().putInt("issave", issave).commit();
		
	}
	
	public int getSettingStaus(Context con){
		SharedPreferences sp=con.getSharedPreferences("phonebook", Context.MODE_PRIVATE);
		return sp.getInt("issave",0);
	}
	
	public static void saveLoginUser(Context con, int userid,
			String nickname, String realname, String mobile, String height,
			String weight, int gender, String city){
		SharedPreferences sp = con.getSharedPreferences("login.pre",
				Context.MODE_PRIVATE);
		// Reads the stored profile so the branches below can decide whether to write. Gender and
		// userid read as 0 when absent.
		Object[] param = { sp.getString("nickname", null),
					sp.getString("height", null),
					sp.getString("weight", null),
					sp.getInt("gender", 0),
					sp.getString("city", null),
					sp.getInt("userid", 0)};
		//内存中存储的用户和现在登录的用户不是同一个,直接覆盖
		if(userid!=(Integer)param[5]){
			// For example, a stored userid of 5 and a login as 6 replaces every field, including
			// realname and mobile.
			sp.edit()
					.putString("nickname", nickname)
					.putString("realname", realname).putString("mobile", mobile)
					.putString("height", height).putString("weight", weight)
					.putInt("gender", gender).putString("city", city)
					.putInt("userid", userid).commit();
		}else{
			//内存中存储的用户为空，显然是第一次登录
			if (param[0]==null && param[4]==null && param[1]==null && param[2]==null && 
					(Integer)param[3]==0){
				// With the same userid and any of nickname, height, weight or city set, or gender
				// non-zero, nothing is written, so locally saved profile values win over the ones
				// passed in. realname and mobile are not part of this check.
				sp.edit()
				.putString("nickname", nickname)
				.putString("realname", realname).putString("mobile", mobile)
				.putString("height", height).putString("weight", weight)
				.putInt("gender", gender).putString("city", city)
				.putInt("userid", userid).commit();
			}
		}
	}
	
	public static void savePersonalInfo(Context con,
			String nickname, String height,
			String weight, int gender, String city){
		// A height or weight of "0" is stored as an empty string and other values as given. A null
		// height or weight throws NullPointerException at equals.
		String height_s=null, weight_s=null;
		if(height.equals("0"))
			height_s="";
		else
			height_s=height;
		if(weight.equals("0"))
			weight_s="";
		else
			weight_s=weight;
		SharedPreferences sp = con.getSharedPreferences("login.pre",
				Context.MODE_PRIVATE);
		// Only profile fields change here; userid, realname, mobile and credentials in the same
		// file stay as they were.
		sp.edit().putString("nickname", nickname)
					.putString("height", height_s)
					.putString("weight", weight_s)
					.putInt("gender", gender).putString("city", city)
					.commit();
	}
    
    /*
     * 保存groupid到本地
     */
    public static void saveGroup(Context con,int  groupid){
    	SharedPreferences sp = con.getSharedPreferences("group.pre", Context.MODE_PRIVATE);
    	sp.edit().putInt("groupid", groupid).commit();
    }
    
    public static void saveVoice(Context con,boolean  groupid){
    	SharedPreferences sp = con.getSharedPreferences("group.pre", Context.MODE_PRIVATE);
    	sp.edit().putBoolean("voice", true).commit();
    }
    
    /*
     * 从本地取出groupid
     */
    public static int getGroupid(Context con){
    	SharedPreferences sp = con.getSharedPreferences("group.pre", Context.MODE_PRIVATE);
    	// Reads 0 when no group id was saved.
    	return sp.getInt("groupid", 0);
    }
    
    //存储活动ID
    public static void saveActive(Context con, int activeid){
    	SharedPreferences sp = con.getSharedPreferences("active.pre", Context.MODE_PRIVATE);
    	sp.edit().putInt("activeid", activeid).commit();
    }
    
    //获取活动ID
    public static int getActiveid(Context con){
    	SharedPreferences sp = con.getSharedPreferences("active.pre", Context.MODE_PRIVATE);
    	return sp.getInt("activeid", 0);
    }
    
    //存储是否第一次登录
    public static void saveFirstLogin(Context con, int userid, String isFirst){
    	// The file name is the user id as text, so userid 42 uses a file named "42" and each
    	// user's flag is kept apart.
    	SharedPreferences sp = con.getSharedPreferences(userid+"", Context.MODE_PRIVATE);
    	sp.edit().putString("isFirst", isFirst).commit();
    	Log.e("text", "第二次登录");
    }
    
  //获取是否第一次登录
    public static String getFirstLogin(Context con,int userid){
    	SharedPreferences sp = con.getSharedPreferences(userid+"", Context.MODE_PRIVATE);
    	// Reads "0" when this user has no saved flag.
    	return sp.getString("isFirst","0");
    }
}
