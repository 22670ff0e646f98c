/*
 * Shows the device help text page, putting the devicename extra into the title through a formatted
 * string resource; the back view finishes the activity.
 */
package com.lorrero.jianbuzou.myself.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorrero.jianbuzou.R;
import com.lorrero.jianbuzou.RootActivity;

/**
 * 设备的试用教程：extra devicename（型号，如 TW000、PW001）
 */
public class DeviceTryHelp extends RootActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_text_page);
		String devicename = getIntent().getStringExtra("devicename");
		((TextView) findViewById(R.id.title)).setText(getString(R.string.more_device_help, devicename));
		((TextView) findViewById(R.id.more_page_text)).setText(R.string.more_device_help_text);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
