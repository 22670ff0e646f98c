/*
 * Shows one route's detail page in a WebView, at a URL built from a base path resource and the
 * routeid extra passed in the Intent. initData must run before initView, because initView loads
 * the URL that initData builds. A loading HUD covers each page load, and the back key and back
 * icon step through the WebView's history before closing the screen. A network-state image
 * replaces the WebView when there is no connection or a load fails with error code -8.
 */
package com.lorrero.jianbuzou.discovery.nearbyroad.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.lorrero.jianbuzou.R;
import com.lorrero.jianbuzou.RootActivity;
import com.lorrero.jianbuzou.home.util.HttpApi;
import com.lorrero.jianbuzou.home.util.SimpleHUD;
import com.lorrero.jianbuzou.logic.MainService;

public class NearbyRoadItemActivity extends RootActivity implements View.OnClickListener
{
	/**
	 * 请求成功的标记
	 */
	public static final int SUCCESS = 0;
	/**
	 * 请求失败的标记
	 */
	public static final int FAILURE = 1;
	/**
	 * 加载的url地址
	 */
	private String url;
	private WebView webView;
	private ImageView iv_networkState;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lorrero_setting_nearbyroad_item);
		MainService.addActivity(this);
		initData();
		initView();
	}

	/**
	 * 获取数据初始化
	 */
	private void initData()
	{
		String routeid = getIntent().getStringExtra("routeid");
		String path = getResources().getString(R.string.lorrero_php);
		// For example, a routeid of 12 gives the base path followed by Map/getDetail/routeid/12.
		url = path + "Map/getDetail/routeid/" + routeid;
	}

	/**
	 * 初始化webView和其他控件
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void initView()
	{

		// 返回键初始化
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);

		iv_networkState = (ImageView) findViewById(R.id.iv_networkState);
		iv_networkState.setOnClickListener(this);
		// 获取webView控件
		webView = (WebView) findViewById(R.id.webView);
		WebSettings settings = webView.getSettings();
		// 设置支持javascript
		settings.setJavaScriptEnabled(true);
		// 设置或获取是否支持访问File；
		settings.setAllowFileAccess(true); // 允许访问文件
		// 设置或获取是否支持缩放
		settings.setBuiltInZoomControls(false);

		// Without a network the WebView is hidden and the no-network image is shown;
		// setClickable(false) makes tapping that image do nothing.
		if (HttpApi.isNetworkAvailable(this))
		{
			// 加载url
			webView.loadUrl(url);
		} else
		{
			SimpleHUD.dismiss();
			webView.setVisibility(View.GONE);
			iv_networkState.setVisibility(View.VISIBLE);
			iv_networkState.setImageResource(R.drawable.compete_no_net);
			iv_networkState.setClickable(false);
		}

		webView.setWebChromeClient(new WebChromeClient());
		webView.setWebViewClient(new MyWebViewClient());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean value = false;
		// Back first walks the WebView's history; only when there is none does the activity handle
		// the key itself.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack())
		{
			webView.goBack();
			value = true;
		} else
		{
			value = super.onKeyDown(keyCode, event);
		}
		return value;
	}

	private class MyWebViewClient extends WebViewClient
	{

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{

			// 显示加载提示
			SimpleHUD.showLoadingMessage(NearbyRoadItemActivity.this, R.string.loading, true);
			// The WebView stays disabled while a page loads and is enabled again in
			// onPageFinished.
			webView.setEnabled(false);
			super.onPageStarted(view, url, favicon);

		}

		@Override
		public void onPageFinished(WebView view, String url)
		{

			SimpleHUD.dismiss();
			webView.setEnabled(true);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
		{
			Log.v("lorrero", "onReceivedError" + errorCode);
			// Only error -8 swaps in the network-state image; that image is left clickable here,
			// so tapping it retries through onClick.
			if (errorCode == -8)
			{
				iv_networkState.setVisibility(View.VISIBLE);
				webView.setVisibility(View.GONE);
				SimpleHUD.dismiss();
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{

			// 设置在webView点击打开的新网页在当前界面显示,而不跳转到新的浏览器中
			view.loadUrl(url);
			return false;
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		// 返回
			case R.id.iv_back:
				boolean historyWeb = webView.canGoBack(); // 当前WebView加载的网页有历史记录
				if (historyWeb)
				{
					webView.goBack(); // 返回前一个页面
				} else
				{
					this.finish();
				}
				break;
			// Retry: show the WebView and reload, or, if the network is still down, fall back to
			// the unclickable no-network image.
			case R.id.iv_networkState:
				iv_networkState.setVisibility(View.GONE);
				webView.setVisibility(View.VISIBLE);
				if (HttpApi.isNetworkAvailable(this))
				{
					// 加载url
					webView.loadUrl(url);
				} else
				{
					webView.setVisibility(View.GONE);
					iv_networkState.setVisibility(View.VISIBLE);
					iv_networkState.setImageResource(R.drawable.compete_no_net);
					iv_networkState.setClickable(false);
				}
				break;
		}

	}

	@Override
	protected void onDestroy()
	{
		webView.destroy();
		super.onDestroy();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// pauseTimers pauses timers for all WebViews in the process; onResume resumes them before
		// the activity resumes.
		webView.pauseTimers();
	}

	@Override
	public void onResume()
	{
		webView.resumeTimers();
		super.onResume();
	}
}
