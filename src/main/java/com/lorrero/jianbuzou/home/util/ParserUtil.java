/*
 * Turns the top level of a JSON object string into a map and leaves nested values as org.json
 * objects or arrays.
 */
package com.lorrero.jianbuzou.home.util;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 页面(JS接口)传来的JSON解析
 */
public class ParserUtil {

	/**
	 * JSON对象的第一层键值转成 Map; 不是合法JSON对象时返回null
	 */
	public static Map<String, Object> getMapForJson(String jsonStr) {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			Iterator<String> keyIter = jsonObject.keys();
			Map<String, Object> valueMap = new HashMap<String, Object>();
			while (keyIter.hasNext()) {
				String key = keyIter.next();
				// Values keep their org.json types, so numbers may be Integer, Long or Double, and
				// a JSON null is JSONObject.NULL rather than Java null.
				valueMap.put(key, jsonObject.get(key));
			}
			return valueMap;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
