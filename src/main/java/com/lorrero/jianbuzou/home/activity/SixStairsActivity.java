/*
 * Shows one level of a nested web section, taking its title and address from the "name" and "url"
 * extras and loading the page in a WebView. When there is no network, or a load fails with code
 * -8, a no-network image takes the WebView's place. Page scripts use the bridge named "control" to
 * open other screens from JSON payloads. Prefecture opens SevenStairsActivity with the same
 * extras, so levels chain. All bridge methods share one lastTime field, and a call within 500 ms
 * of the last accepted one is ignored whichever method it targets.
 */
package com.lorrero.jianbuzou.home.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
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

public class SixStairsActivity extends Activity implements View.OnClickListener {

	public static final String TAG = SixStairsActivity.class.getSimpleName();
	private WebView webView;
	private String titileName;
	/**
	 * Starting address, which serves as the load target, as the host reference for link handling,
	 * and as the address reloaded on a retry tap.
	 */
	private String url;
	/**
	 * Placeholder image for the no-network state; tapping it retries only while it is still
	 * clickable.
	 */
	private ImageView iv_networkState;
	/**
	 * 设置双击间隔 防止嵌套页面多次执行
	 */
	private static final long minintervalTime = 500;
	/**
	 * Millisecond time of the last accepted bridge call. One field for all bridge methods,
	 * starting at 0, so the first call is accepted.
	 */
	private long lastTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_six_stairs);
		LorreroApplication.LorreroApplicationgetInstance().addActivitys(this);

		Intent intent = getIntent();
		titileName = intent.getStringExtra("name");
		url = intent.getStringExtra("url");
		initView();
		// Order matters: initView assigns iv_networkState before initWebView may touch it in the
		// offline branch.
		initWebView();
	}

	@SuppressWarnings("deprecation")
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	private void initWebView() {
		webView = (WebView) this.findViewById(R.id.six_WebView);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);

		webSettings.setAllowFileAccess(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setDomStorageEnabled(true);
		// With no network, the WebView is hidden, and the image is shown and made unclickable,
		// which blocks the tap-to-retry path in onClick.
		if (HttpApi.isNetworkAvailable(this)) {
			webView.loadUrl(url);

		} else {
			SimpleHUD.dismiss();
			webView.setVisibility(View.GONE);
			iv_networkState.setVisibility(View.VISIBLE);
			iv_networkState.setImageResource(R.drawable.compete_no_net);
			iv_networkState.setClickable(false);
		}
		// 设置在自己的WebView中处理
		webView.setWebViewClient(new MyWebViewClient());
		// Exposes JsInteration to page scripts as control; only methods annotated
		// @JavascriptInterface are reachable from the page.
		webView.addJavascriptInterface(new JsInteration(), "control");
	}

	private void initView() {
		TextView tv_title = (TextView) this.findViewById(R.id.tv_title);
		tv_title.setText(titileName);

		ImageView iv_communicate = (ImageView) this.findViewById(R.id.iv_communicate);
		iv_communicate.setVisibility(View.GONE);

		ImageView iv_right = (ImageView) this.findViewById(R.id.iv_right);
		iv_right.setVisibility(View.GONE);

		ImageView iv_left = (ImageView) this.findViewById(R.id.iv_left);
		iv_left.setOnClickListener(this);

		iv_networkState = (ImageView) this.findViewById(R.id.iv_networkState);
		iv_networkState.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tap on the offline image: show the WebView and reload url. If the network is still down,
		// restore the image and disable taps again.
		case R.id.iv_networkState:
			iv_networkState.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
			if (HttpApi.isNetworkAvailable(this)) {
				webView.loadUrl(url);
			} else {
				webView.setVisibility(View.GONE);
				iv_networkState.setVisibility(View.VISIBLE);
				iv_networkState.setImageResource(R.drawable.compete_no_net);
				iv_networkState.setClickable(false);
			}
			break;
		case R.id.iv_left:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the loading HUD and disables the WebView between onPageStarted and onPageFinished. A
	 * -8 error replaces the page with the offline image and dismisses the HUD.
	 */
	private class MyWebViewClient extends WebViewClient {

		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			SimpleHUD.showLoadingMessage(SixStairsActivity.this, R.string.loading, true);
			webView.setEnabled(false);
			super.onPageStarted(view, url, favicon);
		}

		public void onPageFinished(WebView view, String url) {
			SimpleHUD.dismiss();
			webView.setEnabled(true);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			LogC.v(TAG, "onReceivedError" + errorCode);
			// Code -8 is the only error that changes the screen; every other code is just logged.
			if (errorCode == -8) {
				iv_networkState.setVisibility(View.VISIBLE);
				webView.setVisibility(View.GONE);
				SimpleHUD.dismiss();
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// A link on the starting page's host, as WebLinks.onPageHost judges it, is loaded in
			// this WebView. Anything else is offered to another app through a browsable
			// ACTION_VIEW intent.
			if (WebLinks.onPageHost(url, SixStairsActivity.this.url)) {
				view.loadUrl(url);

				return false;
			}
			try {
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				i.addCategory(Intent.CATEGORY_BROWSABLE);
				startActivity(i);
			} catch (ActivityNotFoundException e) {
				LogC.v(TAG, "no activity for " + url);
			}
			return true;
		}
	}

	/**
	 * Each bridge method logs the payload and drops the call if fewer than 500 ms have passed
	 * since the last accepted one. Otherwise it parses content as JSON, starts a screen with
	 * extras from the map, and stores the new time. Trace: accepted at 2000 ms, a call at 2300
	 * gives 300, which is not above 500, so it is ignored; a call at 2600 gives 600 and passes.
	 */
	public class JsInteration {

		@JavascriptInterface
		public void voteInfo(String content) {
			Log.v("xf", "voteInfo:" + content);
			long currTime = System.currentTimeMillis();
			if (currTime - lastTime > minintervalTime) {

				Map<String, Object> map = ParserUtil.getMapForJson(content);
				Intent intent = new Intent(SixStairsActivity.this, PublishedActivity.class);
				// Casts instead of toString: activeId and votetype must be strings, and an absent
				// key becomes a null extra.
				intent.putExtra("activeId", (String) map.get("activeId"));
				intent.putExtra("type", (String) map.get("votetype"));

				startActivity(intent);
				lastTime = currTime; // 设置时间
			}
		}

		@JavascriptInterface
		public void activeInfo(String content) {
			Log.v("xf", "activeInfo" + content);
			long currTime = System.currentTimeMillis();
			if (currTime - lastTime > minintervalTime) {
				Map<String, Object> map = ParserUtil.getMapForJson(content);
				Intent i = new Intent();
				i.setClass(SixStairsActivity.this, ContributeActivity.class);
				// Each of name, url, inteface and activeId must be present, since toString is
				// called on every value.
				i.putExtra("title", map.get("name").toString());
				i.putExtra("url", map.get("url").toString());
				i.putExtra("menu", map.get("inteface").toString());
				i.putExtra("activeId", map.get("activeId").toString());
				startActivity(i);
				lastTime = currTime; // 设置时间
			}
		}

		@JavascriptInterface
		public void comResult(String content) {
			Log.v("xf", "comResult:" + content);
			long currTime = System.currentTimeMillis();
			if (currTime - lastTime > minintervalTime) {
				Map<String, Object> map = ParserUtil.getMapForJson(content);
				Intent i = new Intent();
				// Opens RegionDetailActivity with name and url as given.
				i.setClass(SixStairsActivity.this, RegionDetailActivity.class);
				i.putExtra("title", map.get("name").toString());
				i.putExtra("url", map.get("url").toString());
				startActivity(i);
				lastTime = currTime; // 设置时间
			}
		}

		/**
		 * 照片墙 跳转方法
		 * 
		 * @param content
		 */
		@JavascriptInterface
		public void phtoesInfo(String content) {
			Log.v("xf", "phtoesInfo:" + content);
			long currTime = System.currentTimeMillis();
			if (currTime - lastTime > minintervalTime) {
				Map<String, Object> map = ParserUtil.getMapForJson(content);
				Intent i = new Intent();
				i.setClass(SixStairsActivity.this, RegionDetailActivity.class);
				// The title is a constant; the payload supplies only url.
				i.putExtra("title", "照片墙");
				i.putExtra("url", map.get("url").toString());
				startActivity(i);

				lastTime = currTime; // 设置时间
			}
		}

		@JavascriptInterface
		public void dynaInfo(String content) {
			Log.v("xf", "dynaInfo:" + content);
			long currTime = System.currentTimeMillis();
			if (currTime - lastTime > minintervalTime) {
				Map<String, Object> map = ParserUtil.getMapForJson(content);
				Intent i = new Intent();
				i.setClass(SixStairsActivity.this, RegionDetailActivity.class);
				i.putExtra("title", map.get("name").toString());
				// Appends a suffix, so a url of /news/5 is opened as /news/5/version/1.
				i.putExtra("url", map.get("url").toString() + "/version/1");
				startActivity(i);

				lastTime = currTime; // 设置时间
			}
		}

		/**
		 * 健康知识 跳转方法
		 * 
		 * @param content
		 */
		@JavascriptInterface
		public void healthKnowledge(String content) {
			Log.v("xf", "healthKnowledge" + content);
			long currTime = System.currentTimeMillis();
			if (currTime - lastTime > minintervalTime) {
				Map<String, Object> map = ParserUtil.getMapForJson(content);
				Intent i = new Intent();
				i.setClass(SixStairsActivity.this, RegionDetailActivity.class);
				i.putExtra("title", map.get("name").toString());
				// Same /version/1 suffix as dynaInfo.
				i.putExtra("url", map.get("url").toString() + "/version/1");
				startActivity(i);

				lastTime = currTime; // 设置时间
			}
		}

		/**
		 * 积分兑换 跳转方法
		 * 
		 * @param content
		 */
		@JavascriptInterface
		public void exchangeIntegration(String content) {
			Log.v("xf", "exchangeIntegration" + content);
			long currTime = System.currentTimeMillis();
			if (currTime - lastTime > minintervalTime) {
				Map<String, Object> map = ParserUtil.getMapForJson(content);
				Intent i = new Intent();
				i.setClass(SixStairsActivity.this, RegionDetailActivity.class);
				i.putExtra("title", map.get("name").toString());
				// No suffix; url passes through as in comResult.
				i.putExtra("url", map.get("url").toString());
				startActivity(i);

				lastTime = currTime; // 设置时间
			}
		}

		@JavascriptInterface
		public void cover(String content) {
			Log.v("xf", "cover" + content);
			long currTime = System.currentTimeMillis();
			if (currTime - lastTime > minintervalTime) {
				Map<String, Object> map = ParserUtil.getMapForJson(content);
				Intent i = new Intent();
				i.setClass(SixStairsActivity.this, RegionDetailActivity.class);
				i.putExtra("title", map.get("name").toString());
				i.putExtra("url", map.get("url").toString());
				startActivity(i);

				lastTime = currTime; // 设置时间
			}
		}

		/**
		 * 活动组织 跳转方法
		 * 
		 * @param content
		 */
		@JavascriptInterface
		public void activeOrganization(String content) {
			Log.v("xf", "activeOrganization" + content);
			long currTime = System.currentTimeMillis();
			if (currTime - lastTime > minintervalTime) {
				Map<String, Object> map = ParserUtil.getMapForJson(content);
				Intent i = new Intent();
				i.setClass(SixStairsActivity.this, RegionDetailActivity.class);
				i.putExtra("title", map.get("name").toString());
				// Gets the /version/1 suffix, like dynaInfo and healthKnowledge.
				i.putExtra("url", map.get("url").toString() + "/version/1");
				startActivity(i);

				lastTime = currTime; // 设置时间
			}
		}

		@JavascriptInterface
		public void Prefecture(String content) {
			Log.v("xf", "Prefecture" + content);
			long currTime = System.currentTimeMillis();
			if (currTime - lastTime > minintervalTime) {
				Map<String, Object> map = ParserUtil.getMapForJson(content);
				Intent i = new Intent();
				// Chains to the next level: SevenStairsActivity reads name and url from these
				// extras, and url gets /gversion/1 appended.
				i.setClass(SixStairsActivity.this, SevenStairsActivity.class);
				i.putExtra("name", map.get("name").toString());
				i.putExtra("url", map.get("url").toString() + "/gversion/1");
				startActivity(i);

				lastTime = currTime; // 设置时间
			}
		}

		@JavascriptInterface
		public void homepage(String content) {

			Log.v("xf", "Prefecture" + content);
			long currTime = System.currentTimeMillis();
			// Once past the debounce check, calls the application object's exit and then
			// broadcasts the com.return.homepage action; the payload is only logged.
			if (currTime - lastTime > minintervalTime) {
				LorreroApplication.LorreroApplicationgetInstance().exit();
				Intent intent = new Intent("com.return.homepage");
				sendBroadcast(intent);
		}
			  }

	}

}
