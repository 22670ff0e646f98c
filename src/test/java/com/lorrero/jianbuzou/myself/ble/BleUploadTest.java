/*
 * Robolectric tests that drive the app's Bluetooth LE upload flow against stub devices (a
 * pedometer and a scale) and a stub server. Each test logs in, sets up the server part and the
 * device's stored data, and puts the device in range. It then opens the upload screen through scan
 * and calls advertise. Finally it waits for what the upload leaves behind: records on the server,
 * bytes written to the device, or the next activity started. The helpers always follow the same
 * order: the Bluetooth feature and service binder are registered first, then the upload screen is
 * opened, then scanning starts, and only then does the device advertise. advertise returns false
 * when nothing is scanning. The server field and static flags such as SensorShakeUtil.mConnected
 * and Config.isNeedBindBleJBQ are shared between the app code and the assertions.
 */
package com.lorrero.jianbuzou.myself.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.lorrero.jianbuzou.AppTestBase;
import com.lorrero.jianbuzou.R;
import com.lorrero.jianbuzou.home.HomeActivity;
import com.lorrero.jianbuzou.home.tabfragment.HomeFragment;
import com.lorrero.jianbuzou.home.tabfragment.MyselfFragment;
import com.lorrero.jianbuzou.home.customview.CircleView;
import com.lorrero.jianbuzou.home.widget.PullToRefreshListView;
import com.lorrero.jianbuzou.myself.activity.DeviceManagerActivity;
import com.lorrero.jianbuzou.myself.activity.DeviceSettingActivity;
import com.lorrero.jianbuzou.myself.activity.MoreActivity;
import com.lorrero.jianbuzou.myself.ble.utils.SensorShakeUtil;
import com.lorrero.jianbuzou.util.Config;
import com.lorrero.jianbuzou.view.login.Register2Activity;

import stubdevices.BlePedometer;
import stubdevices.BleScale;
import stubserver.BleDevicePart;
import stubserver.MorePart;

public class BleUploadTest extends AppTestBase {

    /** The phone's part: it has Bluetooth LE, and binding the app's Bluetooth service hands out its binder. */
    private static void phoneWithBluetooth() {
        // Without the LE feature flag the app would see a phone with no Bluetooth LE support.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(android.content.pm.PackageManager.FEATURE_BLUETOOTH_LE, true);
        // A real BluetoothLeService is created here, and its binder is registered for this exact
        // intent. That way the app's bindService call connects to it instead of getting nothing
        // back from Robolectric.
        BluetoothLeService service = Robolectric.buildService(BluetoothLeService.class).create().get();
        Intent bind = new Intent(RuntimeEnvironment.getApplication(), BluetoothLeService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(RuntimeEnvironment.getApplication(), BluetoothLeService.class), service.onBind(bind));
    }

