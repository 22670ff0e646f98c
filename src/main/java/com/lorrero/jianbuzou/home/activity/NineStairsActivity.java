/*
 * Shows a web page in a WebView, using the "name" and "url" intent extras for its title and
 * address, and lets that page open native screens through a JavaScript bridge registered as
 * control. onCreate reads the extras and then runs initView before initWebView. The order matters
 * because initWebView's offline branch uses iv_networkState, which initView assigns.
 * MyWebViewClient shows a loading HUD while a page loads and swaps the WebView for a retry picture
 * on a timeout. It also sends links that WebLinks.onPageHost rejects to WebLinks.openOutside.
 * Every bridge method parses its JSON argument with ParserUtil and reads and writes the one
 * lastTime field, so a single 500 ms window gates all of them together.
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

public class NineStairsActivity extends Activity implements
		View.OnClickListener
{

	private WebView webView;

	private String titileName;

	/**
	 * Serves as both the no-network picture and the retry button; the code shows it only while
	 * webView is hidden.
	 */
	private ImageView iv_networkState;

	/**
	 * Page address from the "url" extra; it is loaded at start and on retry, and passed to
	 * WebLinks.onPageHost as the reference for every link the page follows.
	 */
	private String url;

	/**
	 * Time in ms of the last bridge call that opened a screen; it starts at 0, so the first bridge
	 * call always passes the interval check.
	 */
	private long lastTime;

	public static final String TAG = NineStairsActivity.class.getSimpleName();

	/**
	 * One window shared by every bridge method: if voteInfo opens a screen at t=1000, any bridge
	 * call at t=1400 (400 ms later) is dropped, while one at t=1501 (501 > 500) goes through.
	 */
	private static final long minintervalTime = 500; // 设置最小事件间隔500ms
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nine_stairs);
		LorreroApplication.LorreroApplicationgetInstance().addActivitys(this);
		Intent intent = getIntent();
		titileName = intent.getStringExtra("name");
		url = intent.getStringExtra("url");
		// initView must run first because it assigns iv_networkState, which initWebView needs when
		// there is no network.
		initView();
		initWebView();
	}

	/**
	 * 初始化网页实例
	 */
	private void initWebView()
	{
		webView = (WebView) findViewById(R.id.one_WebView);
		// 设置ＷｅｂＶｉｅｗ属性，能够执行Javascript脚本
		WebSettings webSettings = webView.getSettings();
		// Required for the page to call the control bridge added at the end of this method.
		webSettings.setJavaScriptEnabled(true);
		// 设置可以访问文件
		webSettings.setAllowFileAccess(true);
		// 设置可以支持缩放
		webSettings.setBuiltInZoomControls(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setDomStorageEnabled(true);
		// When offline, no load is attempted: the HUD is dismissed, and the WebView is hidden
		// behind the no-network picture.
		if (HttpApi.isNetworkAvailable(this))
		{
			webView.loadUrl(url);
		}
		else
		{
			SimpleHUD.dismiss();
			webView.setVisibility(View.GONE);
			iv_networkState.setVisibility(View.VISIBLE);
			iv_networkState.setImageResource(R.drawable.compete_no_net);
			// Taps on the picture are ignored in this state, whereas after a timeout in
			// onReceivedError the click listener stays active and a tap retries.
			iv_networkState.setClickable(false);
		}
		// 设置通过window.location并不会跳转到web页面
		webView.setWebViewClient(new MyWebViewClient());
		// 注册供页面调用的接口
		webView.addJavascriptInterface(new JsInteration(), "control");
	}

	private void initView()
	{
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

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.iv_left:
			finish();
			break;
		//加载错误页面的重新发起请求
		case R.id.iv_networkState:
			// Retry shows the WebView first and hides it again below if the network is still down;
			// if the load times out again, MyWebViewClient brings the picture back.
			iv_networkState.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
			if (HttpApi.isNetworkAvailable(this))
			{
				webView.loadUrl(url);
			}
			else
			{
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

	/**
	 * Page scripts call these methods as control.methodName(json). Each one logs the raw argument,
	 * drops the call if no more than minintervalTime has passed since the last accepted call,
	 * parses the JSON into a map and starts a screen. Only after that does it record lastTime, so
	 * a missing key makes toString throw before lastTime is updated.
	 */
	public class JsInteration
	{
		// 投票
		@JavascriptInterface
		public void voteInfo(String data)
		{
			Log.v("xf", "voteInfo:" + data);
			long currTime = System.currentTimeMillis(); // 当前时间
			
			if (currTime - lastTime > minintervalTime) // 大于防抖时间阈值
			{
				Map<String, Object> map = ParserUtil.getMapForJson(data);
				Intent intent = new Intent(NineStairsActivity.this,
						PublishedActivity.class);
				// Uses casts rather than toString: a missing key yields a null extra, and a value
				// that is not a String throws ClassCastException.
				intent.putExtra("activeId",(String)map.get("activeId")
						);
				intent.putExtra("type", (String)map.get("votetype"));
				startActivity(intent);
				lastTime = currTime; // 更新最后调用时间
			}
			
		}

		// 活动详情
		@JavascriptInterface
		public void activeInfo(String data)
		{
			Log.v("xf", "activeInfo" + data);
			long currTime = System.currentTimeMillis(); // 当前时间
			
			if (currTime - lastTime > minintervalTime) // 大于防抖时间阈值
			{
				Map<String, Object> map = ParserUtil.getMapForJson(data);
				Intent i = new Intent();
				i.setClass(NineStairsActivity.this, ContributeActivity.class);
				// Needs all four keys name, url, inteface and activeId; ContributeActivity
				// receives them as the extras title, url, menu and activeId.
				i.putExtra("title", map.get("name").toString());
				i.putExtra("url", map.get("url").toString());
				i.putExtra("menu", map.get("inteface").toString());
				i.putExtra("activeId", map.get("activeId").toString());
				startActivity(i);
				lastTime = currTime; // 更新最后调用时间
			}
			
		}

		// 活动点评
		@JavascriptInterface
		public void comResult(String data)
		{
			Log.v("xf", "comResult:" + data);
			long currTime = System.currentTimeMillis(); // 当前时间
			
			if (currTime - lastTime > minintervalTime) // 大于防抖时间阈值
			{
				Map<String, Object> comResult = ParserUtil.getMapForJson(data);
				Intent i = new Intent();
				i.setClass(NineStairsActivity.this, RegionDetailActivity.class);
				i.putExtra("title", comResult.get("name").toString());
				i.putExtra("url", comResult.get("url").toString());
				startActivity(i);
				lastTime = currTime; // 更新最后调用时间
			}
			
		}

		// 照片墙
		@JavascriptInterface
		public void phtoesInfo(String data)
		{
			Log.v("xf", "phtoesInfo:" + data);
			long currTime = System.currentTimeMillis(); // 当前时间
			
			if (currTime - lastTime > minintervalTime) // 大于防抖时间阈值
			{
				Map<String, Object> map = ParserUtil.getMapForJson(data);
				Intent i = new Intent();
				i.setClass(NineStairsActivity.this, RegionDetailActivity.class);
				// The title is fixed here, and only url is read from the JSON.
				i.putExtra("title", "照片墙");
				i.putExtra("url", map.get("url").toString());
				startActivity(i);
				lastTime = currTime; // 更新最后调用时间
			}
			
		}

		// 动态
		@JavascriptInterface
		public void dynaInfo(String data)
		{
			Log.v("xf", "dynaInfo:" + data);
			long currTime = System.currentTimeMillis(); // 当前时间
			
			if (currTime - lastTime > minintervalTime) // 大于防抖时间阈值
			{
				Map<String, Object> dynaInfo = ParserUtil.getMapForJson(data);
				Intent i = new Intent();
				i.setClass(NineStairsActivity.this, RegionDetailActivity.class);
				i.putExtra("title", dynaInfo.get("name").toString());
				// Appends /version/1 to the url, so ".../list" becomes ".../list/version/1";
				// comResult, exchangeIntegration and cover pass the url unchanged.
				i.putExtra("url", dynaInfo.get("url").toString() + "/version/1");
				startActivity(i);
				lastTime = currTime; // 更新最后调用时间
			}
			
		}

		// 健康知识
		@JavascriptInterface
		public void healthKnowledge(String data)
		{
			Log.v("xf", "healthKnowledge" + data);
			long currTime = System.currentTimeMillis(); // 当前时间
			
			if (currTime - lastTime > minintervalTime) // 大于防抖时间阈值
			{
				Map<String, Object> healthKnowledge = ParserUtil.getMapForJson(data);
				Intent i = new Intent();
				i.setClass(NineStairsActivity.this, RegionDetailActivity.class);
				i.putExtra("title", healthKnowledge.get("name").toString());
				i.putExtra("url", healthKnowledge.get("url").toString() + "/version/1");
				startActivity(i);
				lastTime = currTime; // 更新最后调用时间
			}
			
		}
		// 兑换积分
		@JavascriptInterface
		public void exchangeIntegration(String data)
		{
			Log.v("xf", "exchangeIntegration" + data);
			long currTime = System.currentTimeMillis(); // 当前时间
			
			if (currTime - lastTime > minintervalTime) // 大于防抖时间阈值
			{
				Map<String, Object> exchangeIntegration = ParserUtil.getMapForJson(data);
				Intent i = new Intent();
				i.setClass(NineStairsActivity.this, RegionDetailActivity.class);
				i.putExtra("title", exchangeIntegration.get("name").toString());
				i.putExtra("url", exchangeIntegration.get("url").toString());
				startActivity(i);
				lastTime = currTime; // 更新最后调用时间
			}
			
		}
		
		// 封面
		@JavascriptInterface
		public void cover(String data)
		{
			Log.v("xf", "cover" + data);
			long currTime = System.currentTimeMillis(); // 当前时间
			
			if (currTime - lastTime > minintervalTime) // 大于防抖时间阈值
			{
				Map<String, Object> cover = ParserUtil.getMapForJson(data);
				Intent i = new Intent();
				i.setClass(NineStairsActivity.this, RegionDetailActivity.class);
				i.putExtra("title", cover.get("name").toString());
				i.putExtra("url", cover.get("url").toString());
				startActivity(i);
				lastTime = currTime; // 更新最后调用时间
			}
			
		}
		
		// 活动组织
		@JavascriptInterface
		public void activeOrganization(String data)
		{
			Log.v("xf", "activeOrganization" + data);
			long currTime = System.currentTimeMillis(); // 当前时间
			
			if (currTime - lastTime > minintervalTime) // 大于防抖时间阈值
			{
				Map<String, Object> activeOrganization = ParserUtil.getMapForJson(data);
				Intent i = new Intent();
				i.setClass(NineStairsActivity.this, RegionDetailActivity.class);
				i.putExtra("title", activeOrganization.get("name").toString());
				i.putExtra("url", activeOrganization.get("url").toString() + "/version/1");
				startActivity(i);
				lastTime = currTime; // 更新最后调用时间
			}
			
		}
		
		// 地区活动
		@JavascriptInterface
		public void Prefecture(String data)
		{
			Log.v("xf", "Prefecture" + data);
			long currTime = System.currentTimeMillis(); // 当前时间
			
			if (currTime - lastTime > minintervalTime) // 大于防抖时间阈值
			{
				Map<String, Object> map = ParserUtil.getMapForJson(data);
				// Opens another NineStairsActivity on top of this one, with /gversion/1 appended
				// to the url, so each region level stacks a new instance of this screen.
				Intent i = new Intent(NineStairsActivity.this, NineStairsActivity.class);
				i.putExtra("name", map.get("name").toString());
				i.putExtra("url", map.get("url").toString() + "/gversion/1");
				startActivity(i);
				lastTime = currTime;
			}
			
		}

	}

	private class MyWebViewClient extends WebViewClient
	{
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			// The WebView stays disabled from page start until onPageFinished enables it again.
			SimpleHUD.showLoadingMessage(NineStairsActivity.this, R.string.loading, true);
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
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl)
		{
			// Only -8, WebViewClient.ERROR_TIMEOUT, swaps in the retry picture and dismisses the
			// HUD; any other error is only logged and the page is left as it is.
			LogC.v(TAG, "onReceivedError" + errorCode);
			// 连接超时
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
			// A link that WebLinks.onPageHost accepts against the starting url is loaded in this
			// WebView. Any other link goes to WebLinks.openOutside, and returning true stops the
			// WebView from loading it itself.
			if (WebLinks.onPageHost(url, NineStairsActivity.this.url))
			{
				view.loadUrl(url);
				return false;
			}
			// 其他站点的链接交给外部浏览器打开
			WebLinks.openOutside(NineStairsActivity.this, url);
			return true;
		}
	}
}
