/*
 * Hosts a contribution and voting page in a WebView and lets the user switch between activities
 * listed by the server. onCreate reads the launch extras and builds the views. When the network is
 * up, it also requests the activity list as task 9527, and mHandler turns that result into
 * regionList, which the side popup shows. Picking an item reloads the page and replaces activeId
 * and url, which onResume and the retry tap use later. The submit button sends task 4402, and
 * CallBackResult opens PublishedActivity on success; JavaScript calls from the page open the
 * comment or manuscript screens.
 */
package com.lorrero.jianbuzou.view.prefecture;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrero.jianbuzou.R;
import com.lorrero.jianbuzou.entity.LoginUser;
import com.lorrero.jianbuzou.home.activity.DiscussActivity;
import com.lorrero.jianbuzou.home.activity.ManuscriptActivity;
import com.lorrero.jianbuzou.home.adapter.RegionAdapter;
import com.lorrero.jianbuzou.home.entity.RegionInfo;
import com.lorrero.jianbuzou.home.util.LogC;
import com.lorrero.jianbuzou.home.util.WebLinks;
import com.lorrero.jianbuzou.home.util.SimpleHUD;
import com.lorrero.jianbuzou.logic.Task;
import com.lorrero.jianbuzou.view.prefecture.pojo.Active;
import com.lorrero.jianbuzou.wanbuapi.HttpApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Two fields change after launch: url and activeId start from the intent extras, and both are
 * overwritten when an item is picked in the region popup, so every later reload and submit uses
 * the picked activity.
 */
public class ContributeActivity extends Activity implements OnClickListener {

    // 链接的url
    private String url;
    // 得到的菜单点
    private String menuInterface;
    // 标题
    private String title;
    // 投稿内容编辑
    EditText et_input;

    /**
     * Created anew on each menu tap; the item and close handlers dismiss whichever instance was
     * built last.
     */
    private PopupWindow popupWindow = null;

    // 存放返回的地域信息
    private ArrayList<RegionInfo> regionList = null;

    // 返回按钮
    private ImageView back;
    // 头部菜单
    private RelativeLayout rl_head_layout;
    // 投稿提交
    private TextView text_contribute;
    // 展示首页
    private WebView webView;
    // 标题
    private TextView tv_title;
    // 设置切换区域信息
    private ImageView image_menu;
    public static final String NETWORK_STATE_STRING = "网络不可用";
    /**
     * Read once at creation from LoginUser, so a login change while this screen stays open is not
     * picked up here.
     */
    private String userid;

    /**
     * Sent as vid in the submit request and passed on to PublishedActivity; the popup replaces it
     * with the picked item's qunid.
     */
    private String activeId;

