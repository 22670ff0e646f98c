/*
 * Stand-in for the dtbl HTTP helper jar, which no registry serves: a form POST through Apache
 * HttpClient, returning the body of a 200 reply and null otherwise.
 */
package com.dtbl.http;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

public class HttpUtil {

    public static String httpPost(String url, List<NameValuePair> pairs, String charset) throws Exception {
        HttpPost post = new HttpPost(url);
        post.setEntity(new UrlEncodedFormEntity(pairs, charset));
        DefaultHttpClient client = new DefaultHttpClient();
        client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 15 * 1000);
        client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 15 * 1000);
        HttpResponse response = client.execute(post);
        if (response.getStatusLine().getStatusCode() != 200) {
            return null;
        }
        return EntityUtils.toString(response.getEntity(), charset);
    }
}
