/*
 * Turns the JSON array text of a phone-book match reply into a list of UserPhoneMatch with Gson,
 * returning null for blank input or on any parse error.
 */
package com.lorrero.jianbuzou.logic;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorrero.jianbuzou.entity.UserPhoneMatch;

import java.util.ArrayList;

/**
 * 解析服务器应答中的数据体。
 */
public class DataAnalyzer {

	/**
	 * 解析通讯录匹配结果（LorreroApi.upLoadPhoneBook 截取的 json 数组）。
	 *
	 * @return 匹配列表；json 为空或无法解析时返回 null
	 */
	public static ArrayList<UserPhoneMatch> getPhoneBookResult(Context context, String json) {
		if (json == null || "".equals(json.trim())) {
			return null;
		}
		try {
			// The anonymous TypeToken subclass keeps the generic element type, which
			// ArrayList.class alone would lose.
			return new Gson().fromJson(json, new TypeToken<ArrayList<UserPhoneMatch>>() {
			}.getType());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
