/*
 * Hosts a WebView that shows the user's zone page and hands taps inside that page to native
 * screens. updateWebContent is the entry point: given a URL and a network, it records the page's
 * host and loads the page; otherwise it shows the empty or offline state. The WebViewClient keeps
 * links on that host inside the view and hands other links to an external app. Script in the page
 * calls the JsInteration methods under the name "control". Each method parses its JSON message
 * with getMapForJson and starts an activity, and all of them share one lastTime throttle.
 */
package com.lorrero.jianbuzou.home.tabfragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrero.jianbuzou.R;
import com.lorrero.jianbuzou.RootFragment;
import com.lorrero.jianbuzou.LorreroApplication;
import com.lorrero.jianbuzou.home.activity.IntegralActivity;
import com.lorrero.jianbuzou.home.activity.OneStairsActivity;
import com.lorrero.jianbuzou.home.activity.RegionDetailActivity;
import com.lorrero.jianbuzou.home.util.NetUtils;
import com.lorrero.jianbuzou.home.util.SimpleHUD;
import com.lorrero.jianbuzou.view.prefecture.ContributeActivity;
import com.lorrero.jianbuzou.view.prefecture.PublishedActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class RegionFragment extends RootFragment {

	private WebView mWebView;
	private View mContainer;
	// 无专区时显示的UI
	private RelativeLayout noMessageUI;
	/**
	 * Minimum gap in milliseconds between two accepted bridge calls. The check is a strict
	 * greater-than, so a call exactly 500 ms after the last accepted one is dropped.
	 */
	private static final long minintervalTime = 500;
	/**
	 * Shared by every JsInteration method, so one accepted call blocks calls to any method for the
	 * next interval; it starts at 0, so the first call passes.
	 */
	private long lastTime;
	// 当前专区页面所在的主机
	private String mAllowedHost;

	@Override
	@SuppressLint("ResourceAsColor")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so layout parameters of the root element in fragment_region
		// are not resolved against the container.
		mContainer = inflater.inflate(R.layout.fragment_region, null);
		mWebView = (WebView) mContainer
				.findViewById(R.id.fragment_region_webView);
		noMessageUI = (RelativeLayout) mContainer
				.findViewById(R.id.ibeacon_default_background_gray);
		initWebView();
		return mContainer;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * 
	 * 初始化webview
	 */
	@SuppressLint({ "SetJavaScriptEnabled", "SdCardPath" })
	private void initWebView() {
		mWebView.setDrawingCacheEnabled(true);
		WebSettings ws = mWebView.getSettings();

		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		ws.setBuiltInZoomControls(true);
		ws.setSupportZoom(false);

		// 设置支持viewpoint属性，这样界面就不会自动适应屏幕，页面可以自己设置缩放比例
		ws.setUseWideViewPort(true);

		// 页面自适应屏幕
		ws.setLoadWithOverviewMode(true);
		// LOAD_CACHE_ELSE_NETWORK serves cached resources even when they have expired, and goes to
		// the network only when nothing is cached.
		ws.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		ws.setSavePassword(true);
		ws.setSaveFormData(true);
		ws.setJavaScriptEnabled(true);

		// enable navigator.geolocation
		ws.setGeolocationEnabled(true);

		// 设置定位的数据库路径
		ws.setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");

		// enable DOM storage API feature
		ws.setDomStorageEnabled(true);

		// Page script reaches JsInteration as window.control; only its methods marked
		// @JavascriptInterface are callable from the page.
		mWebView.addJavascriptInterface(new JsInteration(), "control");
		if (mWebView != null) {
			mWebView.setWebChromeClient(new WebChromeClient());
			mWebView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// URLs without a host, such as tel: or mailto: links, yield null here and go
					// to an external app.
					String host = Uri.parse(url).getHost();
					// Before the first updateWebContent, mAllowedHost is null and equalsIgnoreCase
					// returns false, so every link opens externally. A host that differs only in
					// letter case stays in the view, and returning false lets the WebView load it.
					if (host != null && host.equalsIgnoreCase(mAllowedHost)) {
						return false;
					}
					// If no app can handle the URL, the exception is printed and true is still
					// returned, so the WebView does not load it either.
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (Exception e) {
						e.printStackTrace();
					}
					return true;
				}

				// Dismisses the loading HUD shown by updateWebContent; onReceivedError dismisses
				// it too, so a failed load does not leave it showing.
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					SimpleHUD.dismiss();
				}

				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {
					super.onReceivedError(view, errorCode, description,
							failingUrl);
					SimpleHUD.dismiss();
				}
			});
		}
	}

	/**
	 * 
	 * 获取我的专区页面的信息
	 */
	public void updateWebContent(String url) {
		// Three outcomes: a null or empty url shows the no-zone UI; with no host activity nothing
		// happens; with no network only a message is shown and the current page stays.
		if (url != null && !url.equals("")) {
			if (getActivity() != null) {
				if (NetUtils.checkNetWorkStatu(LorreroApplication.getContext())) {
					// 显示加载动画
					SimpleHUD.showLoadingMessage(getActivity(), "加载中...", true);
					noMessageUI.setVisibility(View.GONE);
					mWebView.setVisibility(View.VISIBLE);
					// Recorded before loading so the page's own links pass the host check in
					// shouldOverrideUrlLoading.
					mAllowedHost = Uri.parse(url).getHost();
					mWebView.loadUrl(url);
				} else {
					SimpleHUD.showInfoMessage(getActivity(), "网络不可用");
				}
			}
		} else {// 显示无专区UI
			setNullUI();
		}
	}

	/**
	 * 
	 * 设置所选专区为空
	 */
	public void setNullUI() {
		noMessageUI.setVisibility(View.VISIBLE);
		mWebView.setVisibility(View.GONE);
		((TextView) noMessageUI.findViewById(R.id.default_background_gray_text))
				.setText("您还没有加入任何专区");
	}

	/**
	 * 
	 * DESTROY WEBVIEW
	 */
	public void onDestroy() {
		super.onDestroy();
		// updateWebContent and setNullUI use mWebView without a null check, so they must not be
		// called after this point.
		mWebView = null;
	}

	/*
	 * js 交互接口
	 */
	public class JsInteration {

		/**
		 * Bridge methods are invoked on a WebView thread, not the main thread. voteInfo casts
		 * activeId and votetype to String, so both must be JSON strings in the message.
		 */
		@JavascriptInterface
		public void voteInfo(String message) {
			Log.v("xf", "voteInfo:" + message);
			long currTime = System.currentTimeMillis();
			// Example: a call accepted at 10000 ms blocks calls at 10400 and 10500 and lets one at
			// 10501 through.
			if ((currTime - lastTime) > minintervalTime) {
				// getMapForJson returns null for text that is not a JSON object, and the map is
				// used without a check, so the message must be a well-formed object holding every
				// key read below.
				Map<String, Object> map = getMapForJson(message);
				Intent intent = new Intent(getActivity(),PublishedActivity.class);
				intent.putExtra("activeId", (String) map.get("activeId"));
				intent.putExtra("type", (String) map.get("votetype"));
				startActivity(intent);
				lastTime = currTime;
			}
		}

		@JavascriptInterface
		public void activeInfo(String message) {
			Log.v("xf", "activeInfo" + message);
			long currTime = System.currentTimeMillis();
			if ((currTime - lastTime) > minintervalTime) {
				Map<String, Object> map = getMapForJson(message);
				Intent i = new Intent();
				i.setClass(getActivity(), ContributeActivity.class);
				// toString accepts numbers as well as strings for these four keys; the menu extra
				// is read from the key spelled inteface.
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
			long currTime = System.currentTimeMillis();
			if ((currTime - lastTime) > minintervalTime) {
				Map<String, Object> map = getMapForJson(message);
				Intent i = new Intent();
				// comResult, phtoesInfo and cover all open RegionDetailActivity with the url
				// unchanged; phtoesInfo uses a fixed title instead of the name key.
				i.setClass(getActivity(), RegionDetailActivity.class);
				i.putExtra("title", map.get("name").toString());
				i.putExtra("url", map.get("url").toString());
				startActivity(i);
				lastTime = currTime;
			}
		}

		// 照片墙
		@JavascriptInterface
		public void phtoesInfo(String message) {
			Log.v("xf", "phtoesInfo:" + message);
			long currTime = System.currentTimeMillis();
			if ((currTime - lastTime) > minintervalTime) {
				Map<String, Object> map = getMapForJson(message);
				Intent i = new Intent();
				i.setClass(getActivity(), RegionDetailActivity.class);
				i.putExtra("title", "照片墙");
				i.putExtra("url", map.get("url").toString());
				startActivity(i);
				lastTime = currTime;
			}
		}

		// 动态信息
		@JavascriptInterface
		public void dynaInfo(String message) {
			Log.v("xf", "dynaInfo:" + message);
			long currTime = System.currentTimeMillis();
			if ((currTime - lastTime) > minintervalTime) {
				Map<String, Object> map = getMapForJson(message);
				Intent i = new Intent();
				i.setClass(getActivity(), RegionDetailActivity.class);
				i.putExtra("title", map.get("name").toString());
				// Example: a url ending in /news/3 is sent as /news/3/version/1; healthKnowledge
				// and activeOrganization append the same suffix.
				i.putExtra("url", map.get("url").toString() + "/version/1");
				startActivity(i);
				lastTime = currTime;
			}
		}

		// 健康知识
		@JavascriptInterface
		public void healthKnowledge(String message) {
			Log.e("健康知识", "healthKnowledge" + message);
			long currTime = System.currentTimeMillis();
			if ((currTime - lastTime) > minintervalTime) {
				Map<String, Object> map = getMapForJson(message);
				Intent i = new Intent();
				i.setClass(getActivity(), RegionDetailActivity.class);
				i.putExtra("title", map.get("name").toString());
				i.putExtra("url", map.get("url").toString() + "/version/1");
				startActivity(i);
				lastTime = currTime;
			}
		}

		// 兑换积分
		@JavascriptInterface
		public void exchangeIntegration(String message) {
			Log.v("xf", "exchangeIntegration" + message);
			long currTime = System.currentTimeMillis();
			if ((currTime - lastTime) > minintervalTime) {
				Map<String, Object> map = getMapForJson(message);
				Intent i = new Intent();
				i.setClass(getActivity(), IntegralActivity.class);
				i.putExtra("url", map.get("url").toString());
				i.putExtra("title", map.get("name").toString());
				startActivity(i);
				lastTime = currTime;
			}
		}

		// 封面图片
		@JavascriptInterface
		public void cover(String message) {
			Log.v("xf", "cover" + message);
			long currTime = System.currentTimeMillis();
			if ((currTime - lastTime) > minintervalTime) {
				Map<String, Object> map = getMapForJson(message);
				Intent i = new Intent();
				i.setClass(getActivity(), RegionDetailActivity.class);
				i.putExtra("title", map.get("name").toString());
				i.putExtra("url", map.get("url").toString());
				startActivity(i);
				lastTime = currTime;
			}
		}

		// 我的组织
		@JavascriptInterface
		public void activeOrganization(String message) {
			Log.v("xf", "activeOrganization" + message);
			long currTime = System.currentTimeMillis();
			if ((currTime - lastTime) > minintervalTime) {
				Map<String, Object> map = getMapForJson(message);
				Intent i = new Intent();
				i.setClass(getActivity(), RegionDetailActivity.class);
				i.putExtra("title", map.get("name").toString());
				i.putExtra("url", map.get("url").toString() + "/version/1");
				startActivity(i);
				lastTime = currTime;
			}
		}

		@JavascriptInterface
		public void Prefecture(String message) {
			Log.v("xf", "Prefecture" + message);
			long currTime = System.currentTimeMillis();
			if ((currTime - lastTime) > minintervalTime) {
				Map<String, Object> map = getMapForJson(message);
				Intent i = new Intent();
				i.setClass(getActivity(), OneStairsActivity.class);
				i.putExtra("name", map.get("name").toString());
				// Appends /gversion/1 rather than /version/1, and passes the title under the extra
				// "name" instead of "title".
				i.putExtra("url", map.get("url").toString() + "/gversion/1");
				startActivity(i);
				lastTime = currTime;
			}
		}

		// 返回万步首页
		@JavascriptInterface
		public void homepage(String message) {
			// Ignores its message and leaves lastTime unchanged, so it does not throttle later
			// calls. It calls exit on the application before broadcasting com.return.homepage
			// through the host activity.
			Log.v("xf", "Prefecture" + message);
			long currTime = System.currentTimeMillis();
			if ((currTime - lastTime) > minintervalTime) {
				LorreroApplication.LorreroApplicationgetInstance().exit();
				Intent intent = new Intent("com.return.homepage");
				getActivity().sendBroadcast(intent);
			}
		}

	}

	/**
	 * json 转 map
	 */
	public static Map<String, Object> getMapForJson(String jsonStr) {
		// Copies each top-level key into a HashMap. Nested objects and arrays stay as JSONObject
		// or JSONArray values, and a JSON null is stored as JSONObject.NULL, whose toString is
		// "null". On any parse error the exception is printed and null is returned.
		Map<String, Object> map = null;
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(jsonStr);
			Iterator<String> keyIter = jsonObject.keys();
			String key;
			Object value;
			map = new HashMap<String, Object>();
			while (keyIter.hasNext()) {
				key = keyIter.next();
				value = jsonObject.get(key);
				map.put(key, value);
			}
		} catch (Exception e) {
			e.printStackTrace();
			map = null;
		}
		return map;
	}

}
