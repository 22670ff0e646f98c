/*
 * Hosts a web page at the "url" extra under a title bar showing the "name" extra, with a back
 * button and a network-state image that replaces the WebView when there is no connection or a load
 * times out. Scripts on the page call native code through the JsInteration object registered as
 * "control". Most of its methods parse a JSON message with ParserUtil and start PublishedActivity,
 * ContributeActivity or RegionDetailActivity with fields from it. Prefecture opens
 * ThreeStairsActivity one level down, and homepage calls the application's exit() and broadcasts
 * com.return.homepage. A single lastTime field, checked by every bridge method, spaces screen
 * launches more than 500 ms apart, while MyWebViewClient drives the loading HUD and routes
 * off-site links outside.
 */
package com.lorrero.jianbuzou.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrero.jianbuzou.R;
import com.lorrero.jianbuzou.LorreroApplication;
import com.lorrero.jianbuzou.home.util.HttpApi;
import com.lorrero.jianbuzou.home.util.LogC;
import com.lorrero.jianbuzou.home.util.WebLinks;
import com.lorrero.jianbuzou.home.util.ParserUtil;
import com.lorrero.jianbuzou.home.util.SimpleHUD;
import com.lorrero.jianbuzou.view.prefecture.ContributeActivity;
import com.lorrero.jianbuzou.view.prefecture.PublishedActivity;

import java.util.Map;

