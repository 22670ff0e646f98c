/*
 * Lists the devices bound to the logged-in account and handles unbinding them. loadData, called on
 * create and again on every resume, sends task 3333 through HttpRunnable, and the handler turns
 * the returned device groups into display entries with getListDevice and refills the adapter. The
 * adapter receives this activity as its unbind listener; onUnBind records which device is being
 * removed in unbindAppPed and deviceTWSerial, and the handler's 1155 branch reads both when the
 * unbind result arrives. EventBus connection events mark a display entry as disconnected and
 * redraw the list.
 */
package com.lorrero.jianbuzou.myself.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrero.jianbuzou.R;
import com.lorrero.jianbuzou.RootActivity;
import com.lorrero.jianbuzou.LorreroApplication;
import com.lorrero.jianbuzou.entity.LoginUser;
import com.lorrero.jianbuzou.entity.resp.BaseDevice;
import com.lorrero.jianbuzou.entity.resp.BindPWReq;
import com.lorrero.jianbuzou.entity.resp.CusmDisplayDevice;
import com.lorrero.jianbuzou.entity.resp.Devicer;
import com.lorrero.jianbuzou.home.http.HttpRunnable;
import com.lorrero.jianbuzou.home.http.ThreadFactorys;
import com.lorrero.jianbuzou.home.step.common.ConfigS;
import com.lorrero.jianbuzou.home.step.utils.UserUtils;
import com.lorrero.jianbuzou.home.util.SimpleHUD;
import com.lorrero.jianbuzou.home.widget.PullToRefreshListView;
import com.lorrero.jianbuzou.logic.Task;
import com.lorrero.jianbuzou.myself.adapter.DeviceListAdapter;
import com.lorrero.jianbuzou.myself.ble.utils.BLEPedoUtil;
import com.lorrero.jianbuzou.myself.pojo.ConnectStatusEvent;
import com.lorrero.jianbuzou.util.HttpUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 设备管理
 */
public class DeviceManagerActivity extends RootActivity implements DeviceListAdapter.OnUnbindListener {
    private PullToRefreshListView mPullListView;
    private ListView mLvContent;
    private DeviceListAdapter mDeviceAdapter;
    /**
     * Set in onUnBind only for serials that contain "068000003", and reset to "" by
     * updateLocalDevices after a successful unbind.
     */
    private String deviceTWSerial;
    private ImageView emptyImage;
    /** 解绑的是手机计步（DS），解绑成功后才关闭手机计步 */
    private boolean unbindAppPed;

    /**
     * The most recently built list; onEventMainThread changes its connection flags and pushes it
     * back into the adapter.
     */
    private ArrayList<CusmDisplayDevice> cusmDisplayDevices = new ArrayList<CusmDisplayDevice>();

    @SuppressLint({"NewApi", "HandlerLeak"})
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                /** 获取解绑结果 */
                case 1155:
                    // A null result object is treated as a server error; only result code "0000"
                    // counts as a successful unbind.
                    SimpleHUD.dismiss();
                    BindPWReq bindreq = (BindPWReq)msg.obj;
                    if (bindreq == null) {
                        SimpleHUD.showInfoMessage(DeviceManagerActivity.this, R.string.lorrero_server_error);
                    } else {
                        String resultCode = bindreq.getResultCode();
                        if (resultCode != null && "0000".equals(resultCode)) {
                            // Only for a device whose name contains "DS": the stored pedometer
                            // flag is set to 0, and if ConfigS.useped was on, it is switched off
                            // and the string "appunbind" is posted on EventBus for its
                            // subscribers.
                            if (unbindAppPed) {
                            UserUtils.saveUserPedflag(0);
                            if (ConfigS.useped) {
                                ConfigS.useped = false;
                                EventBus.getDefault().post("appunbind");
                                Log.i("MM", "EventBus appunbind");
                            }
                            }
                            // The local record is cleaned up first, then the list is reloaded from
                            // the server so the unbound device disappears.
                            updateLocalDevices(deviceTWSerial);
                            loadData();
                            SimpleHUD.showSuccessMessage(DeviceManagerActivity.this, "解除绑定成功");
                        } else {
                            SimpleHUD.showInfoMessage(DeviceManagerActivity.this, "非常抱歉，解除失败，请联系客服！");
                        }
                    }
                    break;
                // 返回用户绑定的设备
                case 3333:
                    SimpleHUD.dismiss();
                    // arg1 of 1 means the list arrived; any other value only shows the empty image
                    // and leaves the current adapter rows in place.
                    if (msg.arg1 == 1) {
                        @SuppressWarnings("unchecked")
                        ArrayList<BaseDevice> deviceList = (ArrayList<BaseDevice>)msg.obj;
                        cusmDisplayDevices = getListDevice(deviceList);
                        // Cleared first so rows from earlier loads are not duplicated.
                        mDeviceAdapter.clear();
                        if ((cusmDisplayDevices != null) && cusmDisplayDevices.size() > 0) {
                            emptyImage.setVisibility(View.GONE);
                            mDeviceAdapter.addDataList(cusmDisplayDevices);
                        } else {
                            emptyImage.setVisibility(View.VISIBLE);
                        }
                        mDeviceAdapter.notifyDataSetChanged();
                    } else {
                        emptyImage.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manager_user_device);
        EventBus.getDefault().register(this);
        initUI();
        Log.i("MM", "onCreate");
        // onResume also calls loadData, so opening the screen sends two list requests.
        loadData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i("MM", "onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadData();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i("MM", "onStop");
    }

