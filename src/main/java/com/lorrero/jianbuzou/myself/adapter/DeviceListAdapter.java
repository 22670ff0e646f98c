/*
 * Lists the user's bound hardware devices, one row per CusmDisplayDevice. Each row's label, icon
 * and visible actions are chosen by which code (TW, PW, SW, BW or DS) its own device name
 * contains. Each row wires setting, help, unbind and other-users actions. The setting action opens
 * a settings screen chosen from the connection flags in SensorShakeUtil and Config. Unbinding
 * takes two steps: the row records the device, notifies OnUnbindListener and shows UnBindDialog,
 * and the dialog's buttons come back to this adapter's onClick, which may call unbindDriver to
 * send the request on a worker thread.
 */
package com.lorrero.jianbuzou.myself.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrero.jianbuzou.R;
import com.lorrero.jianbuzou.entity.LoginUser;
import com.lorrero.jianbuzou.entity.req.UnBindDriver;
import com.lorrero.jianbuzou.entity.resp.CusmDisplayDevice;
import com.lorrero.jianbuzou.entity.resp.Devicer;
import com.lorrero.jianbuzou.home.http.HttpRunnable;
import com.lorrero.jianbuzou.home.http.ThreadFactorys;
import com.lorrero.jianbuzou.home.step.utils.UserUtils;
import com.lorrero.jianbuzou.home.util.SimpleHUD;
import com.lorrero.jianbuzou.logic.Task;
import com.lorrero.jianbuzou.myself.activity.AppDeviceSettingActivity;
import com.lorrero.jianbuzou.myself.activity.DeviceSettingActivity;
import com.lorrero.jianbuzou.myself.activity.DeviceTryHelp;
import com.lorrero.jianbuzou.myself.ble.utils.SensorShakeUtil;
import com.lorrero.jianbuzou.myself.customview.OtherBindDialog;
import com.lorrero.jianbuzou.myself.customview.UnBindDialog;
import com.lorrero.jianbuzou.util.Config;
import com.lorrero.jianbuzou.util.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 硬件产品适配器
 */
public class DeviceListAdapter extends BaseAdapter implements View.OnClickListener {
    private Activity mContext;
    private ArrayList<CusmDisplayDevice> mDisplayDevices;
    /**
     * Told which device the user tapped to unbind, before the confirm dialog appears.
     */
    private OnUnbindListener unbindListener;
    /**
     * Built with this adapter as its click listener, so the dialog buttons arrive in onClick
     * below.
     */
    private UnBindDialog unbinddialog;
    /**
     * Overwritten by each tap on a row's unbind button, so onClick always acts on the last device
     * tapped.
     */
    private Devicer unBindDevicer;//待解绑的设备
    /**
     * Given to each HttpRunnable started by unbindDriver.
     */
    private Handler mHandler;
    /**
     * Code passed to DeviceSettingActivity: 1 when the shake sensor is connected, 0 for the TW
     * flag, 2 for PW and 3 for SW, as assigned in setClickListener.
     */
    private int deviceType = 0;

    /**
     * Set to true once any "DS" row is drawn; the DS row's icon and setting entry follow pedflag.
     */
    private boolean isAppPed = false;
    /**
     * Read once in the constructor, so a change after that is not seen until a new adapter is
     * built. A value of 2 draws the DS row as attached; any other value hides that row's setting
     * entry.
     */
    private int pedflag = 0;

    public DeviceListAdapter(Activity context, Handler handler, OnUnbindListener unbindListener) {
        mContext = context;
        mDisplayDevices = new ArrayList<>();
        this.unbindListener = unbindListener;
        unbinddialog = new UnBindDialog(context, this);
        mHandler = handler;

        pedflag = UserUtils.getUserPedflag();
    }

    /**
     * Appends without removing duplicates and always refreshes the list, even when dataList is
     * null.
     */
    public void addDataList(ArrayList<CusmDisplayDevice> dataList) {
        if (mDisplayDevices != null && dataList != null) {
            mDisplayDevices.addAll(dataList);
        }
        notifyDataSetChanged();
    }

    /**
     * Does not call notifyDataSetChanged, so the ListView only redraws when a later addDataList or
     * another notify runs.
     */
    public void clear() {
        if (mDisplayDevices != null && mDisplayDevices.size() > 0) {
            mDisplayDevices.clear();
        }
    }

