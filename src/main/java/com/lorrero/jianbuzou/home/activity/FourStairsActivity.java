/*
 * Opens an H5 page from the "name" and "url" extras in a WebView and exposes a "control" bridge
 * that the page's JavaScript uses to start native screens. The title bar is set up before the
 * WebView, which loads the url only when HttpApi reports a network; otherwise a no-network image
 * stands in. MyWebViewClient ties a loading HUD to each load, falls back to that image on a
 * timeout, and keeps matching links in place while handing others to WebLinks.openOutside. The
 * bridge methods turn JSON arguments into intent extras and share one 500 ms timestamp that drops
 * repeated calls. Prefecture opens FiveStairsActivity, passing the same "name" and "url" extras
 * that this class reads.
 */
package com.lorrero.jianbuzou.home.activity;

import android.annotation.SuppressLint;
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

/** 加载H5页面的WebView界面 */
public class FourStairsActivity extends Activity implements View.OnClickListener {
	/**
	 * Tag for the onReceivedError log line.
	 */
	public static final String TAG = FourStairsActivity.class.getSimpleName();

	/**
	 * It becomes visible when the first load finds no network or a load times out; onClick retries
	 * only while it is clickable.
	 */
	private ImageView iv_networkState;	//网络出现异常时的界面
	/**
	 * Taken from the "name" extra and shown as the title.
	 */
	private String titileName;
	/**
	 * Taken from the "url" extra. It is loaded at start and on retry, and it is the reference for
	 * link checks in shouldOverrideUrlLoading.
	 */
	private String url;
	/** 点击间隔时间 **/
	private static final long minintervalTime = 1000 / 2;
	/**
	 * Shared by every bridge method. Its initial 0 lets the first call through; each method that
	 * starts a screen stores its call time here.
	 */
	private long lastTime;// 点击间隔时间:防止重复点击