    public static final String AMEND_FAILURE_STRING = "网络不给力，请稍后重试";
    /** 处理网络请求的结果 */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Results are keyed by the Task code given to HttpApi: 4402 for the submit request,
            // 9527 for the activity list.
            switch (msg.what) {

                // arg1 selects the outcome: -100 shows the network-unavailable notice, 1 hands
                // msg.obj to CallBackResult, -1 shows the retry-later notice, and any other value
                // is ignored.
                case 4402:// 投稿请求的结果
                    if (msg.arg1 == -100) {
                        SimpleHUD.showInfoMessage(ContributeActivity.this, NETWORK_STATE_STRING);
                    } else if (msg.arg1 == 1) {
                        CallBackResult(msg.obj);
                    } else if (msg.arg1 == -1) {
                        SimpleHUD.showInfoMessage(ContributeActivity.this, AMEND_FAILURE_STRING);
                    }
                    break;

                case 9527:// 地域信息列表
                    // Each result replaces regionList with a fresh list, so a null payload leaves
                    // the popup empty instead of showing old items; each Active maps name to group
                    // name, url to group url and vote id to qunid.
                    List<Active> list = (List<Active>) msg.obj;
                    regionList = new ArrayList<RegionInfo>();
                    if (list != null) {
                        for (int i = 0; i < list.size(); i++) {
                            RegionInfo region = new RegionInfo();
                            region.setGroupname(list.get(i).getName());
                            region.setGroupurl(list.get(i).getUrl());
                            region.setQunid(list.get(i).getVoteid());
                            regionList.add(region);
                        }
                    }
                    break;

                default:
            }
        }
    };
    private static final String TAG = ContributeActivity.class.getSimpleName();
    private ImageView iv_networkState;
    private xWebChromeClient xwebchromeclient;

    /**
     * Handles the two comment-result actions registered in onCreate; either one shows its message
     * 1500 ms later through a Handler created on the thread running onReceive.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.action.discuss.sucessed".equals(action)) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        SimpleHUD.showSuccessMessage(ContributeActivity.this, "评论成功");
                    }
                }, 1500);
            } else if ("com.action.discuss_failed".equals(action)) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        SimpleHUD.showSuccessMessage(ContributeActivity.this, "评论失败");
                    }
                }, 1500);
            }

        }
    };;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contribute);

        // One receiver object is registered once per action, and the single unregisterReceiver in
        // onDestroy removes it for both.
        IntentFilter succesedFilter = new IntentFilter("com.action.discuss.sucessed");
        registerReceiver(broadcastReceiver, succesedFilter);

        IntentFilter failedFilter = new IntentFilter("com.action.discuss_failed");
        registerReceiver(broadcastReceiver, failedFilter);

        // Order matters: parseIntent fills title and url before initView sets the header text,
        // initView finds the views that setLisenter attaches to, and initWebView must run before
        // onResume loads url.
        parseIntent();
        initView();
        initData();
        setLisenter();
        initWebView();
        // Without network the menu icon is hidden and the list is never requested, so regionList
        // stays the empty list from initData.
        if (HttpApi.isNetworkAvailable(ContributeActivity.this)) {
            image_menu.setVisibility(View.VISIBLE);
            parseMenuFromServer();
        } else {
            image_menu.setVisibility(View.GONE);
            SimpleHUD.showInfoMessage(ContributeActivity.this, NETWORK_STATE_STRING);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This also runs right after onCreate, so it is where the page is first loaded; each
        // return to the screen reloads url.
        if (HttpApi.isNetworkAvailable(ContributeActivity.this)) {
            iv_networkState.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            webView.loadUrl(url);
        } else {
            SimpleHUD.dismiss();
            webView.setVisibility(View.GONE);
            iv_networkState.setVisibility(View.VISIBLE);
            iv_networkState.setImageResource(R.drawable.compete_no_net);
            iv_networkState.setClickable(false);
        }
    }

    /**
     * 访问http 接口解析地域信息
     */
    private void parseMenuFromServer() {
        // 接收参数集合

        HashMap<String, Object> param = new HashMap<String, Object>();
        // The menu extra is passed as the request url, and the reply returns to mHandler under
        // code 9527.
        param.put("url", menuInterface);
        Task task = new Task(9527, param);
        HttpApi api = new HttpApi(ContributeActivity.this, mHandler, task);
        api.start();
    }

    private void initData() {
        // Gives the popup an empty list to show until the server result arrives.
        regionList = new ArrayList<RegionInfo>();
    }

    private void parseIntent() {
        Intent intent = getIntent();

        menuInterface = intent.getStringExtra("menu");

        title = intent.getStringExtra("title");
        userid = LoginUser.getInstance(this).getUserid() + "";

        url = intent.getStringExtra("url");

        activeId = intent.getStringExtra("activeId");
    }

    private void initView() {
        image_menu = ((ImageView) findViewById(R.id.image_menu));
        image_menu.setVisibility(View.VISIBLE);
        image_menu.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showRegionPopupWindow();
            }
        });

        rl_head_layout = (RelativeLayout) findViewById(R.layout.activity_head);
        back = (ImageView) findViewById(R.id.back);
        tv_title = (TextView) findViewById(R.id.title);
        text_contribute = (TextView) findViewById(R.id.text_contribute);
        tv_title.setText(title);
        et_input = (EditText) findViewById(R.id.et_input);
        // 没有网络时的背景控件
        iv_networkState = (ImageView) findViewById(R.id.iv_networkState);
        // Taps on the no-network image go to onClick, which retries the load.
        iv_networkState.setOnClickListener(this);

    }

    /**
     * 控件的监听事件
     */

    private void setLisenter() {

        back.setOnClickListener(this);// 返回

        text_contribute.setOnClickListener(this);// 投稿
    }

    @SuppressLint({ "SetJavaScriptEnabled", "SdCardPath" })
    private void initWebView() {

        // 加载Webview
        webView = (WebView) findViewById(R.id.wv_webView);
        WebSettings ws = webView.getSettings();

        ws.setBuiltInZoomControls(true);
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);

        ws.setSavePassword(true);
        ws.setSaveFormData(true);
        ws.setJavaScriptEnabled(true);
        ws.setGeolocationEnabled(true);
        ws.setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");
        ws.setDomStorageEnabled(true);

        // Exposes JsInteration to page scripts as the global object control, so a page calls for
        // example control.votedetail(json).
        webView.addJavascriptInterface(new JsInteration(), "control");

        xwebchromeclient = new xWebChromeClient();// webview的样式(包括网页头部)
        if (webView != null) {
            webView.setWebChromeClient(xwebchromeclient);
            webView.setWebViewClient(new xWebViewClientent());
        }

    }

    /**
     * Methods called from page JavaScript; each takes a JSON string and opens another screen from
     * it.
     */
    public class JsInteration {
        @JavascriptInterface
        public void voteInfo(String message) {
            Log.v(TAG, "person:" + message);
            parseDiscussConent(message);

        }

        @JavascriptInterface
        public void votedetail(String message) {
            Log.v(TAG, "votedetail:" + message);
            parseVoteContent(message);
        }
    }

    // Web视图
    private class xWebViewClientent extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Links that WebLinks.onPageHost accepts against the current url load in this WebView.
            // Returning true in both branches stops the WebView from also loading the link itself.
            if (WebLinks.onPageHost(url, ContributeActivity.this.url)) {
                view.loadUrl(url);
            } else {
                // 其他站点的链接交给外部浏览器打开
                WebLinks.openOutside(ContributeActivity.this, url);
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Pairs with onPageStarted: the loading indicator is cleared and the view is enabled
            // again once the page finishes.
            SimpleHUD.dismiss();
            webView.setEnabled(true);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The view is disabled while loading, so it takes no input until onPageFinished.
            SimpleHUD.showLoadingMessage(ContributeActivity.this, R.string.loading, true);
            webView.setEnabled(false);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // 请求超时
            LogC.v(TAG, "onReceivedError" + errorCode);
            // Only -8, the WebViewClient timeout code, swaps in the no-network image; other errors
            // are just logged.
            if (errorCode == -8) {
                iv_networkState.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
                SimpleHUD.dismiss();
            }
        }
    }

    public class xWebChromeClient extends WebChromeClient {
        private View xprogressvideo;

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // Sets the activity window title, not tv_title, so the header keeps the name from the
            // extra or the picked item.
            ContributeActivity.this.setTitle(title);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Retry: shows the WebView and reloads url if the network is back; otherwise it
            // restores the no-network image.
            case R.id.iv_networkState:
                iv_networkState.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                if (HttpApi.isNetworkAvailable(ContributeActivity.this)) {
                    webView.loadUrl(url);
                } else {
                    webView.setVisibility(View.GONE);
                    iv_networkState.setVisibility(View.VISIBLE);
                    iv_networkState.setImageResource(R.drawable.compete_no_net);
                    iv_networkState.setClickable(false);
                }
                break;


            case R.id.text_contribute:
                sendContributeRequest();
                break;

            case R.id.back:
                finish();// 返回按钮
                break;

            default:
                break;
        }

    }

    /**
     * 投稿请求数据
     */
    public void sendContributeRequest() {
        // The reply comes back to mHandler under code 4402 and, on arg1 1, reaches CallBackResult.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userid", userid);
        map.put("vid", activeId);
        Task task = new Task(4402, map);
        HttpApi api = new HttpApi(ContributeActivity.this, mHandler, task);
        api.start();
    }

    protected void CallBackResult(Object object) {
        String callbackString = (String) object;

        // An empty reply is dropped without any message.
        if (!"".equals(callbackString)) {
        } else {
            return;
        }
        try {
            JSONObject obj = new JSONObject(callbackString);
            // optInt gives 0 for a missing or non-numeric field, so a reply without status counts
            // as failure. Example: {"type":2,"status":1} gives type "2" and status "1", so
            // PublishedActivity opens with type "2" and the current activeId.
            String type = obj.optInt("type") + "";
            String status = obj.optInt("status") + "";
            String message = obj.optString("message");
            String messageid = obj.optString("messageid");

            Intent intent = new Intent();
            intent.setClass(this, PublishedActivity.class);
            if (!"0".equals(status)) {
                if ("2".equals(type)) {
                    intent.putExtra("type", type);// 投稿
                } else {
                    intent.putExtra("type", type);// 投票
                }
                intent.putExtra("activeId", activeId);// 活动ID

                startActivity(intent);
            } else {
                // Status 0 shows the server's message and keeps the user here.
                SimpleHUD.showInfoMessage(ContributeActivity.this, message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 解析服务器返回的选手信息
    public void parseDiscussConent(String message) {
        Log.e("devuser", message);
        try {
            // Missing vid or cid become empty strings; text that isn't JSON is only printed, and
            // no screen opens.
            JSONObject obj = new JSONObject(message);
            String vid = obj.optString("vid");
            String cid = obj.optString("cid");
            // 跳转到评论页面
            Intent intent = new Intent(ContributeActivity.this, DiscussActivity.class);
            intent.putExtra("vid", vid);
            intent.putExtra("cid", cid);
            startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 解析服务器返回的投票信息
    public void parseVoteContent(String message) {
        // Empty input is only logged. Otherwise vid, cid, votenum, topiccount and url are copied
        // as strings to ManuscriptActivity, and the local url leaves this activity's url field
        // unchanged.
        if (!"".equals(message)) {
            try {
                JSONObject obj = new JSONObject(message);
                String vid = obj.optString("vid");
                String cid = obj.optString("cid");
                String votenum = obj.optString("votenum");
                String topiccount = obj.optString("topiccount");
                String url = obj.optString("url");
                Intent intent = new Intent(ContributeActivity.this, ManuscriptActivity.class);
                intent.putExtra("vid", vid);
                intent.putExtra("cid", cid);
                intent.putExtra("votenum", votenum);
                intent.putExtra("topiccount", topiccount);
                intent.putExtra("url", url);

                startActivity(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {

            Log.d(TAG, "Server return null String");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends both registrations made in onCreate.
        unregisterReceiver(broadcastReceiver);
    }

    /**
     * 显示PopupWindow
     */
    private void showRegionPopupWindow() {
        // Built from the current regionList on every menu tap, so a list that arrives later shows
        // on the next tap.
        View contentView = View.inflate(this, R.layout.popmenu_region_list, null);
        ImageView imageViewUp = (ImageView) contentView.findViewById(R.id.id_imageUp);
        TextView orderType = (TextView) contentView.findViewById(R.id.text_region_title);
        orderType.setText("选择投票活动");

        ListView regionlistView = (ListView) contentView.findViewById(R.id.pop_menu_region_list);
        regionlistView.setVerticalScrollBarEnabled(false);
        // 设置popupwindow的宽和高
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Width is 70% of the screen, for example 1080 px gives 756 px, and height fills the
        // parent; the true argument makes the popup focusable.
        popupWindow = new PopupWindow(contentView, (int) (dm.widthPixels * 0.7f), LayoutParams.MATCH_PARENT, true);
        popupWindow.setAnimationStyle(R.style.MenuAnimationLeftRight);

        // A transparent background, set together with outside-touchable, lets a tap outside the
        // popup close it.
        ColorDrawable dw = new ColorDrawable(0x00ffffff);
        popupWindow.setBackgroundDrawable(dw);

        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // Dims the activity window to 40% opacity while the popup is open; each close path sets it
        // back to 1.0.
        popFadeDegree(0.4f);

        RegionAdapter regionAdapter = new RegionAdapter(this, regionList, url);
        regionlistView.setAdapter(regionAdapter);
        regionlistView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes regionList directly, the same list the adapter was built
                // from.
                String url = regionList.get(position).getGroupurl();
                String title = regionList.get(position).getGroupname();
                activeId = regionList.get(position).getQunid();
                Log.v("lorrero", "activeId:"+activeId);
                // The picked page loads from its bare group url, but url stores it with
                // /gversion/1 appended, for example x becomes x/gversion/1, so later reloads in
                // onResume or retry use the suffixed form.
                updateWebContent(title, url);
                popupWindow.dismiss();
                popFadeDegree(1.0f);
                ContributeActivity.this.url = url + "/gversion/1";
            }
        });

        // Shown at the right edge of the window, with image_menu used as the anchor view.
        popupWindow.showAtLocation(image_menu, Gravity.RIGHT, 0, 0);// 显示位置

        imageViewUp.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                popFadeDegree(1.0f);
            }
        });

        // Also restores full opacity when the popup closes by an outside tap or the back key,
        // which skip the explicit handlers.
        popupWindow.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                popFadeDegree(1.0f);
            }
        });
    }

    /** 点击下拉框的item，切换标题和webcontent */
    private void updateWebContent(String title, String url) {
        tv_title.setText(title);// 区域名称
        // Loads the page without changing the url field; the item handler sets that field itself.
        webView.loadUrl(url);
    }

    /**
     * popupmenu 背景变暗
     *
     * @param fraction 窗口透明度
     */
    private void popFadeDegree(float fraction) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The alpha applies to the whole activity window, so 0.4 dims everything behind the popup.
        lp.alpha = fraction;
        getWindow().setAttributes(lp);
    }
}