    /**
     * 初始化UI
     */
    private void initUI() {
        emptyImage = (ImageView)findViewById(R.id.device_manage_default);
        mPullListView = (PullToRefreshListView)findViewById(R.id.manager_user_device_lv);
        /** 返回 */
        ImageView back = (ImageView)findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView title = (TextView)findViewById(R.id.title2);
        mLvContent = mPullListView.getRefreshableView();
        mLvContent.setDivider(null);
        // Pull and scroll loading are all turned off, so the list changes only through loadData.
        mPullListView.setScrollLoadEnabled(false);
        mPullListView.setPullRefreshEnabled(false);
        mPullListView.setPullLoadEnabled(false);
        title.setText("设备管理");
        // The adapter gets mHandler and this activity as its unbind listener.
        mDeviceAdapter = new DeviceListAdapter(this, mHandler, this);
        mLvContent.setAdapter(mDeviceAdapter);
    }

    private void loadData() {
        // With no network, no request is sent and the empty image is shown.
        if (!HttpUtil.isNetworkAvailable(this)) {
            emptyImage.setVisibility(View.VISIBLE);
            SimpleHUD.showInfoMessage(this, "网络不可用");
        } else {
            SimpleHUD.showLoadingMessage(this, "加载中...", true);
            HashMap<String, Object> hashmap = new HashMap<String, Object>();
            hashmap.put("userid", LoginUser.getInstance(this).getUserid());
            Task tul = new Task(3333, hashmap);
            // Type 3333 is the value mHandler handles as the bound-device list.
            ThreadFactorys.start(new HttpRunnable(this, mHandler, tul));
        }
    }

    /**
     * 获得设备列表
     * @param baseDevices
     * @return
     */
    private ArrayList<CusmDisplayDevice> getListDevice(ArrayList<BaseDevice> baseDevices) {
        // Builds one entry per device of a supported type whose username equals the logged-in
        // user. Each entry lists the same-type devices with the same serial but a different
        // usernum as its other devices, or null if there are none. Example: TW devices A (me, sn1,
        // num1), B (other, sn1, num2) and C (me, sn2, num1) give entries A with others [B] and C
        // with others null.
        ArrayList<CusmDisplayDevice> cusmDevices = new ArrayList<CusmDisplayDevice>();
        // A null or empty input returns an empty list, not null.
        if (baseDevices != null && baseDevices.size() >= 1) {
            cusmDevices = new ArrayList<CusmDisplayDevice>();
            String loginUserName = LoginUser.getInstance(this).getUsername();
            int size = baseDevices.size();
            for (int i = 0; i < size; i++) {
                BaseDevice device = baseDevices.get(i);
                String deviceType = device.getDevicetype();
                // 判断设备类型是否是支持的类型
                if (lorreroSupportDevice(deviceType)) {
                    // 跟此账号绑定的同种类设备
                    ArrayList<Devicer> sameTypeDevices = device.getList();
                    int sizeOfSameTypeDevice = sameTypeDevices.size();
                    for (int j = 0; j < sizeOfSameTypeDevice; j++) {
                        final Devicer d = sameTypeDevices.get(j);
                        // 当前用户绑定的设备
                        if (loginUserName.equals(d.getUsername())) {
                            CusmDisplayDevice displayDevice = new CusmDisplayDevice();
                            displayDevice.setSelfDevice(d);
                            ArrayList<Devicer> otherDevicers = null;
                            for (int k = 0; k < sizeOfSameTypeDevice; k++) {
                                if (j != k) {
                                    Devicer tmpDev = sameTypeDevices.get(k);
                                    if (sameSerialAndDifferUserNum(d, tmpDev)) {
                                        if (otherDevicers == null) {
                                            otherDevicers = new ArrayList<Devicer>();
                                        }
                                        otherDevicers.add(tmpDev);
                                    }
                                }
                            }
                            displayDevice.setOtherDevices(otherDevicers);
                            cusmDevices.add(displayDevice);
                        }
                        // Checked for every device of a supported type, not just the user's own,
                        // so shared Devicer objects carry the flag into the entries.
                        if (BLEPedoUtil.lookUpInConnectedRecord(this, d.getDeviceserial())
                                || d.getDeviceserial().equals(LorreroApplication.otgSerial)) {
                            d.setConnectstatus(true);
                        }
                    }
                }
            }
        }
        return cusmDevices;
    }

