/*
 * Fills one city's name and code from a JSON object; missing keys become empty strings and a null
 * object changes nothing.
 */
package com.lorrero.jianbuzou.city;

import org.json.JSONObject;

/**
 * 城市（cityjson.txt 中 cities 数组的一项）。
 */
public class CitiesBean {

	public String city_name;// 城市名
	public String city_code;// 城市编码

	public void parseJSON(JSONObject json) {
		if (json == null) {
			return;
		}
		city_name = json.optString("city_name");
		city_code = json.optString("city_code");
	}
}
