/*
 * Shows one web page whose url and title come from the launching Intent, and opens
 * ArticleDetailActivity when the page calls control.articleDetail. onCreate runs initUI,
 * initWebView and updateWebContent in that order, because each one uses fields set by the step
 * before it. xWebViewClientent shows a loading HUD for each page and keeps links that
 * WebLinks.onPageHost accepts inside the WebView. A timeout replaces the page with a tap-to-retry
 * image. onDestroy destroys the WebView.
 */
package com.lorrero.jianbuzou.home.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrero.jianbuzou.R;
import com.lorrero.jianbuzou.RootActivity;
import com.lorrero.jianbuzou.home.util.HttpApi;
import com.lorrero.jianbuzou.home.util.LogC;
import com.lorrero.jianbuzou.home.util.WebLinks;
import com.lorrero.jianbuzou.home.util.SimpleHUD;
import com.lorrero.jianbuzou.view.prefecture.ArticleDetailActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class RegionDetailActivity extends RootActivity implements View.OnClickListener{
	
	public static final String TAG = RegionDetailActivity.class.getSimpleName();
	
	private String title;
	private WebView mWebView;
	private String url = "";
	private ImageView back;
	private TextView tv_title;
	/**
	 * Time in milliseconds of the last accepted articleDetail call. It starts at 0, so the first
	 * call passes.
	 */
	private long lastTime;
	/**
	 * A call is accepted only if strictly more than 500 ms have passed since the last accepted
	 * one.
	 */
	private static final long minintervalTime = 500;
	private ImageView iv_networkState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_head_and_webview);
		initUI();
		initWebView();
		updateWebContent();
	}

	private void initUI() {
		Intent intent = getIntent();
        // Appending "" turns a missing extra into the four-character string "null" rather than
        // null. url gets the same treatment.
        title = intent.getStringExtra("title")+"";
        url = intent.getStringExtra("url")+"";
        back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.title);
		tv_title.setText(title);
		iv_networkState = (ImageView) findViewById(R.id.iv_networkState);
		iv_networkState.setOnClickListener(this);
	}
	
	@SuppressLint({ "SetJavaScriptEnabled", "SdCardPath" }) 
	private void initWebView() {
        mWebView = (WebView)findViewById(R.id.wv_webView);
        WebSettings ws=mWebView.getSettings();
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        ws.setBuiltInZoomControls(true);
        ws.setSupportZoom(false);
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);
        // LOAD_CACHE_ELSE_NETWORK serves any cached copy, even an expired one, and uses the
        // network only when nothing is cached.
        ws.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        ws.setSavePassword(true);
        ws.setSaveFormData(true);
        ws.setJavaScriptEnabled(true);
        ws.setGeolocationEnabled(true);
        ws.setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");
        ws.setDomStorageEnabled(true);
        // The page reaches articleDetail as window.control. WebView runs it on its own background
        // thread.
        mWebView.addJavascriptInterface(new JsInteration(), "control");
        if (mWebView!=null) {
        	mWebView.setWebChromeClient(new WebChromeClient());
    		mWebView.setWebViewClient(new xWebViewClientent());
		}
	}
	
	public class JsInteration
    {
		@JavascriptInterface
        public void articleDetail(final String message)// url:String
        {
			Log.v("xf", "articleDetail:"+message);
			long currTime = System.currentTimeMillis();
			// Example: after an accepted call at t=2000, a call at 2500 is dropped and one at 2501
			// opens the article.
			if (currTime - lastTime > minintervalTime) {
				Map<String, Object> map = getMapForJson(message);
				Intent i = new Intent();
				i.setClass(RegionDetailActivity.this, ArticleDetailActivity.class);
				// The article screen reuses this screen's title, so the JSON only needs a url key.
				i.putExtra("title", title);
				i.putExtra("url", map.get("url").toString());
				startActivity(i);
				lastTime = currTime;
			}
        }
    }
	
	/**
	 * Same conversion as RegionActivity.getMapForJson: top-level keys are copied with their
	 * org.json value types, and null is returned when parsing fails.
	 */
	public static Map<String, Object> getMapForJson(String jsonStr) {
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(jsonStr);
			Iterator<String> keyIter = jsonObject.keys();
			String key;
			Object value;
			Map<String, Object> valueMap = new HashMap<String, Object>();
			while (keyIter.hasNext()) {
				key = keyIter.next();
				value = jsonObject.get(key);
				valueMap.put(key, value);
			}
			return valueMap;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public void updateWebContent() {
		if (HttpApi.isNetworkAvailable(this)) {
			// An empty url means nothing is loaded, so the WebView stays blank and no HUD is
			// shown.
			if (!"".equals(url)) {
				mWebView.loadUrl(url);
			}
		}else {
			SimpleHUD.dismiss();
			mWebView.setVisibility(View.GONE);
			iv_networkState.setVisibility(View.VISIBLE);
			iv_networkState.setImageResource(R.drawable.compete_no_net);
			iv_networkState.setClickable(false);
		}
	}
	
	private class xWebViewClientent extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (WebLinks.onPageHost(url, RegionDetailActivity.this.url)) {
				view.loadUrl(url);
			} else {
				WebLinks.openOutside(RegionDetailActivity.this, url);
			}
			return true;
		}
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			SimpleHUD.dismiss();
			mWebView.setEnabled(true);
		}
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			SimpleHUD.showLoadingMessage(RegionDetailActivity.this, R.string.loading, true);
			mWebView.setEnabled(false);
			super.onPageStarted(view, url, favicon);
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			LogC.v(TAG, "onReceivedError"+errorCode);
			// Only a timeout swaps the page for the retry image. This image stays clickable, so a
			// tap on it retries.
			if (errorCode == ERROR_TIMEOUT) {
				iv_networkState.setVisibility(View.VISIBLE);
				mWebView.setVisibility(View.GONE);
				SimpleHUD.dismiss();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The retry reloads url directly, without the empty check in updateWebContent. If the
		// network is still down, it restores the no-network image and disables taps.
		case R.id.iv_networkState:
			iv_networkState.setVisibility(View.GONE);
			mWebView.setVisibility(View.VISIBLE);
			if (HttpApi.isNetworkAvailable(this)) {
				mWebView.loadUrl(url);
			}else {
				mWebView.setVisibility(View.GONE);
				iv_networkState.setVisibility(View.VISIBLE);
				iv_networkState.setImageResource(R.drawable.compete_no_net);
				iv_networkState.setClickable(false);
			}
			break;
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The WebView is destroyed and the field cleared after super.onDestroy.
		if (mWebView!=null) {
			mWebView.destroy();
			mWebView=null;
		}
	}
	
	
}