    /**
     * 判断 d 和 tmpDev 设备的sn一样，但是userNum不同
     * @param d
     * @param tmpDev
     * @return 
     */
    private boolean sameSerialAndDifferUserNum(Devicer d, Devicer tmpDev) {
        // Both the serial and the user number are compared with equals, so the match is
        // case-sensitive.
        return d.getDeviceserial().equals(tmpDev.getDeviceserial()) && !d.getUsernum().equals(tmpDev.getUsernum());
    }

    /**
     * 支持的设备类型
     * @param deviceType
     * @return
     */
    private boolean lorreroSupportDevice(String deviceType) {
        // Exact, case-sensitive match against five type codes; anything else is skipped by
        // getListDevice.
        return deviceType.equals("TW") || deviceType.equals("SW") || deviceType.equals("PW") || deviceType.equals("BW")
                        || deviceType.equals("DS");
    }

    /**
     * 判断解绑的是否是TW手环
     *  1、是的话则移除本地记录的该设备
     *  2、清空记录的序列号
     */
    private void updateLocalDevices(String serial) {
        // Only a non-empty serial of at least 23 characters is handled; for anything shorter,
        // deviceTWSerial is left as it is.
        if (serial != null && !serial.equals("") && serial.length() >= 23) {
            if (serial.contains("068000003")) {
                BLEPedoUtil.removeUserUnbindDevice(this, serial);
            }
            deviceTWSerial = "";
        }
    }

    /**
     * 解除绑定时记录TW设备的序列号
     * @param devicer
     */
    @Override
    public void onUnBind(Devicer devicer) {
        // Recomputed on every unbind from the device name, not the type, so a later unbind of
        // another device clears it.
        unbindAppPed = devicer.getDevicename().contains("DS");
        // Serials without "068000003" leave any earlier deviceTWSerial value in place.
        if (devicer.getDeviceserial().contains("068000003")) {
            deviceTWSerial = devicer.getDeviceserial();
        }

    }

    /**
     * 收到通知后初始化设备状态
     * @param event
     */
    public void onEventMainThread(ConnectStatusEvent event) {
        // Type 0 uses the OTG serial and type 1 the BLE serial; any other type is ignored. Only
        // each entry's own device is marked disconnected, and the global serial is then reset to
        // "" so repeating the event changes nothing.
        int type = event.getType();
        if (type == 0) {
            String serial = LorreroApplication.otgSerial;
            if (!serial.equals("")) {
                for (int i = 0; i < cusmDisplayDevices.size(); i++) {
                    Devicer d = cusmDisplayDevices.get(i).getSelfDevice();
                    if (d.getDeviceserial().equals(serial)) {
                        d.setConnectstatus(false);
                    }
                }
                mDeviceAdapter.clear();
                mDeviceAdapter.addDataList(cusmDisplayDevices);
                mDeviceAdapter.notifyDataSetChanged();
                LorreroApplication.otgSerial = "";
            }
        } else if (type == 1) {
            String serial = LorreroApplication.bleSerial;
            if (!serial.equals("")) {
                for (int i = 0; i < cusmDisplayDevices.size(); i++) {
                    Devicer d = cusmDisplayDevices.get(i).getSelfDevice();
                    if (d.getDeviceserial().equals(serial)) {
                        d.setConnectstatus(false);
                    }
                }
                mDeviceAdapter.clear();
                mDeviceAdapter.addDataList(cusmDisplayDevices);
                mDeviceAdapter.notifyDataSetChanged();
                LorreroApplication.bleSerial = "";
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }
}
