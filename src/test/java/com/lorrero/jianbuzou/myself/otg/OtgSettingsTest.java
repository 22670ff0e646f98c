package com.lorrero.jianbuzou.myself.otg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrero.jianbuzou.AppTestBase;
import com.lorrero.jianbuzou.R;
import com.lorrero.jianbuzou.city.wheel.WheelView;
import com.lorrero.jianbuzou.home.HomeActivity;
import com.lorrero.jianbuzou.home.tabfragment.MyselfFragment;
import com.lorrero.jianbuzou.home.widget.PullToRefreshListView;
import com.lorrero.jianbuzou.logic.MainService;
import com.lorrero.jianbuzou.myself.activity.DeviceManagerActivity;
import com.lorrero.jianbuzou.myself.activity.DeviceSettingActivity;
import com.lorrero.jianbuzou.myself.activity.MoreActivity;

import stubdevices.UsbBloodMeter;
import stubdevices.UsbGlucoseMeter;
import stubdevices.UsbStandIn;
import stubserver.MorePart;

@Config(shadows = UsbStandIn.RecordingUsbManager.class)
public class OtgSettingsTest extends AppTestBase {

    private TimeZone meterPhoneZone;
    private final java.util.Map<java.lang.reflect.Field, Object> meterConfig = new java.util.HashMap<java.lang.reflect.Field, Object>();
    private final List<ActivityController<?>> meterScreens = new ArrayList<ActivityController<?>>();

