package com.lorrero.jianbuzou.wanbuapi;

import android.content.Context;

import com.lorrero.jianbuzou.R;
import com.lorrero.jianbuzou.util.BOM.PHPPostURl;

import java.util.Hashtable;

/**
 * 新接口
 */
public class LorreroNewApi {

	/**
	 * 绑定（pushtype 1）或解除（pushtype 0）推送的clientid与用户
	 *
	 * @return 服务器的回复，失败为null
	 */
	public static String AddBindClientIdTask(Context context, int userid, String clientid, int pushtype, int iconbadge) {
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("userid", String.valueOf(userid));
		params.put("clientid", clientid == null ? "" : clientid);
		params.put("pushtype", String.valueOf(pushtype));
		params.put("iconbadge", String.valueOf(iconbadge));
		return PHPPostURl.sendPost(context.getString(R.string.lorrero_php) + "Member/clientid/", params);
	}
}