    @Override
    public int getCount() {
        return mDisplayDevices != null ? mDisplayDevices.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mDisplayDevices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.manager_device_list_item_layout, null);
            viewHolder = new ViewHolder();
            //符号标记
            viewHolder.rlSymbol = (RelativeLayout) convertView.findViewById(R.id.manager_device_item_symbol);
            viewHolder.ivSymbol = (ImageView) convertView.findViewById(R.id.manager_device_item_symbol_iv);
            //设置
            viewHolder.rlSetting = (RelativeLayout) convertView.findViewById(R.id.manager_device_item_setting);
            //帮助
            viewHolder.rlHelp = (RelativeLayout) convertView.findViewById(R.id.manager_device_item_help);
            //解除绑定
            viewHolder.rlRemove = (RelativeLayout) convertView.findViewById(R.id.manager_device_item_remove);
            //连接状态
            viewHolder.ivConnectState = (ImageView) convertView.findViewById(R.id.manager_device_item_connect_state_iv);
            //其他关联
            viewHolder.rlOther = (RelativeLayout) convertView.findViewById(R.id.manager_device_item_other);
            viewHolder.ivMultiUserIcon = (ImageView) convertView.findViewById(R.id.manager_device_item_multi_user_iv);

            convertView.setTag(viewHolder);
        } else {
            // A recycled row reuses its holder; every branch below resets the visibility of each
            // view it touches, so that no state leaks from the previous device.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final CusmDisplayDevice cusmDevice = ((CusmDisplayDevice) getItem(position));
        final Devicer selfDevice = cusmDevice.getSelfDevice();
        final ArrayList<Devicer> otherDevices = cusmDevice.getOtherDevices();
        // The name and type views are looked up in every call through rlSymbol rather than cached
        // in the holder.
        TextView name = (TextView) viewHolder.rlSymbol.findViewById(R.id.manager_device_item_symbol_tv);

        TextView type = (TextView) viewHolder.rlSymbol.findViewById(R.id.manager_device_item_connect_type_tv);
        type.setText("(" + selfDevice.getDevicename() + ")");

        TextView remove = (TextView) viewHolder.rlRemove.findViewById(R.id.manager_device_item_remove_tv);
        remove.setText("解除绑定");

        // The checks run in order and the first match wins; for example, a name containing both
        // "TW" and "DS" is drawn as a pedometer. A name with none of the codes keeps whatever
        // label, icon and visibility the recycled view had before.
        if (selfDevice.getDevicename().contains("TW")) { //计步器
            name.setText("计步器");
            viewHolder.ivSymbol.setBackgroundResource(R.drawable.icon_tw);
            viewHolder.rlSetting.setVisibility(View.VISIBLE);
            viewHolder.rlHelp.setVisibility(View.VISIBLE);
            viewHolder.rlOther.setVisibility(View.GONE);
            viewHolder.ivMultiUserIcon.setVisibility(View.GONE);
        } else if (selfDevice.getDevicename().contains("PW")) { //血压
            name.setText("血压计");
            viewHolder.ivSymbol.setBackgroundResource(R.drawable.icon_pw);
            viewHolder.rlHelp.setVisibility(View.VISIBLE);
            viewHolder.rlSetting.setVisibility(View.GONE);
            // The other-users entry appears only when other devices share this one;
            // setMultiUserIcon then picks the icon from usernum.
            if (otherDevices != null && otherDevices.size() > 0) {
                viewHolder.rlOther.setVisibility(View.VISIBLE);
                setMultiUserIcon(selfDevice, viewHolder);
            } else {
                viewHolder.rlOther.setVisibility(View.GONE);
                viewHolder.ivMultiUserIcon.setVisibility(View.GONE);
            }
        } else if (selfDevice.getDevicename().contains("SW")) {//血糖
            name.setText("血糖仪");
            viewHolder.ivSymbol.setBackgroundResource(R.drawable.icon_sw);
            viewHolder.rlHelp.setVisibility(View.VISIBLE);
            viewHolder.rlSetting.setVisibility(View.GONE);
            viewHolder.rlOther.setVisibility(View.GONE);
            viewHolder.ivMultiUserIcon.setVisibility(View.GONE);
        } else if (selfDevice.getDevicename().contains("BW")) {//体重秤
            name.setText("体重秤");
            viewHolder.ivSymbol.setBackgroundResource(R.drawable.icon_weight);
            viewHolder.rlHelp.setVisibility(View.VISIBLE);
            viewHolder.rlSetting.setVisibility(View.GONE);
            if (otherDevices != null && otherDevices.size() > 0) {
                viewHolder.rlOther.setVisibility(View.VISIBLE);
                setMultiUserIcon(selfDevice, viewHolder);
            } else {
                viewHolder.rlOther.setVisibility(View.GONE);
                viewHolder.ivMultiUserIcon.setVisibility(View.GONE);
            }
        } else if (selfDevice.getDevicename().contains("DS")) {//APP计步
            // Set here and never cleared, so it is always true by the time the DS check below runs
            // for a DS row.
            isAppPed = true;
            name.setText("手机计步器");
            viewHolder.ivSymbol.setBackgroundResource(R.drawable.icon_tw);
            viewHolder.rlSetting.setVisibility(View.VISIBLE);
            viewHolder.rlHelp.setVisibility(View.GONE);
            viewHolder.rlOther.setVisibility(View.GONE);
            viewHolder.ivMultiUserIcon.setVisibility(View.GONE);
        }

        // The default icon follows the device's own connection flag; a DS row may override it
        // below.
        if (selfDevice.isConnectstatus()) {
            viewHolder.ivConnectState.setBackgroundResource(R.drawable.device_attached);
        } else {
            viewHolder.ivConnectState.setBackgroundResource(R.drawable.device_disattach);
        }

        // For DS rows this reduces to pedflag. With pedflag 2 the row shows as attached whatever
        // isConnectstatus says; otherwise the setting entry is hidden.
        if (selfDevice.getDevicename().contains("DS") && isAppPed && pedflag == 2) {//APP计步
            viewHolder.ivConnectState.setBackgroundResource(R.drawable.device_attached);
        } else if (selfDevice.getDevicename().contains("DS") && isAppPed && pedflag != 2) {//APP计步
            //计步功能关闭时隐藏手机计步器的设置
            viewHolder.rlSetting.setVisibility(View.GONE);
        }

        // Listeners are rebound on every call, because a recycled row must act on the device at
        // its current position.
        setClickListener(viewHolder, selfDevice, cusmDevice);
        return convertView;
    }

    private void setMultiUserIcon(Devicer dev, ViewHolder viewHolder) {
        // usernum is parsed from a string, so a non-numeric value throws NumberFormatException.
        // For example, "3" gives weight_user3, while 0 and 1 both give weight_user1. A value of 5
        // or a negative value hides the icon but leaves rlOther visible.
        int usernum = Integer.valueOf(dev.getUsernum());
        viewHolder.ivMultiUserIcon.setVisibility(View.VISIBLE);
        viewHolder.rlOther.setVisibility(View.VISIBLE);
        switch (usernum) {
            case 0:
                viewHolder.ivMultiUserIcon.setImageResource(R.drawable.weight_user1);
                break;
            case 1:
                viewHolder.ivMultiUserIcon.setImageResource(R.drawable.weight_user1);
                break;
            case 2:
                viewHolder.ivMultiUserIcon.setImageResource(R.drawable.weight_user2);
                break;
            case 3:
                viewHolder.ivMultiUserIcon.setImageResource(R.drawable.weight_user3);
                break;
            case 4:
                viewHolder.ivMultiUserIcon.setImageResource(R.drawable.weight_user4);
                break;

            default:
                viewHolder.ivMultiUserIcon.setVisibility(View.GONE);
                break;
        }

    }


    protected void setClickListener(final ViewHolder viewHolder, final Devicer devicer, final CusmDisplayDevice cusmDevice) {
        viewHolder.rlSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A DS device always opens AppDeviceSettingActivity, without checking the
                // connection state.
                if (devicer.getDevicename().contains("DS")) {
                    Intent setting = new Intent(mContext, AppDeviceSettingActivity.class);
                    mContext.startActivity(setting);
                } else if (devicer.isConnectstatus()) {
                    // The first true flag wins, with the shake sensor checked before the Config
                    // flags. If the device is connected but none of the flags is set, the tap does
                    // nothing.
                    if (SensorShakeUtil.mConnected == true) {
                        deviceType = 1;
                        Intent setting = new Intent(mContext, DeviceSettingActivity.class);
                        setting.putExtra("deviceType", deviceType);
                        mContext.startActivity(setting);
                    } else if (Config.TWOTGConnected) {//计步器连接
                        deviceType = 0;
                        Intent setting = new Intent(mContext, DeviceSettingActivity.class);
                        setting.putExtra("deviceType", deviceType);
                        // Only the TW branch also passes the device name to the settings screen.
                        setting.putExtra("devicename", devicer.getDevicename());
                        mContext.startActivity(setting);
                    } else if (Config.PWOTGConnected) {//血压
                        deviceType = 2;
                        Intent setting = new Intent(mContext, DeviceSettingActivity.class);
                        setting.putExtra("deviceType", deviceType);
                        mContext.startActivity(setting);
                    } else if (Config.SWOTGConnected) {//血糖
                        deviceType = 3;
                        Intent setting = new Intent(mContext, DeviceSettingActivity.class);
                        setting.putExtra("deviceType", deviceType);
                        mContext.startActivity(setting);
                    }
                } else {
                    // Shown when the device's own connection flag is false.
                    SimpleHUD.showInfoMessage(mContext, "请先连接设备");
                }
            }
        });

        viewHolder.rlHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent guide = new Intent(mContext, DeviceTryHelp.class); // 试用教程
                guide.putExtra("devicename", devicer.getDevicename()); //设备名称
                mContext.startActivity(guide);
                Log.v("Mana", "可以进入使用帮助界面吗");
            }
        });

        viewHolder.rlRemove.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TextView remove = (TextView) viewHolder.rlRemove.findViewById(R.id.manager_device_item_remove_tv);
                String operate = remove.getText() + "";
                // Acts only when the label exactly matches the text that getView sets.
                if ("解除绑定".equals(operate)) {
                    if (unbinddialog != null) {
                        // The listener is told first, then unBindDevicer is set so that the
                        // dialog's button handler knows which device to unbind.
                        unbindListener.onUnBind(devicer);
                        unBindDevicer = devicer;
                        unbinddialog.show();
                    }
                }
            }
        });

        viewHolder.rlOther.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                OtherBindDialog otherDialog = new OtherBindDialog(mContext, cusmDevice);
                otherDialog.show();
            }
        });
    }


    static class ViewHolder {
        RelativeLayout rlSymbol;
        ImageView ivSymbol;
        RelativeLayout rlSetting;
        RelativeLayout rlHelp;
        RelativeLayout rlRemove;
        ImageView ivConnectState;
        RelativeLayout rlOther;
        ImageView ivMultiUserIcon;
    }


    /**
     * Implemented by the host, which is called with the device chosen for unbinding when the user
     * taps its unbind button.
     */
    public interface OnUnbindListener {
        void onUnBind(Devicer unbindDevicer);
    }

    /**
     * 解除绑定计步器/血压体重秤/APP计步/血糖仪
     *
     * @param devicer 设备
     */
    private void unbindDriver(Devicer devicer) {
        // When offline, only a message is shown and no request is built.
        if (!HttpUtil.checkNet(mContext)) {
            SimpleHUD.showInfoMessage(mContext, "网络不可用");
            return;
        } else {
            String differentiationflag = "";
            // Maps the name code to the server flag: TW or DS gives "1", PW "2", SW "3" and BW
            // "4". A name with none of these returns silently, before any HUD is shown.
            if (devicer.getDevicename().contains("TW") || devicer.getDevicename().contains("DS"))
                differentiationflag = "1";
            else if (devicer.getDevicename().contains("PW"))
                differentiationflag = "2";
            else if (devicer.getDevicename().contains("SW"))
                differentiationflag = "3";
            else if (devicer.getDevicename().contains("BW"))
                differentiationflag = "4";
            else
                return;
            // The HUD is shown before the request starts.
            SimpleHUD.showLoadingMessage(mContext, "正在解绑...", true);
            UnBindDriver driver = new UnBindDriver();
            driver.setCommond("BloodRemoveDevice");
            driver.setClientlanguage("China");
            driver.setClientvison(Config.getVerName(mContext));
            driver.setReqservicetype("1");
            driver.setDifferentiationflag(differentiationflag);
            driver.setDeviceserial(devicer.getDeviceserial());
            // The current time in milliseconds serves as the sequence id; for example,
            // 1700000000000 is sent as "1700000000000".
            driver.setSequenceID(System.currentTimeMillis() + "");
            driver.setDeviceType(devicer.getDevicename());
            driver.setUserid(LoginUser.getInstance(mContext).getUserid() + "");
            driver.setUsernum(devicer.getUsernum());
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("unbind", driver);
            // The request goes in the params map under the key "unbind", wrapped in a Task with id
            // 1155. ThreadFactorys runs it off the UI thread, and HttpRunnable is given mHandler.
            Task tul = new Task(1155, params);
            ThreadFactorys.start(new HttpRunnable(mContext, mHandler, tul));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // The negative button closes the dialog and then sends the unbind request; the
            // positive button only closes the dialog.
            case R.id.unbind_dialog_negative:
                unbinddialog.dismiss();
                // Uses the device stored by the last tap on an unbind button.
                unbindDriver(unBindDevicer);//解除绑定
                break;
            case R.id.unbind_dialog_positive:
                unbinddialog.dismiss();
                break;
        }
    }
}