public class TwoStairsActivity extends Activity implements View.OnClickListener{
	public static final String TAG = TwoStairsActivity.class.getSimpleName();
	private WebView webView;
	private ImageView iv_networkState;
	private String titileName;
	private String url;
	/**
	 * Millisecond timestamp of the last bridge call that started a screen. It is shared by all
	 * JsInteration methods, so a vote call blocks a cover call made 200 ms later. Starting at 0
	 * lets the first call pass.
	 */
	private long lastTime;
	/**
	 * 连续点击的最小间隔时间
	 */
	private static final long minintervalTime = 500;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_two_stairs);
		Intent intent = getIntent();
		titileName = intent.getStringExtra("name");
		url = intent.getStringExtra("url");
		// Adds this activity to the application object's list; homepage's exit() call goes through
		// that same object.
		LorreroApplication.LorreroApplicationgetInstance().addActivitys(this);
		initView();
		initWebView();
	}
	
	private void initView() {
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(titileName);
		ImageView iv_communicate = (ImageView) findViewById(R.id.iv_communicate);
		iv_communicate.setVisibility(View.GONE);
		ImageView iv_right = (ImageView) findViewById(R.id.iv_right);
		iv_right.setVisibility(View.GONE);
		ImageView iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_left.setOnClickListener(this);
		
		iv_networkState = (ImageView)findViewById(R.id.iv_networkState);
		iv_networkState.setOnClickListener(this);
	}
	
	private void initWebView() {
		webView = (WebView)findViewById(R.id.two_WebView);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setDomStorageEnabled(true);
		
		// The page is requested only when HttpApi reports a network. Otherwise the no-network
		// image is shown instead of the WebView.
		if (HttpApi.isNetworkAvailable(this)) {
			webView.loadUrl(url);
		}else {
			SimpleHUD.dismiss();
			webView.setVisibility(View.GONE);
			iv_networkState.setVisibility(View.VISIBLE);
			iv_networkState.setImageResource(R.drawable.compete_no_net);
			// Disables clicks that setOnClickListener enabled, so the offline-at-start image
			// cannot trigger onClick's retry. The timeout path leaves it clickable.
			iv_networkState.setClickable(false);
		}
		webView.setWebViewClient(new MyWebViewClient());
		// JavaScript on the loaded page calls these methods as control.<method>(jsonString).
		webView.addJavascriptInterface(new JsInteration(), "control");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Hides the image and reloads the start url if the network is back. If not, it restores
		// the no-network image, now non-clickable.
		case R.id.iv_networkState:
			iv_networkState.setVisibility(ImageView.GONE);
			webView.setVisibility(WebView.VISIBLE);
			if (HttpApi.isNetworkAvailable(this)) {
				webView.loadUrl(url);
			}else {
				webView.setVisibility(View.GONE);
				iv_networkState.setVisibility(View.VISIBLE);
				iv_networkState.setImageResource(R.drawable.compete_no_net);
				iv_networkState.setClickable(false);
			}
			break;
		case R.id.iv_left:
			finish();
			break;
		}
	}
	
	/**
	 * 以 "control" 名称提供给网页脚本调用的接口
	 */
	public class JsInteration {
		/**
		 * Runs on a WebView thread rather than the main thread. The raw (String) casts put null
		 * extras for missing keys and throw ClassCastException for non-string values.
		 */
		@JavascriptInterface
		public void voteInfo(String message) {
			Log.v("xf", "voteInfo:" + message);
			long currTime =System.currentTimeMillis();
			// Example: lastTime 5000, call at 5400 → 400 is not > 500, so it is ignored. A call at
			// 5600 runs and stores 5600.
			if (currTime - lastTime > minintervalTime) {
				Map<String, Object> map = ParserUtil.getMapForJson(message);
				Intent intent = new Intent(TwoStairsActivity.this,
						PublishedActivity.class);
				intent.putExtra("activeId", (String) map.get("activeId"));
				intent.putExtra("type", (String) map.get("votetype"));
				startActivity(intent);
				lastTime = currTime;
			}
		}

		@JavascriptInterface
		public void activeInfo(String message) {
			Log.v("xf", "activeInfo" + message);
			 long currTime =System.currentTimeMillis();
             if (currTime - lastTime > minintervalTime) {
            	 Map<String, Object> map = ParserUtil.getMapForJson(message);
     				Intent i = new Intent();
     				i.setClass(TwoStairsActivity.this,
     						ContributeActivity.class);
     				// Each field goes through toString(), so the JSON must include name, url,
     				// inteface and activeId. A missing one throws NullPointerException and leaves
     				// lastTime unchanged.
     				i.putExtra("title", map.get("name").toString());
     				i.putExtra("url", map.get("url").toString());
     				i.putExtra("menu", map.get("inteface").toString());
     				i.putExtra("activeId", map.get("activeId").toString());
     				startActivity(i);
     				lastTime = currTime;
             }
		}

		@JavascriptInterface
		public void comResult(String message) {
			Log.v("xf", "comResult:" + message);
			 long currTime =System.currentTimeMillis();
             if (currTime - lastTime > minintervalTime) {
            	 Map<String, Object> map = ParserUtil.getMapForJson(message);
     				Intent i = new Intent();
     				i.setClass(TwoStairsActivity.this,
     						RegionDetailActivity.class);
     				i.putExtra("title", map.get("name").toString());
     				i.putExtra("url", map.get("url").toString());
     				startActivity(i);
     				lastTime = currTime;
             }
		}

		@JavascriptInterface
		public void phtoesInfo(String message) {
			Log.v("xf", "phtoesInfo:" + message);
			long currTime =System.currentTimeMillis();
            if (currTime - lastTime > minintervalTime) {
            	Map<String, Object> map = ParserUtil.getMapForJson(message);
    			Intent i = new Intent();
    			i.setClass(TwoStairsActivity.this, RegionDetailActivity.class);
    			// Uses a fixed title; only url comes from the message.
    			i.putExtra("title", "照片墙");
    			i.putExtra("url", map.get("url").toString());
    			startActivity(i);
    			lastTime = currTime;
            }
		}

		@JavascriptInterface
		public void dynaInfo(String message) {
			Log.v("xf", "dynaInfo:" + message);
			 long currTime =System.currentTimeMillis();
             if (currTime - lastTime > minintervalTime) {
            	 Map<String, Object> map = ParserUtil.getMapForJson(message);
     				Intent i = new Intent();
     				i.setClass(TwoStairsActivity.this,
     						RegionDetailActivity.class);
     				i.putExtra("title", map.get("name").toString());
     				i.putExtra("url", map.get("url").toString() + "/version/1"); // 动态详情加一个字段
     				startActivity(i);
     				lastTime = currTime;
             }
		}

		@JavascriptInterface
		public void healthKnowledge(String message) {
			Log.v("xf", "healthKnowledge" + message);
			 long currTime =System.currentTimeMillis();
             if (currTime - lastTime > minintervalTime) {
            	 Map<String, Object> map = ParserUtil.getMapForJson(message);
     			Intent i = new Intent();
     			i.setClass(TwoStairsActivity.this, RegionDetailActivity.class);
     			i.putExtra("title", map.get("name").toString());
     			// Appends /version/1 to the given url, e.g. a url ending /tips/3 opens
     			// /tips/3/version/1.
     			i.putExtra("url", map.get("url").toString() + "/version/1");
     			startActivity(i);
     			lastTime = currTime;
             }
		}

		@JavascriptInterface
		public void exchangeIntegration(String message) {
			Log.v("xf", "exchangeIntegration" + message);
			 long currTime =System.currentTimeMillis();
			if (currTime - lastTime > minintervalTime) {
    			Map<String, Object> map = ParserUtil.getMapForJson(message);
     			Intent i = new Intent();
     			i.setClass(TwoStairsActivity.this, RegionDetailActivity.class);
     			i.putExtra("title", map.get("name").toString());
     			i.putExtra("url", map.get("url").toString());
     			startActivity(i);
     			lastTime = currTime;
			}
		}

		@JavascriptInterface
		public void cover(String message) {
			Log.v("xf", "cover" + message);
			 long currTime =System.currentTimeMillis();
             if (currTime - lastTime > minintervalTime) {
            	 Map<String, Object> map = ParserUtil.getMapForJson(message);
     			Intent i = new Intent();
     			i.setClass(TwoStairsActivity.this, RegionDetailActivity.class);
     			i.putExtra("title", map.get("name").toString());
     			i.putExtra("url", map.get("url").toString());
     			startActivity(i);
     			lastTime = currTime;
             }
		}

		@JavascriptInterface
		public void activeOrganization(String message) {
			Log.v("xf", "activeOrganization" + message);
			long currTime =System.currentTimeMillis();
            if (currTime - lastTime > minintervalTime) {
            	Map<String, Object> map = ParserUtil.getMapForJson(message);
     			Intent i = new Intent();
     			i.setClass(TwoStairsActivity.this, RegionDetailActivity.class);
     			i.putExtra("title", map.get("name").toString());
     			i.putExtra("url", map.get("url").toString() + "/version/1");
     			startActivity(i);
     			lastTime = currTime;
            }
		}

		@JavascriptInterface
		public void Prefecture(String message) {
			Log.v("xf", "Prefecture" + message);
			long currTime =System.currentTimeMillis();
            if (currTime - lastTime > minintervalTime) {
            	// 进入详情
    			Map<String, Object> map = ParserUtil.getMapForJson(message);
    			Intent i = new Intent();
    			// Opens the next level with the title under name, the extra ThreeStairsActivity
    			// reads, and the url with /gversion/1 appended.
    			i.setClass(TwoStairsActivity.this, ThreeStairsActivity.class);
    			i.putExtra("name", map.get("name").toString());
    			i.putExtra("url", map.get("url").toString() + "/gversion/1");
    			startActivity(i);
    			lastTime = currTime;
            }
		}
		
		/**
		 * 回到首页
		 * @param message
		 */
		@JavascriptInterface
		public void homepage(String message) {
			Log.v("xf", "Prefecture" + message);
			 long currTime =System.currentTimeMillis();
             if (currTime - lastTime > minintervalTime) {
            	 // Calls exit() on the application object before sending the com.return.homepage
            	 // broadcast; no fields are read from the message.
            	 LorreroApplication.LorreroApplicationgetInstance().exit();
      			Intent intent = new Intent("com.return.homepage");
      			sendBroadcast(intent);
             }
		}

	}
	
	/**
	 * Couples page loads to the loading HUD and the view's enabled state, swaps in the network
	 * image on timeout, and routes links.
	 */
	private class MyWebViewClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			SimpleHUD.showLoadingMessage(TwoStairsActivity.this, R.string.loading,
					true);
			// Disabled here and re-enabled in onPageFinished, which also dismisses the HUD.
			webView.setEnabled(false);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			SimpleHUD.dismiss();
			webView.setEnabled(true);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			LogC.v(TAG, "onReceivedError" + errorCode);
			// 连接超时
			if (errorCode == -8) {
				iv_networkState.setVisibility(ImageView.VISIBLE);
				webView.setVisibility(WebView.GONE);
				SimpleHUD.dismiss();
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// A link that WebLinks.onPageHost rejects against the start url goes to
			// WebLinks.openOutside, and returning true keeps WebView from loading it. Accepted
			// links load in this view.
			if (!WebLinks.onPageHost(url, TwoStairsActivity.this.url)) {
				// 其他站点的链接交给外部浏览器打开
				WebLinks.openOutside(TwoStairsActivity.this, url);
				return true;
			}
			view.loadUrl(url);
			return false;
		}
	}
}
