/*
 * Makes two server calls, clientid binding and message sync, on top of one post helper. The helper
 * sends a form with a per-command head and a JSON body to an address taken from a string resource.
 * Both calls strip the response head with MsgUtil.checkRespHead and catch their own exceptions,
 * reporting failure as "" or null to HttpApi tasks 71 and 1300.
 */
package com.lorrero.jianbuzou.wanbuapi;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import android.content.Context;

import com.dtbl.json.JsonUtil;
import com.lorrero.jianbuzou.R;
import com.lorrero.jianbuzou.entity.req.ClientIdTaskReq;
import com.lorrero.jianbuzou.util.MsgUtil;
import com.lorrero.jianbuzou.util.ReqMessageHead;

/**
 * 新接口：推送 clientid 绑定、消息同步
 */
public class LorreroNewApi {

	/** POST 报文头与包体，返回应答全文，失败时为 null */
	private static String post(Context context, int urlId, String command, String body) {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		// The head is built for each call from the command name, and the body goes in a separate
		// form field.
		pairs.add(new BasicNameValuePair("ReqMessageHead", ReqMessageHead.useReqMessageHead(command)));
		pairs.add(new BasicNameValuePair("ReqMessageBody", body));
		try {
			HttpPost httpPost = new HttpPost(context.getString(urlId));
			httpPost.setEntity(new UrlEncodedFormEntity(pairs, HTTP.UTF_8));
			HttpClient httpClient = new DefaultHttpClient();
			// Connecting and reading each time out after 15 * 1000 ms, that is 15 s, so an
			// unresponsive server fails within about that long per phase.
			httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 15 * 1000);
			httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 15 * 1000);
			HttpResponse response = httpClient.execute(httpPost);
			// Any status other than 200 falls through to null, the same as an exception.
			if (response.getStatusLine().getStatusCode() == 200) {
				return EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 绑定（pushtype 1）或解绑（pushtype 0）用户的个推 clientid
	 * @return 服务器记下的 clientid，失败为 ""
	 */
	public static String AddBindClientIdTask(Context context, int userid, String clientid, int pushtype, int iconbadge) {
		ClientIdTaskReq req = new ClientIdTaskReq();
		req.setClientid(clientid);
		req.setUserid(userid);
		req.setPushtype(pushtype);
		req.setIconbadge(iconbadge);
		try {
			// Whatever goes wrong here gives "": a null body, an empty body, or a parse error
			// caught below.
			String body = MsgUtil.checkRespHead(post(context, R.string.settingurl, "AddBindClientId",
					JsonUtil.serialize(req)));
			if (body != null && body.length() > 0) {
				// optString gives "" when the clientid key is missing, which HttpApi reads as a
				// failed bind.
				return new JSONObject(body).optString("clientid");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 取 pmid 大于 maxid 的发给该用户的消息
	 * @return 消息数组的 json 串，失败为 null
	 */
	public static String getMessageList(Context context, int userid, long maxid) {
		try {
			JSONObject body = new JSONObject();
			body.put("userid", userid);
			// maxid is the newest message id already stored locally, passed in by HttpApi task
			// 1300.
			body.put("maxid", maxid);
			return MsgUtil.checkRespHead(post(context, R.string.addressmatch, "GetMessageList", body.toString()));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
