/*
 * Shows a task introduction page with a fixed title and a back button that finishes the screen. A
 * WebView loads the address passed in the shareurl extra.
 */
package com.lorrero.jianbuzou.view.compete;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lorrero.jianbuzou.R;
import com.lorrero.jianbuzou.RootActivity;

/**
 * 分享任务的介绍页：显示要分享的网页（extra shareurl）
 */
public class CompeteTaskShareActivity extends RootActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.compete_task_share);
		View topbar = findViewById(R.id.topbar_task);
		((TextView) topbar.findViewById(R.id.title2)).setText("任务介绍");
		topbar.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		WebView webView = (WebView) findViewById(R.id.wv_share);
		// A plain WebViewClient keeps followed links inside this WebView instead of handing them
		// to an external browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("shareurl"));
	}
}