	private	WebView webView ;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_four_stairs);
		// Adds this page to the application's list; homepage() later calls that application's
		// exit().
		LorreroApplication.LorreroApplicationgetInstance().addActivitys(this);//页面添加到销毁类
		Intent intent = getIntent();
		titileName = intent.getStringExtra("name");
		url = intent.getStringExtra("url");
		// Order matters: initView assigns iv_networkState, and initWebView touches it right away
		// when offline.
		initView();
		initWebView();
	}

	/**
	 * 加载Html
	 */

	@SuppressLint({ "SetJavaScriptEnabled", "SdCardPath", "NewApi" })
	private void initWebView() {
		webView = (WebView) findViewById(R.id.four_WebView);

		WebSettings webSettings = webView.getSettings();
		// Enable Javascript
		webSettings.setJavaScriptEnabled(true);

		webSettings.setBuiltInZoomControls(true);

		webSettings.setAllowFileAccess(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT/* 默认为缓存加载 */);
		webSettings.setDomStorageEnabled(true);					// 开启 DOM storage APi 功能
		// When offline, the WebView is hidden and the no-network image is shown with clicking
		// disabled, so no retry is possible from this state.
		if(HttpApi.isNetworkAvailable(this)){
			webView.loadUrl(url);
		}else{
			SimpleHUD.dismiss();
			webView.setVisibility(View.GONE);
			iv_networkState.setVisibility(View.VISIBLE);
			iv_networkState.setImageResource(R.drawable.compete_no_net);
			iv_networkState.setClickable(false);
		}
		webView.setWebViewClient(new MyWebViewClient());
		// Exposes JsInteration to page scripts as "control", for example
		// control.cover(jsonString); this depends on JavaScript being enabled above.
		webView.addJavascriptInterface(new JsInteration(), "control");
	}

	/** 页面加载回调 */
	private class MyWebViewClient extends WebViewClient {

		/**
		 * Shows the loading HUD and disables the WebView until onPageFinished dismisses the HUD
		 * and re-enables it.
		 */
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			
			SimpleHUD.showLoadingMessage(FourStairsActivity.this, R.string.loading, true);
			webView.setEnabled(false);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
				SimpleHUD.dismiss();
				webView.setEnabled(true);
		}

		/**
		 * Only a timeout switches to the network image and dismisses the HUD; other error codes
		 * are only logged. Clickability is not changed, so after an online start the image accepts
		 * a retry tap.
		 */
		@Override
		public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            LogC.v(TAG, "onReceivedError" + errorCode);
			if(errorCode ==WebViewClient.ERROR_TIMEOUT){//判断网络状态
				iv_networkState.setVisibility(View.VISIBLE);
				webView.setVisibility(View.GONE);
				SimpleHUD.dismiss();
			}
		}

		/**
		 * onPageHost compares the link with the start url. A match loads here; any other link is
		 * opened through openOutside, and true tells the WebView not to load it.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (WebLinks.onPageHost(url, FourStairsActivity.this.url)) {
				view.loadUrl(url);//使用自己的Webview组件来响应Url加载事件，而不是用默认的浏览器
				return false;
			}
			// 其他站点的链接交给外部浏览器打开
			WebLinks.openOutside(FourStairsActivity.this, url);
			return true;
		}
	}

	/**
	 * Each method takes the page's JSON string and proceeds only when more than 500 ms have passed
	 * since lastTime. For example, lastTime 20000 and a call at 20400 give 400, so the call is
	 * ignored; a call at 20501 gives 501, so it passes.
	 */
	public class JsInteration {

		/** 投票信息 */
		@JavascriptInterface
		public void voteInfo(String object) {
			Log.v("xf", "voteInfo:" + object);
			long currTime = System.currentTimeMillis();
			if (currTime - lastTime > minintervalTime) {			
				// Uses String casts, so "activeId" and "votetype" should be JSON strings;
				// "votetype" is sent as the "type" extra.
				Map<String, Object> map = ParserUtil.getMapForJson(object);
				Intent intent = new Intent(FourStairsActivity.this, PublishedActivity.class);
				intent.putExtra("activeId", (String)map.get("activeId"));
				intent.putExtra("type", (String)map.get("votetype"));
				FourStairsActivity.this.startActivity(intent);
				lastTime = currTime;
			}
		}

		/** 投稿 */
		@JavascriptInterface
		public void activeInfo(String BackfromHTML5) {
			Log.v("xf", "activeInfo" + BackfromHTML5);
			long currTime = System.currentTimeMillis();
			if (currTime - lastTime > minintervalTime) {
				
				// The JSON should hold "name", "url", "inteface" and "activeId". These map to the
				// "title", "url", "menu" and "activeId" extras, converted with toString().
				Map<String, Object> map = ParserUtil.getMapForJson(BackfromHTML5);
				Intent intent = new Intent();
				intent.setClass(FourStairsActivity.this, ContributeActivity.class);
				intent.putExtra("title", map.get("name").toString());
				intent.putExtra("url", map.get("url").toString());
				intent.putExtra("menu", map.get("inteface").toString());
				intent.putExtra("activeId", map.get("activeId").toString());
				FourStairsActivity.this.startActivity(intent);
				lastTime = currTime;
			}
		}

		/** 投票结束 */
		@JavascriptInterface
		public void comResult(String object) {
			Log.v("xf", "comResult:" + object);
			long currTime = System.currentTimeMillis();
			if (currTime - lastTime > minintervalTime) {			
				Map<String, Object> map = ParserUtil.getMapForJson(object);
				Intent intent = new Intent();
				// Passes "name" as the title and "url" as given to RegionDetailActivity.
				intent.setClass(FourStairsActivity.this, RegionDetailActivity.class);
				intent.putExtra("title", map.get("name").toString());
				intent.putExtra("url", map.get("url").toString());
				FourStairsActivity.this.startActivity(intent);
				lastTime = currTime;
			}
		}

		/** 照片墙 */
		@JavascriptInterface
		public void phtoesInfo(String object) {
			Log.v("xf", "phtoesInfo:" + object);
			long currTime = System.currentTimeMillis();
			if (currTime - lastTime > minintervalTime) {
			
				// Uses a fixed photo-wall title and reads only "url" from the JSON.
				Map<String, Object> map = ParserUtil.getMapForJson(object);
				Intent intent = new Intent();
				intent.setClass(FourStairsActivity.this, RegionDetailActivity.class);
				intent.putExtra("title", "照片墙");
				intent.putExtra("url", map.get("url").toString());
				FourStairsActivity.this.startActivity(intent);
				lastTime = currTime;
			}
		}

		/** 动态集锦 */
		@JavascriptInterface
		public void dynaInfo(String object) {
			Log.v("xf", "dynaInfo:" + object);
			long currTime = System.currentTimeMillis();
			if (currTime - lastTime > minintervalTime) {			
				Map<String, Object> map = ParserUtil.getMapForJson(object);
				Intent intent = new Intent();
				intent.setClass(FourStairsActivity.this, RegionDetailActivity.class);
				intent.putExtra("title", map.get("name").toString());
				// Adds "/version/1", so a url ending in /news opens as /news/version/1.
				// healthKnowledge and activeOrganization also add it; comResult,
				// exchangeIntegration and cover do not.
				intent.putExtra("url", map.get("url").toString() + "/version/1");
				FourStairsActivity.this.startActivity(intent);
				lastTime = currTime;
			}
		}

		/** 动动小知识 */
		@JavascriptInterface
		public void healthKnowledge(String object) {
			Log.v("xf", "healthKnowledge" + object);
			long currTime = System.currentTimeMillis();
			if (currTime - lastTime > minintervalTime) {			
				Map<String, Object> map = ParserUtil.getMapForJson(object);
				Intent intent = new Intent();
				intent.setClass(FourStairsActivity.this, RegionDetailActivity.class);
				intent.putExtra("title", map.get("name").toString());
				intent.putExtra("url", map.get("url").toString() + "/version/1");
				FourStairsActivity.this.startActivity(intent);
				lastTime = currTime;
			}
		}

		/** 兑换积分 */
		@JavascriptInterface
		public void exchangeIntegration(String object) {
			Log.v("xf", "exchangeIntegration" + object);
			long currTime = System.currentTimeMillis();
			if (currTime - lastTime > minintervalTime) {			
				Map<String, Object> map = ParserUtil.getMapForJson(object);
				Intent intent = new Intent();
				intent.setClass(FourStairsActivity.this, RegionDetailActivity.class);
				// The url is forwarded without a suffix.
				intent.putExtra("title", map.get("name").toString());
				intent.putExtra("url", map.get("url").toString());
				FourStairsActivity.this.startActivity(intent);
				lastTime = currTime;
			}
		}

		/** 轮播图 */
		@JavascriptInterface
		public void cover(String object) {
			Log.v("xf", "cover" + object);
			long currTime = System.currentTimeMillis();
			if (currTime - lastTime > minintervalTime) {						
				Map<String, Object> map = ParserUtil.getMapForJson(object);
				Intent intent = new Intent();
				intent.setClass(FourStairsActivity.this, RegionDetailActivity.class);
				intent.putExtra("title", map.get("name").toString());
				intent.putExtra("url", map.get("url").toString());
				FourStairsActivity.this.startActivity(intent);
				lastTime = currTime;
			}
		}

		/** 组局信息*/
		@JavascriptInterface
		public void activeOrganization(String object) {
			Log.v("xf", "activeOrganization" + object);
			long currTime = System.currentTimeMillis();
			if (currTime - lastTime > minintervalTime) {
				
				Map<String, Object> map = ParserUtil.getMapForJson(object);
				Intent intent = new Intent();
				intent.setClass(FourStairsActivity.this, RegionDetailActivity.class);
				intent.putExtra("title", map.get("name").toString());
				intent.putExtra("url", map.get("url").toString() + "/version/1");
				FourStairsActivity.this.startActivity(intent);
				lastTime = currTime;
			}
		}

		/** 地区跳会场*/
		@JavascriptInterface
		public void Prefecture(String object) {
			Log.v("xf", "Prefecture" + object);
			long currTime = System.currentTimeMillis();
			if (currTime - lastTime > minintervalTime) {			
				Map<String, Object> map = ParserUtil.getMapForJson(object);
				Intent intent = new Intent();
				// Moves one level deeper to FiveStairsActivity, which reads "name" as its title
				// and loads "url". Here the url gets "/gversion/1", so /area becomes
				// /area/gversion/1.
				intent.setClass(FourStairsActivity.this, FiveStairsActivity.class);
				intent.putExtra("name", map.get("name").toString());
				intent.putExtra("url", map.get("url").toString() + "/gversion/1");
				FourStairsActivity.this.startActivity(intent);
				lastTime = currTime;
			}
		}
		
		/** 跳转到首页（finish所有Activity并发送返回首页广播）*/
		@JavascriptInterface
		public void homepage(String object) {
			Log.v("xf", "Prefecture" + object);
			long currTime = System.currentTimeMillis();
			if (currTime - lastTime > minintervalTime) {
			
				// The argument is only logged. The application's exit() is called, then an intent
				// with action "com.return.homepage" is broadcast.
				LorreroApplication.LorreroApplicationgetInstance().exit();
				Intent intent = new Intent("com.return.homepage");
				sendBroadcast(intent);
			}
		}
	}

	

	/**
	 * Fills the title, hides the communicate and right icons, and sends back-button and
	 * network-image clicks to onClick.
	 */
	private void initView() {
		/* 闭标题栏，向左按钮，向右按钮， 写私信按钮,网络异常界面 */
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(titileName);
		ImageView iv_communicate = (ImageView) findViewById(R.id.iv_communicate);
		iv_communicate.setVisibility(View.GONE);
		ImageView iv_right = (ImageView) findViewById(R.id.iv_right);
		iv_right.setVisibility(View.GONE);
		ImageView iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_left.setOnClickListener(this);
		iv_networkState = (ImageView) findViewById(R.id.iv_networkState);
		iv_networkState.setOnClickListener(this);
	}

	/**
	 * Back finishes this page. The network image swaps back to the WebView and reloads the url. If
	 * the network is still down, the offline view returns with the image made unclickable, which
	 * ends further retries.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_networkState:			//点击加载网络
			iv_networkState.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
			if(HttpApi.isNetworkAvailable(this)){
				webView.loadUrl(url);
			}else{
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
}
