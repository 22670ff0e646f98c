package com.lorrero.jianbuzou.myself.otg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrero.jianbuzou.R;
import com.lorrero.jianbuzou.city.wheel.WheelView;
import com.lorrero.jianbuzou.home.HomeActivity;
import com.lorrero.jianbuzou.home.widget.PullToRefreshListView;
import com.lorrero.jianbuzou.myself.activity.DeviceManagerActivity;
import com.lorrero.jianbuzou.myself.activity.DeviceSettingActivity;
import com.lorrero.jianbuzou.myself.activity.MoreActivity;

import stubdevices.UsbBloodMeter;
import stubdevices.UsbGlucoseMeter;
import stubdevices.UsbPedometer;
import stubdevices.UsbStandIn;
import stubserver.MorePart;

/**
 * server, opened, follow, waitFor, waitForNextStarted and the other helpers used here are
 * inherited, since this class declares none of them.
 */
public class OtgSettingsTest extends OtgTestBase {

    /** A TW713 bound to walker on the server, as binding it on the app does. */
    private UsbPedometer boundUsbPedometer() {
        UsbPedometer pedometer = new UsbPedometer(new byte[] { 1, 2, 3, 4, 5, 6 }, new byte[] { 9, 8, 7, 6, 5, 4 })
                .day(0, 5432, 3800, 61, 210);
        server.part(MorePart.class).bind("walker", "TW713", pedometer.serial(), "1");
        return pedometer;
    }

    /**
     * Plugs the device in and uploads it from the 我的 tab's OTG row; the upload screen, finished,
     * is destroyed as the system does; back on the main screen.
     */
    private HomeActivity uploadOverUsb(HomeActivity home, UsbStandIn device) throws Exception {
        Activity start = follow(next(fromOtgRow(home, device), 60000));
        // The upload screen's controller is the last one added, so it is taken out of opened and
        // run through pause, stop and destroy here. The HomeActivity returned is a new instance,
        // built from the next intent the upload screen started.
        opened.remove(opened.size() - 1).pause().stop().destroy();
        return (HomeActivity) follow(waitForNextStarted(start));
    }

    /** 我的 -> 更多 -> 设备管理, with the device list loaded. */
    private DeviceManagerActivity usbDeviceList(HomeActivity home) throws Exception {
        myselfTab(home).findViewById(R.id.rl_more).performClick();
        MoreActivity more = follow(waitForNextStarted(home));
        more.findViewById(R.id.rl_device_manager).performClick();
        // destroyed after the test: the device list stays subscribed to the app's connect events till then
        ActivityController<DeviceManagerActivity> c = Robolectric.buildActivity(DeviceManagerActivity.class,
                waitForNextStarted(more)).setup();
        opened.add(c);
        DeviceManagerActivity manager = c.get();
        // Exactly one row is expected: the single device bound on the server. The wait also covers
        // the list loading after setup returns.
        waitFor(() -> usbDeviceRows(manager).getCount() == 1);
        return manager;
    }

