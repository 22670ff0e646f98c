/*
 * Drives the device-management screen reached through the 我的 tab and 更多 against the stub server.
 * devices() creates an account with a meter and the phone bound, and the tests then read the list
 * rows, unbind a device, open the phone pedometer's settings and change its values through wheel
 * dialogs. Rows are read from the list's wrapped adapter so that the footer is never counted. Each
 * check waits for the asynchronous server reply before it asserts on the account the stub holds.
 * The pedometer mode is read back from UserUtils to confirm that device changes leave it as
 * expected.
 */
package com.lorrero.jianbuzou.myself;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrero.jianbuzou.AppTestBase;
import com.lorrero.jianbuzou.LorreroApplication;
import com.lorrero.jianbuzou.R;
import com.lorrero.jianbuzou.city.wheel.WheelView;
import com.lorrero.jianbuzou.home.HomeActivity;
import com.lorrero.jianbuzou.home.step.utils.UserUtils;
import com.lorrero.jianbuzou.home.tabfragment.MyselfFragment;
import com.lorrero.jianbuzou.home.widget.PullToRefreshListView;
import com.lorrero.jianbuzou.myself.activity.AppDeviceSettingActivity;
import com.lorrero.jianbuzou.myself.activity.DeviceManagerActivity;
import com.lorrero.jianbuzou.myself.activity.MoreActivity;

import stubserver.MorePart;
import stubserver.ReplacementServer.Account;

/** The devices list and the phone pedometer's settings, from the Myself tab's More screen. */
public class DevicesTest extends AppTestBase {

    /**
     * Serial of the bound meter, passed to the stub's bind call as it stands.
     */
    private static final String METER = "068000001234567890123456";

    /** Logs in with the phone counting steps and a blood-pressure meter bound; opens the device list. */
    private DeviceManagerActivity devices(String phoneSerial) throws Exception {
        // The meter is bound before login, so the first list load already holds it.
        Account walker = server.addAccount("walker", "secret1", "13800001111");
        walker.city = "北京";
        MorePart part = server.part(MorePart.class);
        part.bind("walker", "PW001", METER, "1");
        HomeActivity home = startLoggedIn("walker", "secret1");
        // The phone's own serial is read through the home screen's context, so this binding can
        // only follow login; a null phoneSerial selects that serial. Both bindings happen before
        // the list opens, which gives two rows.
        part.bind("walker", "DS101", phoneSerial == null ? com.lorrero.jianbuzou.home.util.StringUtils.getImeiFromPhone(home) : phoneSerial, "1");
        UserUtils.saveUserPedflag(2); // as binding the phone leaves it
        return openDevices(home);
    }