    /** The 我的 tab of the main screen. */
    private static android.view.View myselfTab(HomeActivity home) throws Exception {
        home.findViewById(R.id.tab_myself).performClick();
        // The tab switch replaces the fragment in home_content. Waiting until that fragment is a
        // MyselfFragment keeps getView from being read from the previous tab.
        waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.home_content) instanceof MyselfFragment);
        return home.getSupportFragmentManager().findFragmentById(R.id.home_content).getView();
    }

    /** Follows the start of the main screen; returns the page its 首页 tab opens on. */
    private static int homePage(Intent next) throws Exception {
        // This fails fast if the upload flow opened some other screen than the main one.
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        HomeActivity main = follow(next);
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.home_content) instanceof HomeFragment);
        // The page index tells which screen the app chose after the upload. In these tests 0 is
        // the steps page and 4 is the weight page.
        return ((HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.home_content)).main_viewPager
                .getCurrentItem();
    }

    /** 我的 tab -> 蓝牙上传, then 扫描设备. */
    private BLEUploadActivity scan(HomeActivity home) throws Exception {
        // This runs before the upload screen starts, so the service binding is already in place
        // when the screen asks for it.
        phoneWithBluetooth();
        myselfTab(home).findViewById(R.id.rl_ble_upload).performClick();
        BLEUploadActivity ble = follow(shadowOf(home).getNextStartedActivity());
        // This click starts scanning. A device's advertise call made before this point finds no
        // scanner.
        ble.findViewById(R.id.activity_ble_scan_lv).performClick();
        return ble;
    }

    /** Uploads the pedometer, then goes on to the steps page with the link kept. */
    private BLEUploadActivity uploadStayingConnected(HomeActivity home, BlePedometer pedometer) throws Exception {
        BLEUploadActivity ble = scan(home);
        assertTrue(pedometer.advertise());
        // relative_end only becomes visible once the upload has finished. Clicking it goes
        // straight to the main screen without the seven-second count-down, and the Bluetooth link
        // stays up for later settings tests.
        waitFor(() -> ble.findViewById(R.id.relative_end).getVisibility() == android.view.View.VISIBLE);
        ble.findViewById(R.id.relative_end).performClick();
        assertEquals(0, homePage(shadowOf(ble).getNextStartedActivity())); // the steps page
        return ble;
    }

    private static BlePedometer pedometer() {
        // The address and serial bytes are fixed, so each call describes the same physical device.
        // A server binding made for one instance's serialNumber therefore matches another
        // instance.
        return new BlePedometer("C4:BE:84:00:12:34",
                new byte[] { 0x12, 0x34, 0x56, 0x78, (byte) 0x9A, (byte) 0xBC, (byte) 0xDE, 0x01, 0x23 });
    }

    @Test
    public void pedometerUploadsItsHoursAndTakesTheServerClock() throws Exception {
        HomeActivity home = startLoggedIn("walker", "secret1");
        BlePedometer pedometer = pedometer();
        BleDevicePart part = server.part(BleDevicePart.class);
        // Binding the serial to the logged-in account makes the upload go ahead instead of opening
        // the binding screen (compare unboundPedometerOpensBinding).
        part.bindPedometer(pedometer.serialNumber(), "walker");
        Calendar clock = Calendar.getInstance();
        // The device clock starts five minutes behind the phone. The later check, which requires
        // it to land within 30 s of real time, shows that the upload rewrote the device clock.
        clock.add(Calendar.MINUTE, -5);
        pedometer.setClock(clock);
        Calendar hour = (Calendar) clock.clone();
        // The record is keyed to the top of the hour: a clock reading of 14:37 stores its steps
        // under 14:00.
        hour.set(Calendar.MINUTE, 0);
        hour.set(Calendar.SECOND, 0);
        pedometer.record(hour, 1200, 800, 1000);
        pedometer.inRange();

        BLEUploadActivity ble = scan(home);
        assertTrue(pedometer.advertise());
        // The server keys days as yyyyMMdd, built here from the same Calendar the record used.
        String walkdate = String.format("%1$tY%1$tm%1$td", hour);
        waitFor(() -> part.days("walker").containsKey(walkdate));
        assertEquals(1200, part.days("walker").get(walkdate).get("stepNumber").getAsInt());
        waitFor(() -> Math.abs(pedometer.clock().getTimeInMillis() - System.currentTimeMillis()) < 30000);
        // Idling the main looper for seven seconds lets the upload screen's count-down run out,
        // and it then starts the main screen by itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7)); // the count-down to the steps page
        assertEquals(0, homePage(shadowOf(ble).getNextStartedActivity())); // the steps page
    }

    @Test
    public void aShakeAfterLeavingTheUploadScreenLooksForNoDevice() throws Exception {
        android.hardware.SensorManager sensors = RuntimeEnvironment.getApplication()
                .getSystemService(android.hardware.SensorManager.class);
        // An accelerometer has to exist, or the shake listener would have no sensor to register
        // on. A shake with no listener would prove nothing.
        shadowOf(sensors).addSensor(org.robolectric.shadows.ShadowSensor.newInstance(android.hardware.Sensor.TYPE_ACCELEROMETER));
        HomeActivity home = startLoggedIn("walker", "secret1");
        phoneWithBluetooth();
        myselfTab(home).findViewById(R.id.rl_ble_upload).performClick();
        // The upload screen is built from the intent the tab started, then run through its whole
        // lifecycle to destroy. This leaves the app back on the 我的 tab.
        Robolectric.buildActivity(BLEUploadActivity.class, shadowOf(home).getNextStartedActivity()).setup()
                .pause().stop().destroy(); // back to 我的
        BlePedometer pedometer = pedometer();
        pedometer.inRange();
        // A reading of 20 on the x axis stands for a strong shake. The assertion below checks that
        // it no longer starts a scan once the upload screen is gone.
        shadowOf(sensors).sendSensorEventToListeners(org.robolectric.shadows.SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(android.hardware.Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[] { 20f, 3f, 9f }).build());
        assertFalse(pedometer.advertise()); // nothing scans
    }

    @Test
    public void pedometerUploadsTodaysHoursBeforeYesterdaysLastHour() throws Exception {
        HomeActivity home = startLoggedIn("walker", "secret1");
        BlePedometer pedometer = pedometer();
        BleDevicePart part = server.part(BleDevicePart.class);
        part.bindPedometer(pedometer.serialNumber(), "walker");
        Calendar clock = Calendar.getInstance(); // the device's clock says 05:30 today, before yesterday's last step hour
        clock.set(Calendar.HOUR_OF_DAY, 5);
        clock.set(Calendar.MINUTE, 30);
        pedometer.setClock(clock);
        Calendar hour = (Calendar) clock.clone();
        hour.set(Calendar.MINUTE, 0);
        // Yesterday's records go at 08:00, 12:00 and 20:00. The 20:00 hour is later in the day
        // than the device's current 05:30, so ordering by hour alone would mix the two days up.
        hour.add(Calendar.DAY_OF_MONTH, -1);
        for (int h : new int[] { 8, 12, 20 }) {
            hour.set(Calendar.HOUR_OF_DAY, h);
            pedometer.record(hour, 1000, 600, 800);
        }
        hour.add(Calendar.DAY_OF_MONTH, 1);
        hour.set(Calendar.HOUR_OF_DAY, 3);
        // Today's records are at 03:00 and 05:00. The day total the server should get is 1500 +
        // 777 = 2277, and yesterday's 3000 steps must not be added to it.
        pedometer.record(hour, 1500, 900, 1200);
        hour.set(Calendar.HOUR_OF_DAY, 5);
        pedometer.record(hour, 777, 400, 600);
        pedometer.inRange();

        BLEUploadActivity ble = scan(home);
        assertTrue(pedometer.advertise());
        String today = String.format("%1$tY%1$tm%1$td", clock);
        waitFor(() -> part.days("walker").containsKey(today));
        assertEquals(2277, part.days("walker").get(today).get("stepNumber").getAsInt());
        // Each hourN value on the server is a comma-separated string whose first field is that
        // hour's step count.
        assertEquals("1500", part.hours("walker").get(today).get("hour3").getAsString().split(",")[0]);
        assertEquals("777", part.hours("walker").get(today).get("hour5").getAsString().split(",")[0]);
        waitFor(() -> ble.findViewById(R.id.relative_end).getVisibility() == android.view.View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7)); // the count-down to the steps page
        HomeActivity after = follow(shadowOf(ble).getNextStartedActivity());
        // The steps circle on the main screen must show the day total it received from the upload,
        // not a total that includes yesterday.
        waitFor(() -> ((CircleView) after.findViewById(R.id.circleView)).getStepValue() == 2277);
    }

    @Test
    public void recipeOfAPedometerWithTheSwitchOnIsSyncedAndWrittenToIt() throws Exception {
        HomeActivity home = startLoggedIn("walker", "secret1");
        // recipes.json gives this pedometer the recipe switch on and recipe 1024, not yet synchronised
        BlePedometer pedometer = new BlePedometer("C4:BE:84:00:12:46",
                new byte[] { 0x12, 0x34, 0x56, 0x78, (byte) 0x9A, (byte) 0xBC, (byte) 0xDE, 0x02, 0x46 });
        BleDevicePart part = server.part(BleDevicePart.class);
        part.bindPedometer(pedometer.serialNumber(), "walker");
        pedometer.record(Calendar.getInstance(), 500, 300, 400);
        pedometer.inRange();

        BLEUploadActivity ble = scan(home);
        assertTrue(pedometer.advertise());
        // The test waits on the recipe bytes the device receives rather than on a server call,
        // because the write to the device comes last.
        waitFor(() -> pedometer.recipe[2] == 2);
        assertEquals("1024", part.currentRecipe(pedometer.serialNumber()));
        assertEquals(1, pedometer.recipeSwitch); // the server's switch, written with the settings
        // number 1024, then 07-09h 3000 steps and 18-20h 4500 steps
        assertEquals("[4, 0, 2, 7, 9, 0, 11, 184, 18, 20, 0, 17, 148]",
                java.util.Arrays.toString(java.util.Arrays.copyOf(pedometer.recipe, 13)));
        // Here no count-down is needed to leave the screen: the device's answer to the recipe
        // write ends the upload, and the steps page follows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7)); // the device's answer ends the upload
        assertEquals(0, homePage(shadowOf(ble).getNextStartedActivity())); // the steps page
    }

    @Test
    public void unboundPedometerOpensBinding() throws Exception {
        HomeActivity home = startLoggedIn("walker", "secret1");
        BlePedometer pedometer = pedometer();
        pedometer.inRange();
        // No bindPedometer call is made, so the server does not know this serial.
        BLEUploadActivity ble = scan(home);
        assertTrue(pedometer.advertise());
        Intent next = waitForNextStarted(ble);
        assertEquals(Register2Activity.class.getName(), next.getComponent().getClassName());
        // The static flag tells the register screen that it was opened in order to bind a
        // pedometer.
        assertTrue(Config.isNeedBindBleJBQ);
        // Pressing back closes the upload screen, so it does not carry into later tests.
        ble.findViewById(R.id.back).performClick();
    }

    @Test
    public void silentPedometerIsDroppedByTheWatchdog() throws Exception {
        HomeActivity home = startLoggedIn("walker", "secret1");
        BlePedometer pedometer = pedometer();
        // The device still receives writes but never replies. After the first write, the only way
        // forward is the watchdog.
        pedometer.stopAnswering();
        pedometer.inRange();
        scan(home);
        assertTrue(pedometer.advertise());
        // This is the first command the app writes after connecting. The watchdog is scheduled
        // from that point.
        waitFor(() -> pedometer.written.contains("1A12010000"));
        AlarmManager alarms = RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class);
        ShadowAlarmManager.ScheduledAlarm watchdog = shadowOf(alarms).peekNextScheduledAlarm();
        // The trigger time is rounded to whole seconds, because some time passes between
        // scheduling the alarm and reading the phone's clock.
        assertEquals(10, Math.round((watchdog.getTriggerAtMs() - System.currentTimeMillis()) / 1000.0));
        // ten seconds without an answer: the system creates the alarm's receiver, as it does for each broadcast
        new BLEUploadActivity.AlertReceiver().onReceive(RuntimeEnvironment.getApplication(),
                shadowOf(watchdog.operation).getSavedIntent());
        assertEquals("蓝牙连接已断开，请重新连接", ShadowToast.getTextOfLatestToast());
        // Giving up writes this second command to the device. The shared connected flag is cleared
        // so that later shakes or screens do not treat the link as alive.
        assertTrue(pedometer.written.contains("1A24010000"));
        assertFalse(SensorShakeUtil.mConnected);
    }

    @Test
    public void scaleUploadsEachUsersWeighingsAndClearsThem() throws Exception {
        HomeActivity home = startLoggedIn("walker", "secret1");
        server.addAccount("runner", "secret2", "13900001111");
        BleScale scale = new BleScale("C4:BE:84:00:56:78",
                new byte[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13 });
        BleDevicePart part = server.part(BleDevicePart.class);
        part.bindScaleUser(scale.serialNumber(), 1, "walker");
        part.bindScaleUser(scale.serialNumber(), 2, "runner");
        Calendar morning = Calendar.getInstance();
        morning.add(Calendar.DAY_OF_MONTH, -1);
        morning.set(Calendar.HOUR_OF_DAY, 7);
        morning.set(Calendar.MINUTE, 30);
        scale.weigh(1, morning, 61.5);
        scale.weigh(2, morning, 72.3);
        // User 2 has two weighings, one yesterday and one now. Both must reach runner, so the test
        // expects a size of 2.
        scale.weigh(2, Calendar.getInstance(), 72.1);
        scale.inRange();

        BLEUploadActivity ble = scan(home);
        assertTrue(scale.advertise());
        // After a scale upload the main screen opens on page 4, the weight page, not on the steps
        // page.
        assertEquals(4, homePage(waitForNextStarted(ble))); // the weight page
        assertEquals("61.5", part.weights("walker").get(0).get("weight").getAsString());
        // recordtime is sent as yyyyMMdd followed by the local time, with seconds set to zero.
        assertEquals(String.format("%1$tY%1$tm%1$td 07:30:00", morning), part.weights("walker").get(0).get("recordtime").getAsString());
        assertEquals(2, part.weights("runner").size());
        // Once the weighings are uploaded, the app clears the scale's store so the next upload
        // does not send them again. It also sets the scale clock to today: clock[2] holds the day
        // and clock[3] the hour.
        assertTrue(scale.weighings.isEmpty());
        Calendar today = Calendar.getInstance();
        assertEquals(today.get(Calendar.DAY_OF_MONTH), scale.clock[2]);
        assertEquals(today.get(Calendar.HOUR_OF_DAY), scale.clock[3]);
    }

    /** Turns the wheels of the open setting dialog to the given items and confirms. */
    private static void choose(int... items) {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        int[] wheels = { R.id.device_setting_wheel1, R.id.device_setting_wheel2, R.id.device_setting_wheel3 };
        // Wheels are set by item index, not by value, in the order wheel1, wheel2, wheel3. Fewer
        // items leave the later wheels untouched. For weight the wheels are digits: 0, 7, 2 gives
        // 72 and 1, 5, 0 gives 150.
        for (int i = 0; i < items.length; i++) {
            ((com.lorrero.jianbuzou.city.wheel.WheelView) dialog.findViewById(wheels[i])).setCurrentItem(items[i]);
        }
        dialog.findViewById(R.id.device_setting_tv_ok).performClick();
    }

    /** 我的 -> 更多 -> 设备管理, then the connected pedometer's 设置. */
    private static org.robolectric.android.controller.ActivityController<DeviceSettingActivity> settingsScreen(
            HomeActivity home) throws Exception {
        myselfTab(home).findViewById(R.id.rl_more).performClick();
        MoreActivity more = follow(waitForNextStarted(home));
        more.findViewById(R.id.rl_device_manager).performClick();
        DeviceManagerActivity manager = follow(waitForNextStarted(more));
        // The list view is wrapped by the pull-to-refresh view and by a header adapter. The device
        // rows live in the adapter inside.
        android.widget.ListView list = ((PullToRefreshListView) manager.findViewById(R.id.manager_user_device_lv)).getRefreshableView();
        android.widget.ListAdapter rows = ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // Exactly one bound device is expected: the pedometer bound through MorePart.
        waitFor(() -> rows.getCount() == 1);
        // getView builds a fresh row view. Clicking its setting button runs the same listener a
        // row on screen would run.
        rows.getView(0, null, list).findViewById(R.id.manager_device_item_setting).performClick();
        Intent open = shadowOf(manager).getNextStartedActivity();
        assertEquals(DeviceSettingActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("deviceType", -1)); // the BLE pedometer
        // The controller is returned after setup, so the caller owns it and has to pause, stop and
        // destroy it.
        return Robolectric.buildActivity(DeviceSettingActivity.class, open).setup();
    }

    @Test
    public void pedometerSettingsAreReadChangedAndWrittenToDeviceAndServer() throws Exception {
        HomeActivity home = startLoggedIn("walker", "secret1");
        BlePedometer pedometer = pedometer();
        BleDevicePart part = server.part(BleDevicePart.class);
        // Binding through MorePart gives the device manager a device to list. The fourth argument
        // is the same type value 1 that the settings intent carries.
        server.part(MorePart.class).bind("walker", "TW001", pedometer.serialNumber(), "1");
        pedometer.inRange();
        BLEUploadActivity ble = uploadStayingConnected(home, pedometer);
        // The link must still be up, because the settings screen reads from and writes to the
        // device over it.
        assertTrue(SensorShakeUtil.mConnected);

        org.robolectric.android.controller.ActivityController<DeviceSettingActivity> screen = settingsScreen(home);
        DeviceSettingActivity settings = screen.get();
        android.widget.TextView weight = settings.findViewById(R.id.device_setting_weight_content);
        // The displayed values come from the device itself. Waiting on weight covers the
        // asynchronous read, and the other fields are filled in by the same read.
        waitFor(() -> (pedometer.weight + " Kg").equals(weight.getText().toString()));
        assertEquals(pedometer.stepWidth + " cm", ((android.widget.TextView) settings.findViewById(R.id.device_setting_stepwidth_content)).getText().toString());
        assertEquals(pedometer.goal + "步", ((android.widget.TextView) settings.findViewById(R.id.device_setting_dayly_aimstep_content)).getText().toString());
        assertEquals(pedometer.morningAim + "步", ((android.widget.TextView) settings.findViewById(R.id.device_setting_morning_aimstep_content)).getText().toString());

        settings.findViewById(R.id.device_setting_weight).performClick();
        choose(0, 7, 2);
        waitFor(() -> "72 Kg".equals(weight.getText().toString()));
        assertEquals(72, pedometer.weight);
        // A weight change goes to both the device and the account on the server.
        assertEquals(72, server.account("walker").weight);

        settings.findViewById(R.id.device_setting_morning_aimstep).performClick();
        choose(2, 5); // 5500 steps
        android.widget.TextView morningAim = settings.findViewById(R.id.device_setting_morning_aimstep_content);
        waitFor(() -> "5500 步".equals(morningAim.getText().toString()));
        assertEquals(5500, pedometer.morningAim);
        // The morning goal, by contrast, goes to the device and to the server's per-device
        // settings.
        assertEquals("5500", part.settings(pedometer.serialNumber()).get("morningStepNum").getAsString());

        settings.findViewById(R.id.device_setting_weight).performClick();
        choose(1, 5, 0); // 150 kg is refused
        // Out of range is checked before anything is written, so the device, the server and the
        // label all keep 72.
        assertTrue(dialogTexts().contains("设置范围20~120Kg"));
        assertEquals(72, pedometer.weight);
        assertEquals("72 Kg", weight.getText().toString());

        settings.findViewById(R.id.device_setting_morning_execute_time).performClick();
        choose(5, 8); // 07:00-10:00
        android.widget.TextView morningTime = settings.findViewById(R.id.device_setting_morning_execute_time_content);
        waitFor(() -> "07:00-10:00".equals(morningTime.getText().toString()));
        // The device holds whole hours, 7 and 10, while the screen shows them as 07:00-10:00.
        assertEquals("7-10", pedometer.morningBegin + "-" + pedometer.morningEnd);
        // Disconnecting from the still-open upload screen closes the settings screen as well.
        // Idling the main looper lets that finish run.
        ble.findViewById(R.id.activity_ble_disconnect).performClick(); // back on the upload screen: 断开连接
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(settings.isFinishing()); // the link is gone
        screen.pause().stop().destroy();

        // upload again: the server's morning window is written back to the device as the screen set it
        BLEUploadActivity again = uploadStayingConnected(home, pedometer);
        // A new upload copies the server's window back onto the device. The window set on screen
        // survived the trip to the server and back.
        assertEquals("7-10", pedometer.morningBegin + "-" + pedometer.morningEnd);
        screen = settingsScreen(home);
        android.widget.TextView shown = screen.get().findViewById(R.id.device_setting_morning_execute_time_content);
        waitFor(() -> "07:00-10:00".equals(shown.getText().toString()));
        again.findViewById(R.id.activity_ble_disconnect).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        screen.pause().stop().destroy();
    }

    @Test
    public void freshPedometersOwnWindowsStayOverTwoUploads() throws Exception {
        HomeActivity home = startLoggedIn("walker", "secret1");
        // This device has no server settings yet, so its first upload has to keep the device's own
        // windows rather than overwrite them.
        BlePedometer pedometer = pedometer(); // never seen by the server: its own 07:00-10:00 and 19:00-22:00
        pedometer.morningBegin = 7;
        pedometer.morningEnd = 10;
        pedometer.eveningBegin = 19;
        pedometer.eveningEnd = 22;
        server.part(MorePart.class).bind("walker", "TW001", pedometer.serialNumber(), "1");
        pedometer.inRange();
        // The first upload is disconnected at once. Only the second upload is checked, which shows
        // that the windows survive a round trip through the server.
        uploadStayingConnected(home, pedometer).findViewById(R.id.activity_ble_disconnect).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        BLEUploadActivity ble = uploadStayingConnected(home, pedometer);
        assertEquals("7-10 19-22", pedometer.morningBegin + "-" + pedometer.morningEnd + " "
                + pedometer.eveningBegin + "-" + pedometer.eveningEnd);
        com.google.gson.JsonObject kept = server.part(BleDevicePart.class).settings(pedometer.serialNumber());
        // The server keeps each end hour one less than the device does: 10 is stored as 9, and 22
        // as 21. The device still reads 10 and 22 after the second upload, so the offset is undone
        // on the way back.
        assertEquals("7/9 19/21", kept.get("morningBegin").getAsString() + "/" + kept.get("morningEnd").getAsString() + " "
                + kept.get("eveningBegin").getAsString() + "/" + kept.get("eveningEnd").getAsString());
        org.robolectric.android.controller.ActivityController<DeviceSettingActivity> screen = settingsScreen(home);
        android.widget.TextView morning = screen.get().findViewById(R.id.device_setting_morning_execute_time_content);
        waitFor(() -> "07:00-10:00".equals(morning.getText().toString()));
        // The screen shows the device's end hours, not the server's stored values.
        assertEquals("19:00-22:00", ((android.widget.TextView) screen.get()
                .findViewById(R.id.device_setting_evening_execute_time_content)).getText().toString());
        // The link is closed and the settings controller destroyed, so no connection or activity
        // carries into later tests.
        ble.findViewById(R.id.activity_ble_disconnect).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        screen.pause().stop().destroy();
    }
}
