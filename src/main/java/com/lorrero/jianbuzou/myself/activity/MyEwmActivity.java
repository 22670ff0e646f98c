/*
 * Shows a QR code card for a user. The userid extra, which defaults to the logged-in user, is
 * turned into a profile address by cardUrl. encode then draws that address as a 240 by 240 black
 * and white bitmap for the image view. The nickname is filled in only when the card belongs to the
 * logged-in user.
 */
package com.lorrero.jianbuzou.myself.activity;

import java.util.EnumMap;
import java.util.Map;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lorrero.jianbuzou.R;
import com.lorrero.jianbuzou.RootActivity;
import com.lorrero.jianbuzou.entity.LoginUser;

/**
 * 二维码名片：extras fromActivity（来源页）、userid（名片的用户，缺省为登录用户）、heapurl（头像地址）。
 * 二维码内容为该用户的个人信息页地址
 */
public class MyEwmActivity extends RootActivity {

	private static final int SIZE = 240;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_ewm_activity);
		((TextView) findViewById(R.id.title)).setText(R.string.more_ewm_title);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		LoginUser user = LoginUser.getInstance(this);
		int userid = getIntent().getIntExtra("userid", user.getUserid());
		if (userid == user.getUserid()) {
			((TextView) findViewById(R.id.ewm_name)).setText(user.getNickname());
		}
		// If encoding fails, the exception is printed and the image view keeps whatever the layout
		// gave it.
		try {
			((ImageView) findViewById(R.id.ewm_image)).setImageBitmap(encode(cardUrl(userid)));
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}

	/** 名片二维码的内容：用户的个人信息页 */
	private String cardUrl(int userid) {
		// For userid 57, this is the lorrero_php string followed by
		// PersonalInfoShow/GetPersonalInfo/57.
		return getString(R.string.lorrero_php) + "PersonalInfoShow/GetPersonalInfo/" + userid;
	}

	private static Bitmap encode(String text) throws WriterException {
		Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, SIZE, SIZE, hints);
		// The matrix is copied row by row into one ARGB array: pixel (x 3, y 2) lands at index 2 *
		// 240 + 3 = 483, black where the module is set and white elsewhere.
		int[] pixels = new int[SIZE * SIZE];
		for (int y = 0; y < SIZE; y++) {
			for (int x = 0; x < SIZE; x++) {
				pixels[y * SIZE + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, SIZE, 0, 0, SIZE, SIZE);
		return bitmap;
	}
}
