/*
 * Parses one country's name and code, then builds one ProvincesBean per element of its provinces
 * array, and each of those parses its own cities.
 */
package com.lorrero.jianbuzou.city;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 国家（cityjson.txt 中 countries 数组的一项），带下属省列表。
 */
public class CountriesBean {

	public String country_name;// 国家名
	public String country_code;// 国家编码
	public ArrayList<ProvincesBean> provinces = new ArrayList<ProvincesBean>();

	public void parseJSON(JSONObject json) {
		if (json == null) {
			return;
		}
		country_name = json.optString("country_name");
		country_code = json.optString("country_code");
		provinces.clear();
		JSONArray array = json.optJSONArray("provinces");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				ProvincesBean bean = new ProvincesBean();
				// A non-object element yields null here, so an empty bean is still added and list
				// indexes keep matching the array.
				bean.parseJSON(array.optJSONObject(i));
				provinces.add(bean);
			}
		}
	}
}
