/*
 * Shows the installed version and a call button, and runs an on-demand check against the server
 * for a newer version. On create it registers with MainService and queues a task whose answer
 * comes back through refresh, which stores the service phone number and then deregisters. Tapping
 * the version cell starts a worker thread that calls getServerVerCode and compares the result with
 * the installed code. getServerVerCode also fills static fields on UpdateUtil, which
 * UpdateUtil.doNewVersionUpdate then works from. The static isclick flag keeps a second check from
 * starting while one is running.
 */
package com.lorrero.jianbuzou.myself.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dtbl.http.HttpUtil;
import com.dtbl.json.JsonUtil;
import com.lorrero.jianbuzou.R;
import com.lorrero.jianbuzou.RootActivity;
import com.lorrero.jianbuzou.discovery.talk.ILorreroActivity;
import com.lorrero.jianbuzou.entity.RespPhoneService;
import com.lorrero.jianbuzou.home.step.model.ReqNewestVersion;
import com.lorrero.jianbuzou.entity.resp.RespNewestVersion;
import com.lorrero.jianbuzou.logic.MainService;
import com.lorrero.jianbuzou.logic.Task;
import com.lorrero.jianbuzou.util.Config;
import com.lorrero.jianbuzou.util.ReqMessageHead;
import com.lorrero.jianbuzou.home.step.model.RespMessageHead;
import com.lorrero.jianbuzou.util.ToastUtil;
import com.lorrero.jianbuzou.util.UpdateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 关于界面
 */
public class AboutActivity extends RootActivity implements ILorreroActivity, View.OnClickListener {

    /**
     * Gate for the version check, shared by every instance because it is static: cleared when a
     * check starts, and within this class set back to true only when the server code is not newer.
     */
    public static boolean isclick = true;
    private ImageView iv_phone;
    /**
     * Stays null until refresh receives the phone result; the call button falls back to a fixed
     * number while it is null or empty.
     */
    private String telNo;
    private TextView about_version;
    private RelativeLayout versioncheckcell;
    /**
     * Result type expected in param[0] of refresh.
     */
    public static final int REFRESH_PHONE_NO = 1;
    /**
     * Written by the check thread, not the main thread.
     */
    private int newVerCode;
    /**
     * Reads the int "updatecode" from the message bundle; 1 starts the update flow, and any other
     * value, including the 0 that getInt returns for a missing key, does nothing.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            if (bundle != null) {
                int reqtype = bundle.getInt("updatecode");
                switch (reqtype) {
                    case 1:
                        UpdateUtil.doNewVersionUpdate();
                        break;

                    default:
                        break;
                }

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lorrero_setting_about);
        View topbar = findViewById(R.id.topbar2);
        TextView title = (TextView)topbar.findViewById(R.id.title2);
        ImageView back = (ImageView)topbar.findViewById(R.id.back);
        title.setText(R.string.about);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        iv_phone = (ImageView)this.findViewById(R.id.iv_phone);
        versioncheckcell = (RelativeLayout)this.findViewById(R.id.versioncheckcell);
        about_version = (TextView)this.findViewById(R.id.about_version);
        final String verName = Config.getVerName(this);
        about_version.setText("版本: " + verName);
        about_version.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ToastUtil.showToastCentre(AboutActivity.this, "打包发布时间:2016-07-19 13:30");
            }
        });
        versioncheckcell.setOnClickListener(this);
        iv_phone.setOnClickListener(this);
        // Registers with MainService; refresh removes this activity from MainService.appActivities
        // again once the phone result has been handled.
        MainService.addActivity(this);
        init();
    }

    /**
     * Queues a task of type 3 with an empty parameter map on MainService; this screen handles the
     * answer in refresh.
     */
    public void init() {
        HashMap<String, Object> param = new HashMap<String, Object>();
        Task task = new Task(3, param);
        MainService.addTask(task);
    }

