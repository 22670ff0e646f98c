/*
 * Shows a web page in a WebView and turns calls from that page's JavaScript into screens of the
 * app. onCreate reads the page url and title from the launching Intent. initView then binds the
 * views, and initWebView sets up the WebView and either loads the url or, when offline, shows a
 * no-network image in its place. The page calls methods of JsInteration through the object named
 * control; each one decodes its JSON argument with getMapForJson and starts PublishedActivity,
 * ContributeActivity or RegionDetailActivity. All bridge methods share lastTime, so at most one
 * navigation is accepted per 500 ms.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrero.jianbuzou.R;
import com.lorrero.jianbuzou.home.util.HttpApi;
import com.lorrero.jianbuzou.home.util.LogC;
import com.lorrero.jianbuzou.home.util.WebLinks;
import com.lorrero.jianbuzou.home.util.SimpleHUD;
import com.lorrero.jianbuzou.view.prefecture.ContributeActivity;
import com.lorrero.jianbuzou.view.prefecture.PublishedActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class RegionActivity extends Activity implements View.OnClickListener{
	
	private static final String TAG = DiscussActivity.class.getSimpleName();
	
	private WebView webView;
	private LinearLayout ll_back;
	private TextView tv_title;
	/**
	 * url is loaded at start and on retry, and it is the reference page that
	 * shouldOverrideUrlLoading compares each link against.
	 */
	private String url,titleName;
	/**
	 * Time in milliseconds of the last accepted bridge call, shared by every JsInteration method.
	 * It starts at 0, so the first call always passes.
	 */
	private long lastTime;
	/**
	 * A bridge call is accepted only if strictly more than this many milliseconds have passed
	 * since the last accepted one.
	 */
	private static final long minintervalTime = 500;
	/**
	 * Takes the WebView's place when it can't load. Its click handler makes it a retry button.
	 */
	private ImageView iv_networkState;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_region);
        Intent intent = getIntent();
    	// Both extras are read before initView and initWebView, because those methods use
    	// titleName and url.
    	url = intent.getStringExtra("RegionUrl");
    	titleName = intent.getStringExtra("regionName");
        // initView must run first, because initWebView uses webView and iv_networkState, which it
        // binds.
        initView();
        initWebView();
    }

	private void initView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		webView = (WebView) findViewById(R.id.region_WebView);
		tv_title.setText(titleName);
		iv_networkState = (ImageView) findViewById(R.id.iv_networkState);
		iv_networkState.setOnClickListener(this);
	}

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	private void initWebView() {
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		//支持js 
		webSettings.setAllowFileAccess(true);  
		// LOAD_DEFAULT uses the cache only while entries are still fresh, and otherwise goes to
		// the network.
		webSettings.setBuiltInZoomControls(false);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setDomStorageEnabled(true);
		if (HttpApi.isNetworkAvailable(this)) {
			webView.loadUrl(url);
		}else {
			// Closes any loading HUD still on screen, since no page load will start to dismiss it.
			SimpleHUD.dismiss();
			webView.setVisibility(View.GONE);
			iv_networkState.setVisibility(View.VISIBLE);
			iv_networkState.setImageResource(R.drawable.compete_no_net);
			// With clicks off, this no-network image gives no retry; only the back button leaves
			// the screen.
			iv_networkState.setClickable(false);
		}
		webView.setWebViewClient(new MyWebViewClient());
		// The page reaches these methods as window.control. WebView calls them on its own
		// background thread, not on the UI thread.
		webView.addJavascriptInterface(new JsInteration(), "control");
	}
	
	public class JsInteration
    {
		@JavascriptInterface
        public void voteInfo(final String message)// activeId:String, votetype:String
        {
        	Log.v("xf", "voteInfo:"+message);
            long currTime = System.currentTimeMillis();
			// Example: if a call is accepted at t=1000, a call at 1400 or at 1500 is dropped (400
			// and 500 are not above 500), and a call at 1501 goes through and moves lastTime to
			// 1501.
			if (currTime - lastTime > minintervalTime) {
                Map<String, Object> map = getMapForJson(message);
                Intent intent = new Intent(RegionActivity.this,PublishedActivity.class);
                // Both values are cast to String, so activeId and votetype must be JSON strings
                // here. The other methods use toString, which also accepts numbers.
                intent.putExtra("activeId", (String)map.get("activeId"));
                intent.putExtra("type", (String)map.get("votetype"));
                startActivity(intent);
                lastTime = currTime;
            }  
        }
		
		@JavascriptInterface
        public void activeInfo(final String message)// name:String, url:String, inteface:String, activeId:String
        {
        	Log.v("xf", "activeInfo"+message);
        	long currTime = System.currentTimeMillis();
			if (currTime - lastTime > minintervalTime) {
	    		 Map<String, Object> map = getMapForJson(message);
	             Intent i = new Intent();
	             i.setClass(RegionActivity.this, ContributeActivity.class);
	             // name, url, inteface and activeId must all be present, since toString is called
	             // on each value that map.get returns.
	             i.putExtra("title", map.get("name").toString());
	             i.putExtra("url", map.get("url").toString());
	             i.putExtra("menu", map.get("inteface").toString());
	             i.putExtra("activeId", map.get("activeId").toString());
	             startActivity(i);
	             lastTime = currTime;
			}            
        }
		
		@JavascriptInterface
        public void comResult(final String message)// name:String, url:String
        {
			Log.v("xf", "comResult:"+message);
        	long currTime = System.currentTimeMillis();
			if (currTime - lastTime > minintervalTime) {
	    		 Map<String, Object> map = getMapForJson(message);
	             Intent i = new Intent();
	             i.setClass(RegionActivity.this, RegionDetailActivity.class);
	             i.putExtra("title", map.get("name").toString());
	             i.putExtra("url", map.get("url").toString());
	             startActivity(i);
	             lastTime = currTime;
			}           
        }
		
		@JavascriptInterface
        public void phtoesInfo(final String message)// url:String
        {
			Log.v("xf", "phtoesInfo:"+message);
        	long currTime = System.currentTimeMillis();
			if (currTime - lastTime > minintervalTime) {
	    		 Map<String, Object> map = getMapForJson(message);
	             Intent i = new Intent();
	             i.setClass(RegionActivity.this, RegionDetailActivity.class);
	             // This method gets its title from a fixed string; the JSON only has to carry url.
	             i.putExtra("title", "照片墙");
	             i.putExtra("url", map.get("url").toString());
	             startActivity(i);
	             lastTime = currTime;
			} 
        }
		
		@JavascriptInterface
        public void dynaInfo(final String message)// name:String, url:String
        {
			Log.v("xf", "dynaInfo:"+message);
        	long currTime = System.currentTimeMillis();
			if (currTime - lastTime > minintervalTime) {
	    		 Map<String, Object> map = getMapForJson(message);
	             Intent i = new Intent();
	             i.setClass(RegionActivity.this, RegionDetailActivity.class);
	             i.putExtra("title", map.get("name").toString());
	             // A suffix is appended to the page url, so a url ending in /news opens as
	             // /news/version/1. healthKnowledge and activeOrganization do the same.
	             i.putExtra("url", map.get("url").toString()+"/version/1");
	             startActivity(i);
	             lastTime = currTime;
			}
        }
		
		@JavascriptInterface
        public void healthKnowledge(final String message)// name:String, url:String
        {
			Log.v("xf", "healthKnowledge"+message);
        	long currTime = System.currentTimeMillis();
			if (currTime - lastTime > minintervalTime) {
	    		 Map<String, Object> map = getMapForJson(message);
	             Intent i = new Intent();
	             i.setClass(RegionActivity.this, RegionDetailActivity.class);
	             i.putExtra("title", map.get("name").toString());
	             i.putExtra("url", map.get("url").toString()+"/version/1");
	             startActivity(i);
	             lastTime = currTime;
			}    
        }
		
		@JavascriptInterface
        public void exchangeIntegration(final String message)// name:String, url:String
        {
			Log.v("xf", "exchangeIntegration"+message);
        	long currTime = System.currentTimeMillis();
			if (currTime - lastTime > minintervalTime) {
	    		 Map<String, Object> map = getMapForJson(message);
	             Intent i = new Intent();
	             i.setClass(RegionActivity.this, RegionDetailActivity.class);
	             i.putExtra("title", map.get("name").toString());
	             // Unlike dynaInfo, this method and cover pass the url unchanged.
	             i.putExtra("url", map.get("url").toString());
	             startActivity(i);
	             lastTime = currTime;
			}  
        }
		
		@JavascriptInterface
        public void cover(final String message)// name:String, url:String
        {
			Log.v("xf", "cover"+message);
        	long currTime = System.currentTimeMillis();
			if (currTime - lastTime > minintervalTime) {
	    		 Map<String, Object> map = getMapForJson(message);
	             Intent i = new Intent();
	             i.setClass(RegionActivity.this, RegionDetailActivity.class);
	             i.putExtra("title", map.get("name").toString());
	             i.putExtra("url", map.get("url").toString());
	             startActivity(i);
	             lastTime = currTime;
			}  
        }
		
		@JavascriptInterface
        public void activeOrganization(final String message)// name:String, url:String
        {
			Log.v("xf", "activeOrganization"+message);
        	long currTime = System.currentTimeMillis();
			if (currTime - lastTime > minintervalTime) {
	    		 Map<String, Object> map = getMapForJson(message);
	             Intent i = new Intent();
	             i.setClass(RegionActivity.this, RegionDetailActivity.class);
	             i.putExtra("title", map.get("name").toString());
	             i.putExtra("url", map.get("url").toString()+"/version/1");
	             startActivity(i);
	             lastTime = currTime;
			}  
        }
    }

	/**
	 * Copies the top-level keys of a JSON object into a HashMap. It returns null if jsonStr does
	 * not parse as a JSON object.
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
				// Values keep their org.json types: nested objects stay JSONObject, numbers are
				// boxed Integer, Long or Double, and JSON null becomes JSONObject.NULL.
				value = jsonObject.get(key);
				valueMap.put(key, value);
			}
			return valueMap;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Every page start shows a loading HUD and disables the WebView; page finish reverses both.
	 */
	private class MyWebViewClient extends WebViewClient{
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			SimpleHUD.showLoadingMessage(RegionActivity.this, R.string.loading, true);
			webView.setEnabled(false);//网页未加载完成不能使用跳转
			super.onPageStarted(view, url, favicon);
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			SimpleHUD.dismiss();
			webView.setEnabled(true);//网页加载完成可以使用跳转
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			LogC.v(TAG, "onReceivedError"+errorCode);
			// Only a timeout swaps in the retry image. Other errors leave the WebView as it is,
			// apart from the log line.
			if (errorCode == ERROR_TIMEOUT) {
				iv_networkState.setVisibility(View.VISIBLE);
				webView.setVisibility(View.GONE);
				SimpleHUD.dismiss();
			}
		}
	
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// If WebLinks.onPageHost accepts the link against the starting url, it is loaded in
			// this WebView. Otherwise WebLinks.openOutside handles it and true stops the WebView
			// from loading it.
			if (WebLinks.onPageHost(url, RegionActivity.this.url)) {
				view.loadUrl(url);
				return false;
			}
			WebLinks.openOutside(RegionActivity.this, url);
			return true;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		// A tap on the image reloads the page when a network is available. When it isn't, the tap
		// puts the no-network image back and turns off further taps.
		case R.id.iv_networkState:
			iv_networkState.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
			if (HttpApi.isNetworkAvailable(this)) {
				webView.loadUrl(url);
			}else {
				webView.setVisibility(View.GONE);
				iv_networkState.setVisibility(View.VISIBLE);
				iv_networkState.setImageResource(R.drawable.compete_no_net);
				iv_networkState.setClickable(false);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