    /** The phone keeps Beijing time; the app's Config statics, which outlive a test's app, are put back after. */
    @Before
    public void meterPhoneInBeijing() throws Exception {
        meterPhoneZone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
        for (java.lang.reflect.Field f : com.lorrero.jianbuzou.util.Config.class.getDeclaredFields()) {
            if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && !java.lang.reflect.Modifier.isFinal(f.getModifiers())) {
                f.setAccessible(true);
                meterConfig.put(f, f.get(null));
            }
        }
    }

    @After
    public void meterScreensClosed() throws Exception {
        TimeZone.setDefault(meterPhoneZone);
        for (java.util.Map.Entry<java.lang.reflect.Field, Object> e : meterConfig.entrySet()) {
            e.getKey().set(null, e.getValue());
        }
        for (ActivityController<?> c : meterScreens) {
            c.pause().stop().destroy();
        }
        meterScreens.clear();
        java.lang.reflect.Field worker = MainService.class.getDeclaredField("worker");
        worker.setAccessible(true);
        ((java.util.concurrent.ExecutorService) worker.get(null)).submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Brings up the screen an intent names, to be destroyed after the test. */
    private <T extends Activity> T openMeterScreen(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        meterScreens.add(c);
        return c.get();
    }

    /** The next screen an activity starts, the main looper's clock moving on meanwhile. */
    private static Intent nextMeterScreen(Activity a) throws Exception {
        Intent next = null;
        for (long end = System.currentTimeMillis() + 60000; next == null && System.currentTimeMillis() < end; Thread.sleep(2)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            next = shadowOf(a).getNextStartedActivity();
        }
        assertTrue("no screen started", next != null);
        return next;
    }

    /**
     * The meter plugged in and uploaded from the 我的 tab's OTG row; then 我的 -> 更多 -> 设备管理 ->
     * its row's 设置: the settings screen opened.
     */
    private DeviceSettingActivity meterSettingsAfterUpload(HomeActivity home, UsbStandIn meter, String serial) throws Exception {
        meter.attach();
        MyselfFragment tab = meterMyselfTab(home);
        tab.getView().findViewById(R.id.rl_otg_upload).performClick();
        Activity upload = openMeterScreen(nextMeterScreen(follow(waitForNextStarted(home))));
        HomeActivity after = (HomeActivity) follow(waitForNextStarted(follow(nextMeterScreen(upload))));

        meterMyselfTab(after).getView().findViewById(R.id.rl_more).performClick();
        MoreActivity more = follow(waitForNextStarted(after));
        more.findViewById(R.id.rl_device_manager).performClick();
        DeviceManagerActivity manager = follow(waitForNextStarted(more));
        ListView list = ((PullToRefreshListView) manager.findViewById(R.id.manager_user_device_lv)).getRefreshableView();
        ListAdapter rows = ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        waitFor(() -> rows.getCount() > 0);
        for (int i = 0; i < rows.getCount(); i++) {
            Object row = rows.getItem(i);
            if (serial.equals(((com.lorrero.jianbuzou.entity.resp.CusmDisplayDevice) row).getSelfDevice().getDeviceserial())) {
                rows.getView(i, null, list).findViewById(R.id.manager_device_item_setting).performClick();
            }
        }
        return openMeterScreen(shadowOf(manager).getNextStartedActivity());
    }

    private static MyselfFragment meterMyselfTab(HomeActivity home) throws Exception {
        home.findViewById(R.id.tab_myself).performClick();
        waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.home_content) instanceof MyselfFragment);
        return (MyselfFragment) home.getSupportFragmentManager().findFragmentById(R.id.home_content);
    }

    /** Whether the screen's time (yyyy年MM月dd日HH时mm分) is the given moment's, to the minute. */
    private static boolean meterScreenShows(DeviceSettingActivity settings, long millis) throws Exception {
        String shown = ((TextView) settings.findViewById(R.id.device_setting_time_tv)).getText().toString();
        return shown.length() > 0
                && Math.abs(new SimpleDateFormat("yyyy年MM月dd日HH时mm分").parse(shown).getTime() - millis) < 90000;
    }

    /** 时区 tapped, the zone's wheel turned to it and confirmed. */
    private static void chooseMeterTimeZone(DeviceSettingActivity settings, int zone) {
        settings.findViewById(R.id.device_setting_timezone).performClick();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((WheelView) dialog.findViewById(R.id.device_setting_wheel1)).setCurrentItem(zone + 12);
        dialog.findViewById(R.id.device_setting_tv_ok).performClick();
    }

    private static String meterZoneShown(DeviceSettingActivity settings) {
        return ((TextView) settings.findViewById(R.id.device_setting_timezone_tv)).getText().toString();
    }

    @Test
    public void bloodMeterSettingsShowTheServerZoneAndWriteTheChosenZonesClock() throws Exception {
        HomeActivity home = startLoggedIn("walker", "secret1");
        UsbBloodMeter meter = new UsbBloodMeter(new byte[] { 10, 20, 30, 40, 50, 60, 70, 80 }).reading(1, 128, 82, 70, 90);
        server.part(MorePart.class).bind("walker", "PW700", meter.serial(), "1");

        DeviceSettingActivity settings = meterSettingsAfterUpload(home, meter, meter.serial());
        assertEquals(2, settings.getIntent().getIntExtra("deviceType", -1));
        waitFor(() -> "(GMT+08:00)".equals(meterZoneShown(settings)));
        assertTrue(meterScreenShows(settings, System.currentTimeMillis()));

        chooseMeterTimeZone(settings, 9);
        waitFor(() -> "(GMT+09:00)".equals(meterZoneShown(settings)));
        long tokyo = System.currentTimeMillis() + 3600000L;
        assertTrue(meterScreenShows(settings, tokyo));
        assertTrue(Math.abs(meter.clock() - tokyo) < 5000);
    }

    @Test
    public void glucoseMeterSettingsShowTheServerZoneAndWriteTheChosenZonesClock() throws Exception {
        HomeActivity home = startLoggedIn("walker", "secret1");
        UsbGlucoseMeter meter = new UsbGlucoseMeter(new byte[] { 1, 1, 2, 3, 5, 8, 13, 21 }).reading(54, 600);
        server.part(MorePart.class).bind("walker", "SW500", meter.serial(), "1");

        DeviceSettingActivity settings = meterSettingsAfterUpload(home, meter, meter.serial());
        assertEquals(3, settings.getIntent().getIntExtra("deviceType", -1));
        waitFor(() -> "(GMT+08:00)".equals(meterZoneShown(settings)));
        assertTrue(meterScreenShows(settings, System.currentTimeMillis()));

        chooseMeterTimeZone(settings, -5);
        waitFor(() -> "(GMT-05:00)".equals(meterZoneShown(settings)));
        long newYork = System.currentTimeMillis() - 13 * 3600000L;
        assertTrue(meterScreenShows(settings, newYork));
        assertTrue(Math.abs(meter.clock() - newYork) < 5000);
    }
}
