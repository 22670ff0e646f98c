/*
 * Parses one province's name and code and turns each element of its cities array, in order, into a
 * CitiesBean.
 */
package com.lorrero.jianbuzou.city;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 省（cityjson.txt 中 provinces 数组的一项），带下属城市列表。
 */
public class ProvincesBean {

	public String pro_name;// 省名
	public String pro_code;// 省编码
	public ArrayList<CitiesBean> cities = new ArrayList<CitiesBean>();

	public void parseJSON(JSONObject json) {
		if (json == null) {
			return;
		}
		pro_name = json.optString("pro_name");
		pro_code = json.optString("pro_code");
		// Clearing first lets a repeated parse replace the city list instead of appending to it.
		cities.clear();
		JSONArray array = json.optJSONArray("cities");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				CitiesBean bean = new CitiesBean();
				bean.parseJSON(array.optJSONObject(i));
				cities.add(bean);
			}
		}
	}
}
