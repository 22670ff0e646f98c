/*
 * Turns a key/value table into form pairs and posts them as UTF-8 through HttpUtil.httpPost,
 * returning its text, or null on any exception.
 */
package com.lorrero.jianbuzou.util.BOM;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import com.dtbl.http.HttpUtil;

/**
 * 向PHP接口以表单方式提交参数，返回应答文本；失败返回null
 */
public class PHPPostURl {

	public static String sendPost(String url, Hashtable<String, String> params) {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		if (params != null) {
			// Pair order follows Hashtable iteration, not insertion order; a null table sends no
			// fields.
			for (Map.Entry<String, String> e : params.entrySet()) {
				pairs.add(new BasicNameValuePair(e.getKey(), e.getValue()));
			}
		}
		try {
			return HttpUtil.httpPost(url, pairs, "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}
}