    /**
     * param[0] selects the result type, param[1] carries the payload and param[2] a status. Status
     * 101 shows a connection-error toast and leaves telNo unchanged; any other status casts the
     * payload to RespPhoneService. Types other than REFRESH_PHONE_NO are ignored.
     */
    public void refresh(Object... param) {
        switch ((Integer)param[0]) {
            case REFRESH_PHONE_NO:
                if ((Integer)param[2] == 101)
                {
                    ToastUtil.showToastCentre(AboutActivity.this, R.string.HttpHostConnectionError);
                }
                else
                {
                    RespPhoneService phoneService = (RespPhoneService)param[1];
                    telNo = phoneService.getServiceTel();
                }
                // Runs on both the failure and the success branch, so one response ends the
                // registration.
                MainService.appActivities.remove(this);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.versioncheckcell:
                if (isclick) {
                    isclick = false;
                    // UpdateUtil.doNewVersionUpdate takes no arguments, so it gets the activity
                    // through this static field.
                    UpdateUtil.activity = this;
                    final int verCode = Config.getVerCode(this);
                    // The HTTP call runs off the main thread. Looper.prepare gives the worker a
                    // message queue so UI helpers that need a Looper can run on it, and
                    // Looper.loop then keeps the thread processing messages.
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                newVerCode = getServerVerCode();
                                // Example: installed 5 and server 6 starts the update; server 5,
                                // or 0 after any failure, shows the newest-version toast and opens
                                // the gate again.
                                if (newVerCode > verCode) {
                                    Looper.prepare();
                                    UpdateUtil.doNewVersionUpdate();
                                    Looper.loop();
                                } else {
                                    isclick = true;
                                    Looper.prepare();
                                    ToastUtil.showToastCentre(AboutActivity.this, R.string.is_newest_version);
                                    Looper.loop();
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    thread.start();
                }
                break;
            case R.id.iv_phone:
                try {

                    // An empty string counts the same as null here.
                    if (telNo != null && !"".equals(telNo)) {
                        Intent intent =
                                        new Intent("android.intent.action.CALL", Uri.parse("tel:" + telNo));
                        startActivity(intent);
                    } else {
                        Intent intent =
                                        new Intent("android.intent.action.CALL", Uri.parse("tel:4000000000"));
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    ToastUtil.showToastCentre(this, R.string.phone_banned_by_system);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Posts two form fields, ReqMessageHead and ReqMessageBody, to the settings URL as UTF-8.
     * Returns 0 when the post fails, the reply lacks a "},{" separator, the head does not parse,
     * or the head code is not "0000".
     */
    public int getServerVerCode() throws InterruptedException {
        int versionCode = 0;
        String url = getResources().getString(R.string.settingurl);
        String reqMessageHead = ReqMessageHead.useReqMessageHead("CheckVersionInfo");
        ReqNewestVersion rnv = new ReqNewestVersion("newwanbuand", 1, -1);
        // If serialization throws, the body stays null and the request is still sent.
        String reqMessageBody = null;
        try {
            reqMessageBody = JsonUtil.serialize(rnv);
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("ReqMessageHead", reqMessageHead));
        pairs.add(new BasicNameValuePair("ReqMessageBody", reqMessageBody));
        String resp = null;
        try {
            resp = HttpUtil.httpPost(url, pairs, "UTF-8");
        } catch (Exception e) {
            Log.e("获取版本号异常", e.getMessage());
        }
        // The reply is expected to be the head object and the body object joined by "},{".
        if (resp == null || resp.indexOf("},{") < 0) {
            versionCode = 0;
        } else {
            // Example: {"rcode":"0000"},{"versioncode":7} becomes
            // {"rcode":"0000"}},{{"versioncode":7}, and splitting on "},{" gives {"rcode":"0000"}
            // and {"versioncode":7}, each with its braces restored. Only the first two pieces are
            // read.
            String[] res = resp.replace("},{", "}},{{").split("\\},\\{");
            RespMessageHead head = JsonUtil.deserialize(res[0], RespMessageHead.class, null);
            if (head == null) {
                versionCode = 0;
            } else if ("0000".equals(head.getRcode())) {
                RespNewestVersion rsnv = JsonUtil.deserialize(res[1], RespNewestVersion.class, null);
                versionCode = rsnv.getVersioncode();

                // Stored statically so doNewVersionUpdate, which takes no arguments, can reach the
                // new name, download URL and update log.
                UpdateUtil.newVerName = rsnv.getVersionname();
                UpdateUtil.upgradeurl = rsnv.getAppurl();
                UpdateUtil.updatelog = rsnv.getUpdatelog();
            }
        }
        return versionCode;
    }

}