    /** 我的 → 更多 → 设备管理. */
    private DeviceManagerActivity openDevices(HomeActivity home) throws Exception {
        // Each step waits for, or follows, the screen that the previous tap started, so the three
        // taps must happen in this order.
        home.findViewById(R.id.tab_myself).performClick();
        waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.home_content) instanceof MyselfFragment);
        home.getSupportFragmentManager().findFragmentById(R.id.home_content).getView().findViewById(R.id.rl_more).performClick();
        MoreActivity more = follow(waitForNextStarted(home));
        more.findViewById(R.id.rl_device_manager).performClick();
        return follow(waitForNextStarted(more));
    }

    private static ListView list(Activity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.manager_user_device_lv)).getRefreshableView();
    }

    /** The device rows (the list also holds its "load more" footer). */
    private static android.widget.ListAdapter devicesOf(ListView lv) {
        // The list view wraps its adapter to carry the load-more footer. Unwrapping it gives
        // counts and positions of device rows only, so index 0 is the first device.
        return ((android.widget.HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
    }

    /** Each row's name and model as shown, e.g. "血压计(PW001)". */
    private static List<String> rows(Activity a) {
        ListView lv = list(a);
        List<String> out = new ArrayList<String>();
        // A fresh view is inflated for every index, so the texts reflect the adapter's current
        // data rather than what is drawn on screen.
        for (int i = 0; i < devicesOf(lv).getCount(); i++) {
            View row = devicesOf(lv).getView(i, null, lv);
            // The two texts are joined with nothing between them, e.g. "血压计" and "(PW001)" give
            // "血压计(PW001)".
            out.add(((TextView) row.findViewById(R.id.manager_device_item_symbol_tv)).getText() + ""
                    + ((TextView) row.findViewById(R.id.manager_device_item_connect_type_tv)).getText());
        }
        return out;
    }

    private static View row(Activity a, int i) {
        ListView lv = list(a);
        return devicesOf(lv).getView(i, null, lv);
    }

    @Test
    public void boundDevicesShowByTypeAndUnbindingOneRemovesIt() throws Exception {
        DeviceManagerActivity manager = devices(null);
        // The list fills from a server reply, so the count is awaited before the order is checked:
        // the meter comes first and the phone second.
        waitFor(() -> rows(manager).size() == 2);
        assertEquals("[血压计(PW001), 手机计步器(DS101)]", rows(manager).toString());
        row(manager, 0).findViewById(R.id.manager_device_item_remove).performClick();
        // The unbind dialog's negative button is the one labelled 解除绑定, so this click confirms the
        // unbinding rather than cancelling it.
        ShadowDialog.getLatestDialog().findViewById(R.id.unbind_dialog_negative).performClick(); // 解除绑定
        waitFor(() -> rows(manager).size() == 1);
        assertEquals("[手机计步器(DS101)]", rows(manager).toString());
        // Only the phone's binding is left on the server side as well.
        assertEquals(1, server.part(MorePart.class).devices("walker").size());
        // unbinding the meter leaves the phone counting steps
        assertEquals(2, UserUtils.getUserPedflag());
    }

    @Test
    public void onlyThePhonesRowOpensThePhonePedometerSettings() throws Exception {
        DeviceManagerActivity manager = devices(null);
        waitFor(() -> rows(manager).size() == 2);
        row(manager, 1).findViewById(R.id.manager_device_item_setting).performClick(); // the phone
        // getNextStartedActivity removes the intent it returns, so the null check below sees only
        // what the meter row's tap starts, which is nothing for an unconnected meter.
        assertEquals(AppDeviceSettingActivity.class.getName(), shadowOf(manager).getNextStartedActivity().getComponent().getClassName());
        row(manager, 0).findViewById(R.id.manager_device_item_setting).performClick(); // the meter, not connected
        assertNull(shadowOf(manager).getNextStartedActivity());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void wheels(Dialog d, int... items) {
        // The wheels are set in this order. A dialog with two wheels, as the step goals use,
        // passes two items and leaves the third id unused.
        int[] ids = { R.id.device_setting_wheel1, R.id.device_setting_wheel2, R.id.device_setting_wheel3 };
        for (int i = 0; i < items.length; i++) {
            ((WheelView) d.findViewById(ids[i])).setCurrentItem(items[i]);
        }
        // OK reads the wheels' current items, so every wheel must be set before it.
        d.findViewById(R.id.device_setting_tv_ok).performClick();
    }

    /** The settings of the phone's own pedometer, the second row of the device list. */
    private AppDeviceSettingActivity phoneSettings() throws Exception {
        DeviceManagerActivity manager = devices(null);
        waitFor(() -> rows(manager).size() == 2);
        row(manager, 1).findViewById(R.id.manager_device_item_setting).performClick();
        return follow(shadowOf(manager).getNextStartedActivity());
    }

    @Test
    public void phonePedometerSettingsReachTheServerAndOutOfRangeIsRefused() throws Exception {
        AppDeviceSettingActivity settings = phoneSettings();
        Account walker = server.account("walker");

        settings.findViewById(R.id.device_setting_dayly_aimstep).performClick();
        // Items 1 and 2 read as 1万 and 2千, giving 12000 steps, which the screen shows as "12000步".
        wheels(ShadowDialog.getLatestDialog(), 1, 2); // 1万2千
        waitFor(() -> "12000步".equals(text(settings, R.id.device_setting_dayly_aimstep_content)));
        assertEquals(12000, walker.stepgoal);

        settings.findViewById(R.id.device_setting_weight).performClick();
        // Weight uses three wheels: 0, 7, 2 give 72, shown as "72 Kg".
        wheels(ShadowDialog.getLatestDialog(), 0, 7, 2);
        waitFor(() -> "72 Kg".equals(text(settings, R.id.device_setting_weight_content)));
        assertEquals(72, walker.weight);

        settings.findViewById(R.id.device_setting_stepwidth).performClick();
        wheels(ShadowDialog.getLatestDialog(), 0, 6, 5);
        waitFor(() -> "65 cm".equals(text(settings, R.id.device_setting_stepwidth_content)));
        assertEquals(65, walker.stepwidth);

        settings.findViewById(R.id.device_setting_morning_aimstep).performClick();
        wheels(ShadowDialog.getLatestDialog(), 2, 5); // 5千5百
        waitFor(() -> "5500步".equals(text(settings, R.id.device_setting_morning_aimstep_content)));
        // The morning goal is not an account field; it is looked up in the device part's settings
        // stored under the phone's serial.
        assertEquals("5500", server.part(stubserver.BleDevicePart.class)
                .settings(com.lorrero.jianbuzou.home.util.StringUtils.getImeiFromPhone(settings)).get("morningStepNum").getAsString());

        // out of range: 2 千 as the daily goal
        settings.findViewById(R.id.device_setting_dayly_aimstep).performClick();
        // Items 0 and 2 give 2000, which is under the 3000 lower bound. The app therefore shows
        // the range dialog, and the server keeps 12000.
        wheels(ShadowDialog.getLatestDialog(), 0, 2);
        waitFor(() -> dialogTexts().contains("设置范围3000~30000"));
        assertEquals(12000, walker.stepgoal);
    }

    @Test
    public void aGoalThatCouldNotBeSentIsNotSentWithTheNextSetting() throws Exception {
        AppDeviceSettingActivity settings = phoneSettings();
        Account walker = server.account("walker");
        // The goal shown before any change, with its 步 suffix, is the value that both the server
        // and the screen must still hold at the end.
        String goal = text(settings, R.id.device_setting_dayly_aimstep_content);

        ConnectivityManager cm = settings.getSystemService(ConnectivityManager.class);
        // Kept so that the network can be restored after the failed send.
        NetworkInfo connected = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        settings.findViewById(R.id.device_setting_dayly_aimstep).performClick();
        wheels(ShadowDialog.getLatestDialog(), 1, 2); // 1万2千, not sent
        // With no active network the app reports 网络不可用 and sends nothing.
        assertTrue(dialogTexts().contains("网络不可用"));
        shadowOf(cm).setActiveNetworkInfo(connected);

        settings.findViewById(R.id.device_setting_weight).performClick();
        wheels(ShadowDialog.getLatestDialog(), 0, 7, 2);
        waitFor(() -> "72 Kg".equals(text(settings, R.id.device_setting_weight_content)));
        assertEquals(72, walker.weight);
        // The next successful send, the weight, must carry no leftover goal. The server's stepgoal
        // plus 步 must still equal the text read at the start, and so must the screen.
        assertEquals(goal, walker.stepgoal + "步");
        assertEquals(goal, text(settings, R.id.device_setting_dayly_aimstep_content));
    }

    @Test
    public void aBandDisconnectingWhileNoDeviceIsListedIsTakenByTheDeviceScreen() throws Exception {
        // No devices are bound here, so the list shows its empty placeholder.
        DeviceManagerActivity manager = openDevices(startLoggedIn("walker", "secret1"));
        waitFor(() -> manager.findViewById(R.id.device_manage_default).getVisibility() == View.VISIBLE);
        LorreroApplication.bleSerial = "068000003000000000000001"; // a band connected over BLE
        // The broadcast reaches the app's receivers only when the main looper runs, hence the idle
        // call that follows.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.lorrero.jianbuzou.view.setting.ble.ACTION_GATT_DISCONNECTED"));
        shadowOf(Looper.getMainLooper()).idle();
        // A cleared serial shows that a receiver took the disconnect. The device screen must stay
        // open with its placeholder still shown.
        assertEquals("the disconnect is handled", "", LorreroApplication.bleSerial);
        assertFalse(manager.isFinishing());
        assertEquals(View.VISIBLE, manager.findViewById(R.id.device_manage_default).getVisibility());
    }
}
