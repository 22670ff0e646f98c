/*
 * Lists every other user bound to the same device, one formatted line per entry, in a dialog built
 * entirely in the constructor.
 */
package com.lorrero.jianbuzou.myself.customview;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.lorrero.jianbuzou.R;
import com.lorrero.jianbuzou.entity.resp.CusmDisplayDevice;
import com.lorrero.jianbuzou.entity.resp.Devicer;

/**
 * 同一设备上绑定的其他用户：每行为 设备用户号 与 用户名
 */
public class OtherBindDialog extends Dialog {

	public OtherBindDialog(Activity context, CusmDisplayDevice device) {
		super(context, R.style.update_dialog_style);
		setContentView(R.layout.other_bind_dialog);
		StringBuilder users = new StringBuilder();
		// A null list leaves the text empty rather than failing.
		if (device.getOtherDevices() != null) {
			for (Devicer d : device.getOtherDevices()) {
				users.append(context.getString(R.string.more_other_user, d.getUsernum(), d.getUsername())).append('\n');
			}
		}
		((TextView) findViewById(R.id.other_bind_users)).setText(users.toString().trim());
	}
}
