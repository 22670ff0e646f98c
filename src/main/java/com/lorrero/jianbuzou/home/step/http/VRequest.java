/*
 * Adds nothing to StringRequest; callers pass the HTTP method, URL and listeners straight through
 * to it.
 */
package com.lorrero.jianbuzou.home.step.http;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

/**
 * Volley表单请求：调用处重写getParams给出表单字段
 */
public class VRequest extends StringRequest {

	public VRequest(int method, String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(method, url, listener, errorListener);
	}
}
