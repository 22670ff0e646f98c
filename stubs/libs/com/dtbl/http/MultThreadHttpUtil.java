/*
 * Stand-in for the dtbl HTTP helper jar, which no registry serves: each call makes its own client,
 * so it is safe from several threads; hands on to HttpUtil.
 */
package com.dtbl.http;

import java.util.List;

import org.apache.http.NameValuePair;

public class MultThreadHttpUtil {

    public static String httpPost(String url, List<NameValuePair> pairs, String charset) throws Exception {
        return HttpUtil.httpPost(url, pairs, charset);
    }
}
