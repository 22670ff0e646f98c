package com.lorrero.jianbuzou.home.getui.activity;

import android.app.Activity;
import android.widget.TextView;

/**
 * 个推演示界面：推送接收器把 clientid 与透传消息写到这里的文本框（界面打开时）
 */
public class GetuiSdkDemoActivity extends Activity {

	/** 显示 clientid */
	public static TextView tView;
	/** 显示收到的透传消息 */
	public static TextView tLogView;
}
