package com.lorrero.jianbuzou.discovery.scan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.lorrero.jianbuzou.R;
import com.lorrero.jianbuzou.RootActivity;
import com.lorrero.jianbuzou.util.ToastUtil;

/**
 * 扫一扫：获取设备二维码中的设备类型、序列号和用户号.
 * 这里不开摄像头，二维码内容由用户在输入框中填写，格式为 "设备类型,序列号[,用户号]"
 * （也可用空格或 # 分隔），例如 "TW000,123456789012345678"、"PW001,123456789012345678,2".
 * 识别成功返回 RESULT_SCAN，extras: serinum（不含 068000 前缀）、deviceType、usernum.
 */
public class CaptureActivity extends RootActivity implements OnClickListener {

	/** 扫描成功的返回码 */
	public static final int RESULT_SCAN = 10;
	/** 序列号的统一前缀，调用方绑定时会再加上 */
	private static final String SERIAL_PREFIX = "068000";

	private EditText et_scan_code;
	private Button bt_scan_ok;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture_activity);
		et_scan_code = (EditText) findViewById(R.id.et_scan_code);
		bt_scan_ok = (Button) findViewById(R.id.bt_scan_ok);
		bt_scan_ok.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.bt_scan_ok) {
			String[] code = parseCode(et_scan_code.getText().toString());
			if (code == null) {
				ToastUtil.showToastCentre(this, R.string.scan_code_invalid);
				return;
			}
			Intent data = new Intent();
			data.putExtra("deviceType", code[0]);
			data.putExtra("serinum", code[1]);
			data.putExtra("usernum", code[2]);
			setResult(RESULT_SCAN, data);
			finish();
		}
	}

	/**
	 * 解析二维码内容
	 * @return {deviceType, serinum, usernum}，格式不对时为 null
	 */
	static String[] parseCode(String text) {
		if (text == null) {
			return null;
		}
		String[] parts = text.trim().split("[,，#\\s]+");
		if (parts.length < 2 || parts.length > 3) {
			return null;
		}
		String deviceType = parts[0].toUpperCase();
		if (!deviceType.matches("(TW|PW|SW|BW|DS)[0-9A-Z]*")) {
			return null;
		}
		String serial = parts[1];
		if (!serial.matches("[0-9A-Za-z]+")) {
			return null;
		}
		// 完整序列号带 068000 前缀时去掉
		if (serial.length() > SERIAL_PREFIX.length() && serial.startsWith(SERIAL_PREFIX)) {
			serial = serial.substring(SERIAL_PREFIX.length());
		}
		String usernum = parts.length == 3 ? parts[2] : "1";
		if (!usernum.matches("[0-9]+")) {
			return null;
		}
		return new String[] { deviceType, serial, usernum };
	}
}
