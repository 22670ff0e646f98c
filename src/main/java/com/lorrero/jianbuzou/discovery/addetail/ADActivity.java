/*
 * Shows a full-screen ad cover and decides where a tap on it leads. The cover image is looked up
 * by the file name saved in the "AdName.pre" preferences, under a folder picked from the storage
 * state, and the bundled default image is used if no file is found. The cover fades in. A tap
 * opens ADDetailActivity with the saved URL, or just closes the cover when no URL is saved.
 * onCreate runs initView and initPath before initData, because initData uses both the layout and
 * the path.
 */
package com.lorrero.jianbuzou.discovery.addetail;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;

import com.lorrero.jianbuzou.R;
import com.lorrero.jianbuzou.RootActivity;
import com.lorrero.jianbuzou.home.customview.AdRoundProgressBar;
import com.lorrero.jianbuzou.util.PictureUtil;

import java.io.File;

/**
 * 广告界面
 * 
 */
public class ADActivity extends RootActivity {
	private LinearLayout ad_lay;
	private AdRoundProgressBar mRoundProgressBar;
	private String beforeADName;
	private String path;
	private boolean sdCardExist;
	private BitmapDrawable drawableBefore;
	private BitmapDrawable drawableDefault;
	private SharedPreferences sharedPreferences;
	private String detailURL = "";

	/**
	 * 用于点击广告跳转页面，向下一个页面传递标题信息
	 */
	private String comname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lorrero_main);
		comname = getIntent().getStringExtra("comname");
		// Only an empty string is replaced; a missing extra leaves comname null, since
		// "".equals(null) is false.
		if ("".equals(comname)) {
			comname = "万步封面";
		}
		initView();
		// The path must be set before initData, which reads the saved ad image from it.
		initPath();
		initData();
	}

	/**
	 * 获取控件
	 */
	private void initView() {
		ad_lay = (LinearLayout) findViewById(R.id.logo);
		mRoundProgressBar = (AdRoundProgressBar) findViewById(R.id.roundProgressBar);
		mRoundProgressBar.setVisibility(View.GONE);
	}

	/**
	 * sdcard路径
	 */
	private void initPath() {
		sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		// With external storage mounted, ad images are looked up in its download folder; otherwise
		// they are looked up in the app's private "ad" folder.
		if (sdCardExist) {
			File sdDir = Environment.getExternalStorageDirectory();
			path = sdDir.toString() + "/download/";
		} else {
			path = Environment.getDataDirectory().getPath() + File.separator
					+ "data" + File.separator + "com.lorrero.jianbuzou"
					+ File.separator + "ad";
		}
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		sharedPreferences = getSharedPreferences("AdName.pre", Context.MODE_PRIVATE);
		Bitmap bitmapDefault = PictureUtil.readBitMap(this, R.drawable.lorrero_default);
		drawableDefault = new BitmapDrawable(bitmapDefault);
		// When no name is stored, the default "lorrero_default.png" still passes the non-empty
		// check below, so a file of that name is looked up in path as well.
		beforeADName = sharedPreferences.getString("AD", "lorrero_default.png");
		// 加载之前存储的广告图片
		if (beforeADName != null && !"".equals(beforeADName)) {
			drawableBefore = PictureUtil.getDownloadImg(path, beforeADName);
		}
		// drawableBefore stays null when no file was read, and then the bundled default is shown.
		if (drawableBefore != null) {
			ad_lay.setBackgroundDrawable(drawableBefore);
		} else {
			ad_lay.setBackgroundDrawable(drawableDefault);
		}
		detailURL = sharedPreferences.getString("url", "");
		// The literal text "null" counts as no URL, the same as an empty or missing value.
		if (detailURL != null && !"".equals(detailURL) && !"null".equals(detailURL)) {
			ad_lay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ADActivity.this, ADDetailActivity.class);
					intent.putExtra("fromActivity","ADActivity");
					intent.putExtra("comname", comname);
					intent.putExtra("url", detailURL);
					startActivity(intent);
					// The cover is finished after the detail page starts, so leaving the detail
					// page does not return to it.
					finish();
				}
			});
		} else {
			ad_lay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					finish();
				}
			});
		}
		// Fades the cover from 40% to full opacity over 3000 ms.
		AlphaAnimation aa = new AlphaAnimation(0.4f, 1);
		aa.setDuration(3000);
		ad_lay.setAnimation(aa);
	}
}
