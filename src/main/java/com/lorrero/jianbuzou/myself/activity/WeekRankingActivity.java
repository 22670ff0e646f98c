/*
 * Shows the user's weekly friend ranking as a web page in a WebView, with the address built from a
 * base string resource plus the logged-in user's id. If there is no network when the screen opens,
 * the WebView is hidden and a no-network image is shown instead. MyWebViewClient shows a loading
 * HUD and disables the WebView while a page loads. On one specific error code it swaps the page
 * for the network image, and tapping that image retries the same url.
 */
package com.lorrero.jianbuzou.myself.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrero.jianbuzou.R;
import com.lorrero.jianbuzou.RootActivity;
import com.lorrero.jianbuzou.entity.LoginUser;
import com.lorrero.jianbuzou.home.util.HttpApi;
import com.lorrero.jianbuzou.home.util.LogC;
import com.lorrero.jianbuzou.home.util.SimpleHUD;
import com.lorrero.jianbuzou.logic.MainService;

/**
 * 好友周排行
 */

public class WeekRankingActivity extends RootActivity implements View.OnClickListener {

    public static final String TAG = "WeekRankingActivity";
    /**
     * Read once in onCreate, before initWebView, so that the ranking url carries this id.
     */
    private int userid;
    private ImageView iv_networkState;
    private WebView webView;
    /**
     * Full page address built in initWebView and reused by the retry in onClick.
     */
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_week_ranking);
        MainService.addActivity(this);
        //获取用户ID
        userid = LoginUser.getInstance(this).getUserid();
        //初始化控件
        initView();
        // Must run after initView, because the offline branch of initWebView uses iv_networkState,
        // which initView assigns.
        initWebView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("好友周排名");

        ImageView iv_communicate = (ImageView) findViewById(R.id.iv_communicate);
        // The shared title bar's communicate and right icons are hidden here; only the left icon
        // stays active, and it closes the screen.
        iv_communicate.setVisibility(View.GONE);
        ImageView iv_right = (ImageView) findViewById(R.id.iv_right);
        iv_right.setVisibility(View.GONE);
        ImageView iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_left.setOnClickListener(this);
        iv_networkState = (ImageView) findViewById(R.id.iv_networkState);
        iv_networkState.setOnClickListener(this);

    }

    /**
     * 初始化WebView
     */
    private void initWebView() {
        String string = getResources().getString(R.string.lorrero_php);
        // The path and id are appended straight after the base string, so the base must end where
        // the path starts; for userid 42 the result is base + "FriendRank/index/userid/42".
        url = string + "FriendRank/index/userid/" + userid;
        LogC.d(TAG,"好友周排名=====URL地址：" + url);

        webView = (WebView) findViewById(R.id.rank_WebView);
        WebSettings webSettings = webView.getSettings();
        //设置WebView属性，能够执行Javascript脚本
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);//设置可以访问文件
        webSettings.setBuiltInZoomControls(true);//support zoom
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT); // 缓存
        webSettings.setDomStorageEnabled(true);// 开启 DOM storage API 功能
        if (HttpApi.isNetworkAvailable(this)) {
            webView.loadUrl(url);
        } else {
            SimpleHUD.dismiss();
            webView.setVisibility(View.GONE);
            iv_networkState.setVisibility(View.VISIBLE);
            iv_networkState.setImageResource(R.drawable.compete_no_net);
            // Turning clickable off after initView's setOnClickListener means the image cannot be
            // tapped to retry when the screen opened offline.
            iv_networkState.setClickable(false);
        }
        webView.setWebViewClient(new MyWebViewClient());

    }

    /**
     * Web视图
     */
    private class MyWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            SimpleHUD.showLoadingMessage(WeekRankingActivity.this, R.string.loading, true);

            // Blocks touches on the page until onPageFinished enables the WebView again.
            webView.setEnabled(false);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            SimpleHUD.dismiss();
            webView.setEnabled(true);
        }

        /**
         * 断网 或者网络访问失败
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            //WebView加载web资源
            LogC.v(TAG,"onReceivedError" + errorCode);
            // Only code -8 hides the page and dismisses the HUD. Every other code is only logged,
            // and the WebView stays visible.
            switch (errorCode) {// 断网
                case -8:
                    iv_networkState.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.GONE);
                    SimpleHUD.dismiss();
                    break;

                default:
                    break;
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The link is loaded in this same WebView, so navigation does not leave the app.
            view.loadUrl(url);
            return false;
        }
    }


    /**
     * 确定Android返回按钮的点击事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen directly instead of stepping back through the WebView's page
        // history; false is returned for every key.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            finish();
        }
        return false;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_networkState:
                iv_networkState.setVisibility(View.GONE);
                // The page is shown before the network check, then hidden again if the device is
                // still offline, and the image is made unclickable.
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

}