    private static ListAdapter usbDeviceRows(DeviceManagerActivity manager) {
        ListView list = ((PullToRefreshListView) manager.findViewById(R.id.manager_user_device_lv)).getRefreshableView();
        // The pull-to-refresh list wraps its adapter with header and footer views. The wrapped
        // adapter indexes device rows from 0, so position 0 used below is the first device and not
        // a header.
        return ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** The row's 设置 tapped: the settings screen it opens, brought up, or null. */
    private DeviceSettingActivity usbSettings(DeviceManagerActivity manager, int deviceType) throws Exception {
        ListView list = ((PullToRefreshListView) manager.findViewById(R.id.manager_user_device_lv)).getRefreshableView();
        // getView with no recycled view inflates a fresh row that is not attached to the list.
        // Clicking its 设置 button still runs that row's click handler.
        usbDeviceRows(manager).getView(0, null, list).findViewById(R.id.manager_device_item_setting).performClick();
        Intent open = shadowOf(manager).getNextStartedActivity();
        // No started intent means the row refused to open settings, as for an unplugged device.
        // The unplug test relies on this null.
        if (open == null) {
            return null;
        }
        assertEquals(DeviceSettingActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(deviceType, open.getIntExtra("deviceType", -1)); // 0 pedometer, 2 blood pressure, 3 glucose
        // The settings screen is built directly and kept last in opened, so a test can destroy it
        // by removing the last controller.
        ActivityController<DeviceSettingActivity> c = Robolectric.buildActivity(DeviceSettingActivity.class, open).setup();
        opened.add(c);
        return c.get();
    }

    /** Turns the wheels of the open setting dialog to the given items and confirms. */
    private static void chooseOnUsbDialog(int... items) {
        // Only the latest dialog is read, so this must follow the tap that opens a setting dialog.
        // At most three items may be given, one per wheel; a fourth would index past the wheels
        // array. For example, (0, 7, 2) turns the three wheels to items 0, 7 and 2.
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        int[] wheels = { R.id.device_setting_wheel1, R.id.device_setting_wheel2, R.id.device_setting_wheel3 };
        for (int i = 0; i < items.length; i++) {
            ((WheelView) dialog.findViewById(wheels[i])).setCurrentItem(items[i]);
        }
        dialog.findViewById(R.id.device_setting_tv_ok).performClick();
    }

    private static String label(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Whether the screen's time (yyyy年MM月dd日HH时mm分) is the given moment's, to the minute. */
    private static boolean meterScreenShows(DeviceSettingActivity settings, long millis) throws Exception {
        String shown = label(settings, R.id.device_setting_time_tv);
        // The label is parsed in the JVM's default zone, so callers carry a zone change by
        // shifting the expected moment. The 90000 ms tolerance covers the seconds lost to minute
        // precision plus the time taken to reach this check. An empty label fails the match
        // instead of reaching parse.
        return shown.length() > 0
                && Math.abs(new SimpleDateFormat("yyyy年MM月dd日HH时mm分").parse(shown).getTime() - millis) < 90000;
    }

    /** A meter bound to walker and uploaded; its settings from the device list, with the server's zone and time. */
    private DeviceSettingActivity meterSettings(UsbStandIn meter, String serial, String name, int deviceType) throws Exception {
        HomeActivity home = startLoggedIn("walker", "secret1");
        // The meter is bound after login but before the upload, so the upload finds it already on
        // the account.
        server.part(MorePart.class).bind("walker", name, serial, "1");
        DeviceSettingActivity settings = usbSettings(usbDeviceList(uploadOverUsb(home, meter)), deviceType);
        // The zone label appears once the server's zone has been read; GMT+08:00 is the zone these
        // tests expect from the stub account.
        waitFor(() -> "(GMT+08:00)".equals(label(settings, R.id.device_setting_timezone_tv)));
        assertTrue(meterScreenShows(settings, System.currentTimeMillis()));
        return settings;
    }

    @Test
    public void usbPedometerSettingsAreReadFromDeviceAndChangesGoToServerAndDevice() throws Exception {
        HomeActivity home = startLoggedIn("walker", "secret1");
        UsbPedometer pedometer = boundUsbPedometer();
        pedometer.weight = 58;
        pedometer.stepWidth = 66;
        pedometer.goal = 9;
        home = uploadOverUsb(home, pedometer);
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+1")); // the phone travelled; the device keeps the account's zone

        DeviceSettingActivity settings = usbSettings(usbDeviceList(home), 0);
        waitFor(() -> "(GMT+08:00)".equals(label(settings, R.id.device_setting_timezone_tv)));
        assertEquals("58 Kg", label(settings, R.id.device_setting_weight_content));
        assertEquals("66 cm", label(settings, R.id.device_setting_stepwidth_content));
        // The device keeps its goal in thousands of steps, so goal 9 shows as 9000步.
        assertEquals("9000步", label(settings, R.id.device_setting_dayly_aimstep_content));
        assertEquals("3000步", label(settings, R.id.device_setting_morning_aimstep_content));

        settings.findViewById(R.id.device_setting_weight).performClick();
        // Wheel items 0, 7 and 2 read as 072, the 72 Kg expected next.
        chooseOnUsbDialog(0, 7, 2);
        waitFor(() -> "72 Kg".equals(label(settings, R.id.device_setting_weight_content)));
        // A weight change is written both to the device and to the server account.
        assertEquals(72, pedometer.weight);
        assertEquals(72, server.account("walker").weight);

        settings.findViewById(R.id.device_setting_dayly_aimstep).performClick();
        chooseOnUsbDialog(1, 2); // 12000 steps
        waitFor(() -> "12000 步".equals(label(settings, R.id.device_setting_dayly_aimstep_content)));
        // The device takes the goal in thousands (12), while the server stores it in steps
        // (12000).
        assertEquals(12, pedometer.goal);
        assertEquals(12000, server.account("walker").stepgoal);
        // Writing the goal leaves the weight and morning aim already on the device unchanged.
        assertEquals(72, pedometer.weight);
        assertEquals(3000, pedometer.morningAim);
    }

    @Test
    public void unpluggedUsbPedometerClosesItsSettingsAndItsRowAsksToConnect() throws Exception {
        HomeActivity home = startLoggedIn("walker", "secret1");
        UsbPedometer pedometer = boundUsbPedometer();
        home = uploadOverUsb(home, pedometer);
        DeviceManagerActivity manager = usbDeviceList(home);
        DeviceSettingActivity settings = usbSettings(manager, 0);
        // Waiting for a weight label proves the settings were read from the plugged device before
        // it is pulled.
        waitFor(() -> "60 Kg".equals(label(settings, R.id.device_setting_weight_content)));

        pedometer.detach();
        // Idling the main looper delivers the detach handling before the checks below.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(settings.isFinishing());
        assertNull(usbSettings(manager, 0)); // the row is no longer connected
        // Tapping a disconnected row's 设置 shows a prompt dialog instead of opening settings.
        assertTrue(dialogTexts().contains("请先连接设备"));
    }

    @Test
    public void bloodMeterSettingsShowTheServerZoneAndWriteTheChosenZonesClock() throws Exception {
        UsbBloodMeter meter = new UsbBloodMeter(new byte[] { 10, 20, 30, 40, 50, 60, 70, 80 }).reading(1, 128, 82, 70, 90);
        DeviceSettingActivity settings = meterSettings(meter, meter.serial(), "PW700", 2);
        settings.findViewById(R.id.device_setting_timezone).performClick();
        // The zone wheel item is the offset plus 12, so item 0 is GMT-12. Here 9 + 12 = 21 selects
        // GMT+09:00.
        chooseOnUsbDialog(9 + 12);
        waitFor(() -> "(GMT+09:00)".equals(label(settings, R.id.device_setting_timezone_tv)));
        // The screen showed the current time at GMT+08:00, so GMT+09:00 is one hour ahead: now +
        // 3600000 ms.
        long tokyo = System.currentTimeMillis() + 3600000L;
        assertTrue(meterScreenShows(settings, tokyo));
        assertTrue(Math.abs(meter.clock() - tokyo) < 5000);
    }

    @Test
    public void leavingBloodMeterSettingsStopsReadingTheMeter() throws Exception {
        UsbBloodMeter meter = new UsbBloodMeter(new byte[] { 10, 20, 30, 40, 50, 60, 70, 80 }).reading(1, 128, 82, 70, 90);
        meterSettings(meter, meter.serial(), "PW700", 2);
        java.util.List<Thread> reading = new java.util.ArrayList<Thread>();
        // Every live thread is scanned for a stack frame of a class whose name ends in
        // SerialInputOutputManager.
        Thread.getAllStackTraces().forEach((thread, stack) -> {
            if (java.util.Arrays.stream(stack).anyMatch(s -> s.getClassName().endsWith("SerialInputOutputManager"))) {
                reading.add(thread);
            }
        });
        // While the settings screen is open, exactly one such reader thread runs.
        assertEquals(1, reading.size());
        opened.remove(opened.size() - 1).pause().stop().destroy(); // back to the device list
        // Destroying the settings screen must end that thread; waitFor fails the test if it stays
        // alive.
        waitFor(() -> !reading.get(0).isAlive());
    }

    @Test
    public void glucoseMeterSettingsShowTheServerZoneAndWriteTheChosenZonesClock() throws Exception {
        UsbGlucoseMeter meter = new UsbGlucoseMeter(new byte[] { 1, 1, 2, 3, 5, 8, 13, 21 }).reading(54, 600);
        DeviceSettingActivity settings = meterSettings(meter, meter.serial(), "SW500", 3);
        settings.findViewById(R.id.device_setting_timezone).performClick();
        // -5 + 12 = 7 selects GMT-05:00 on the zone wheel.
        chooseOnUsbDialog(-5 + 12);
        waitFor(() -> "(GMT-05:00)".equals(label(settings, R.id.device_setting_timezone_tv)));
        // Going from GMT+08:00 to GMT-05:00 moves the clock 13 hours back: now − 13 × 3600000 ms.
        long newYork = System.currentTimeMillis() - 13 * 3600000L;
        assertTrue(meterScreenShows(settings, newYork));
        assertTrue(Math.abs(meter.clock() - newYork) < 5000);
    }
}
