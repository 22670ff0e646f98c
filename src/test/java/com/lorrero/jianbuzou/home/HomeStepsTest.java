/*
 * Robolectric tests of the home tab driven through its views and sensors. The test plays the
 * system: hostStepService binds the app to a StepService the test created itself,
 * runStartedStepService runs it once the app asks, and sensor events are pushed through the shadow
 * SensorManager. Results are read from the ring view, the lorrero_user_stepdata table and the
 * server's parts. A step day runs until 02:00 of the next calendar day, which stored and day
 * mirror. Sleeps and waitFor are used because the step detector times by the wall clock and
 * requests finish off the main thread.
 */
package com.lorrero.jianbuzou.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSystemClock;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import org.robolectric.shadows.ShadowDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.GridView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import com.lorrero.jianbuzou.AppTestBase;
import com.lorrero.jianbuzou.LorreroApplication;
import com.lorrero.jianbuzou.R;
import com.lorrero.jianbuzou.home.customview.BloodTpyePop;
import com.lorrero.jianbuzou.home.customview.CircleView;
import com.lorrero.jianbuzou.home.customview.DatagramMenuPop;
import com.lorrero.jianbuzou.home.customview.GlucoseTypePop;
import com.lorrero.jianbuzou.home.customview.ShareMenuPop;
import com.lorrero.jianbuzou.home.tabfragment.HomeFragment;
import com.lorrero.jianbuzou.util.Config;
import com.lorrero.jianbuzou.home.step.common.ConfigS;
import com.lorrero.jianbuzou.home.step.service.StepService;
import com.lorrero.jianbuzou.home.step.utils.UserUtils;
import com.lorrero.jianbuzou.util.DatabaseHelperUtil;

import stubserver.BleDevicePart;
import stubserver.ReplacementServer;
import stubserver.StepPart;

/** The home tab: step counting, the step source, step sync, the data pages and sharing. */
public class HomeStepsTest extends AppTestBase {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SensorManager sensors = app.getSystemService(SensorManager.class);
    /**
     * Set by hostStepService; stopStepService destroys it after each test, so no service outlives
     * its test.
     */
    private ServiceController<StepService> stepService;

    /** Plays the system's part for the step service: answers the app's bind with this service's binder. */
    private void hostStepService() {
        // Only created here: the start command waits until the app has asked for the service.
        stepService = Robolectric.buildService(StepService.class).create();
        // The app's bind then gets the binder of the test's own service, so activity and test work
        // on one service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, StepService.class),
                stepService.get().onBind(null));
    }

    /** Runs the step service the app started, as the system would. */
    private void runStartedStepService() {
        Intent started = shadowOf(app).getNextStartedService();
        // The app must already have asked to start StepService before the test runs its start
        // command.
        assertEquals(StepService.class.getName(), started.getComponent().getClassName());
        stepService.startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void stopStepService() {
        if (stepService != null) {
            stepService.destroy();
        }
    }

    /** The sensor events of a walk: the three axes swing between 0 and 10 every interval. */
    private void walk(Sensor sensor, int events, long interval) throws InterruptedException {
        for (int i = 0; i < events; i++) {
            Thread.sleep(interval); // the detector times steps by the wall clock
            // Alternating 0 and 10 on all three axes swings the reading by 10 each event, so two
            // events make one up-and-down cycle.
            float v = i % 2 == 0 ? 0 : 10;
            shadowOf(sensors).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[] { v, v, v }).build());
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The stored steps of the step day and hour slot of now: {day total, hour}. */
    private int[] stored(int userid) {
        long now = System.currentTimeMillis();
        // Before 02:00 the step day is still the previous date and the hour columns run on as
        // hour24 and hour25: at 01:30 on the 5th the query reads the 4th's row, column hour25.
        int hour = Integer.parseInt(new SimpleDateFormat("HH").format(new Date(now)));
        String day = new SimpleDateFormat("yyMMdd").format(new Date(hour < 2 ? now - 86400000L : now));
        Cursor c = DatabaseHelperUtil.getInstance(app).getReadableDatabase().rawQuery(
                "select step, hour" + (hour < 2 ? hour + 24 : hour) + " from lorrero_user_stepdata where stepdate=? and userid=?",
                new String[] { day, "" + userid });
        // null when the day has no row yet.
        int[] steps = c.moveToFirst() ? new int[] { c.getInt(0), c.getInt(1) } : null;
        c.close();
        return steps;
    }

    private int shown(HomeActivity home) {
        return ((CircleView) home.findViewById(R.id.circleView)).getStepValue();
    }

    @Test
    public void accelerometerWalkCountsStepsAfterSixSecondsShowsAndStoresThem() throws Exception {
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        // Data source 1 counts with the accelerometer; the tests below show 2 for the step
        // counter.
        UserUtils.saveDataFrom(1);
        hostStepService();
        HomeActivity home = startLoggedIn("walker", "secret1");
        runStartedStepService();
        int userid = server.account("walker").userid;

        // 20 events 50 ms apart, one second in all, must not count.
        walk(accelerometer, 20, 50); // shaking, quicker than steps
        // 12 events at 230 ms add 2.76 s, still under six seconds of walking.
        walk(accelerometer, 12, 230); // under 6 seconds of walking
        // Neither the ring nor the table may show steps yet.
        assertEquals(0, shown(home));
        assertEquals(0, stored(userid)[0]);

        walk(accelerometer, 20, 230); // the same walk goes on past 6 seconds
        int steps = shown(home);
        // The exact count is left to the detector; the 32 walking events bound it from above and 5
        // from below.
        assertTrue("steps " + steps, steps >= 5 && steps < 32);
        // The table is written after the ring updates, hence the wait; with every step in this
        // hour, the hour column must equal the day total.
        waitFor(() -> stored(userid)[0] == steps);
        assertEquals(steps, stored(userid)[1]);
    }

    @Test
    public void firstStartWithAStepSensorNamesIt() throws Exception {
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER));
        hostStepService();
        HomeActivity home = startLoggedIn("walker", "secret1");
        runStartedStepService();
        // With a step counter present, the first start chooses source 2 and names it S in the
        // view.
        assertEquals(2, UserUtils.getDataFrom());
        assertTrue(texts(home.getWindow().getDecorView()).contains("计步方式 S"));
    }

    @Test
    public void chosenStepSourceSwitchesTheSensorAndIsKept() throws Exception {
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        shadowOf(sensors).addSensor(accelerometer);
        shadowOf(sensors).addSensor(counter);
        UserUtils.saveDataFrom(1);
        hostStepService();
        // the step page's start sync reloads the day when the server's days come back: counting starts after it
        boolean[] synced = new boolean[1];
        ((LorreroApplication) app).getRequestQueue().addRequestFinishedListener(request -> {
            try {
                // Volley reports every finished request; a body naming GetPedStepData marks the
                // step page's start sync as done.
                synced[0] |= new String(request.getBody()).contains("GetPedStepData");
            } catch (com.android.volley.AuthFailureError e) {
                // getBody declares AuthFailureError, so it is rethrown unchecked inside the
                // lambda.
                throw new AssertionError(e);
            }
        });
        HomeActivity home = startLoggedIn("walker", "secret1");
        runStartedStepService();
        int userid = server.account("walker").userid;
        waitFor(() -> synced[0]);

        home.findViewById(R.id.tv_data_source).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Choosing S must switch the source to 2 and relabel the view.
        dialog.findViewById(R.id.id_part_s).performClick();
        assertEquals(2, UserUtils.getDataFrom());
        assertTrue(texts(home.getWindow().getDecorView()).contains("计步方式 S"));

        // 1011 − 1000 = 11 steps after the baseline.
        count(counter, 1000, 1001, 1002, 1003, 1004, 1005, 1006, 1007, 1008, 1009, 1010, 1011); // since boot: the first is the baseline
        waitFor(() -> shown(home) == 11);
        waitFor(() -> stored(userid)[0] == 11);

        // a restarted service listens to the kept choice
        stepService.destroy();
        hostStepService();
        // The new service must take the source from the saved choice; nothing in the test tells it
        // again.
        stepService.startCommand(0, 2);
        home.findViewById(R.id.tv_data_source).performClick();
        // The source dialog marks S and not A.
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.iv_s_choice).getVisibility());
        assertEquals(View.INVISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.iv_a_choice).getVisibility());
        // 2000 is the new baseline and 2005 adds 5, so the ring's 11 from before the restart
        // becomes 16.
        count(counter, 2000, 2005);
        waitFor(() -> shown(home) == 16);
    }

    private void count(Sensor counter, float... sinceBoot) {
        // All values are sent first, then one idle runs what they posted, in order.
        for (float since : sinceBoot) {
            shadowOf(sensors).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder().setSensor(counter).setValues(new float[] { since }).build());
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void phoneCounterStepsSinceASaveDaysAgoAreSpreadOverThoseDays() throws Exception {
        Sensor counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(sensors).addSensor(counter);
        UserUtils.saveDataFrom(2);
        hostStepService();
        startLoggedIn("walker", "secret1");
        runStartedStepService();
        int userid = server.account("walker").userid;
        // counting on the phone; it has been on three days, and the app last saved its counter (1000) 60 hours ago
        ConfigS.useped = true; // as switching to APP counting leaves it
        UserUtils.saveCoprocessorType(true);
        // Moves the time since boot forward three days, matching the boottime saved below.
        ShadowSystemClock.simulateDeepSleep(Duration.ofDays(3));
        android.content.ContentValues saved = new android.content.ContentValues();
        saved.put("stepcount", "1000");
        saved.put("boottime", "" + (System.currentTimeMillis() - Duration.ofDays(3).toMillis()));
        saved.put("gettime", "" + (System.currentTimeMillis() - Duration.ofHours(60).toMillis()));
        // The table is emptied first so this is the only saved counter row.
        DatabaseHelperUtil.getInstance(app).getWritableDatabase().delete("lorrero_data", null, null);
        DatabaseHelperUtil.getInstance(app).getWritableDatabase().insert("lorrero_data", null, saved);
        String[] days = new String[4];
        int[] added = new int[4];
        for (int i = 0; i < 4; i++) {
            days[i] = new SimpleDateFormat("yyMMdd").format(new Date(System.currentTimeMillis() - i * 86400000L));
            // Each day starts at minus its current total, with −1 for a missing row becoming 0, so
            // after the count only the steps added remain.
            added[i] = -Math.max(0, storedSteps(userid, days[i]));
        }

        count(counter, 5000); // the counter's first report to this service: 4000 steps since the save
        for (int i = 0; i < 4; i++) {
            added[i] += Math.max(0, storedSteps(userid, days[i]));
        }
        // The 4000 steps are spread, so today gets some but not all of them, and each of the two
        // days before gets some.
        assertTrue("today got " + added[0], added[0] > 0 && added[0] < 4000);
        assertTrue("the two days before got " + added[1] + ", " + added[2], added[1] > 0 && added[2] > 0);
        assertEquals(0, added[3]); // before the save
    }

    private static String day(int daysAgo, String pattern) {
        long now = System.currentTimeMillis();
        // Mirrors the step day: before 02:00 every offset shifts one more day back, so at 01:00
        // day(0, ...) is yesterday's date.
        boolean early = Integer.parseInt(new SimpleDateFormat("HH").format(new Date(now))) < 2;
        return new SimpleDateFormat(pattern).format(new Date(now - (daysAgo + (early ? 1 : 0)) * 86400000L));
    }

    /** A day stored on the phone, counted while it was offline. */
    private void storeOnPhone(int userid, String stepdate, int steps) {
        android.content.ContentValues row = new android.content.ContentValues();
        row.put("stepdate", stepdate);
        row.put("step", "" + steps);
        // 26 hour columns, hour0 to hour25; all steps go in hour9, so 1500 gives hour9 1500 and 0
        // elsewhere.
        for (int i = 0; i < 26; i++) {
            row.put("hour" + i, i == 9 ? "" + steps : "0");
        }
        row.put("userid", "" + userid);
        DatabaseHelperUtil.getInstance(app).getWritableDatabase().insert("lorrero_user_stepdata", null, row);
    }

    private int storedSteps(int userid, String stepdate) {
        Cursor c = DatabaseHelperUtil.getInstance(app).getReadableDatabase().rawQuery(
                "select step from lorrero_user_stepdata where stepdate=? and userid=?", new String[] { stepdate, "" + userid });
        // −1 marks a missing row.
        int steps = c.moveToFirst() ? c.getInt(0) : -1;
        c.close();
        return steps;
    }

    @Test
    public void storedStepsUploadAndServerDaysComeBackToTheStepPage() throws Exception {
        // Fixes the phone's ANDROID_ID to the serial bound below, so the app's own upload is
        // accepted.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "phone-1");
        int userid = server.addAccount("walker", "secret1", "13800001111").userid;
        server.account("walker").city = "北京";
        BleDevicePart devices = server.part(BleDevicePart.class);
        devices.bindPedometer("phone-1", "walker");
        // today and yesterday went up from this phone before the app's data was cleared
        post("UploadData", upload("phone-1", day(0, "yyyyMMdd"), 4200));
        post("UploadData", upload("phone-1", day(1, "yyyyMMdd"), 3000));
        // Day 3 is stored only on the phone, so only the app's own upload can bring it to the
        // server.
        storeOnPhone(userid, day(3, "yyMMdd"), 1500);

        HomeActivity home = startLoggedIn("walker", "secret1");
        // The ring shows the server's 4200 for today once the start sync brings the days back.
        waitFor(() -> shown(home) == 4200);
        // Day 3 must have gone up from the phone: the server holds 1500 for it, and the first
        // comma field of its hour9 entry is 1500.
        assertEquals(1500, devices.days("walker").get(day(3, "yyyyMMdd")).get("stepNumber").getAsInt());
        assertEquals("1500", devices.hours("walker").get(day(3, "yyyyMMdd")).get("hour9").getAsString().split(",")[0]);
        // The server's days are written into the phone's table.
        assertEquals(4200, storedSteps(userid, day(0, "yyMMdd")));
        assertEquals(3000, storedSteps(userid, day(1, "yyMMdd")));
    }

    @Test
    public void failedUploadLeavesThePhoneDaysAsTheyWere() throws Exception {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "phone-2");
        int userid = server.addAccount("walker", "secret1", "13800001111").userid;
        server.account("walker").city = "北京";
        BleDevicePart devices = server.part(BleDevicePart.class);
        devices.bindPedometer("band-7", "walker"); // this phone is not bound: its upload is refused
        post("UploadData", upload("band-7", day(0, "yyyyMMdd"), 800));
        // The phone holds 2500 for today, the server 800 from another device.
        storeOnPhone(userid, day(0, "yyMMdd"), 2500);

        HomeActivity home = startLoggedIn("walker", "secret1");
        View circle = home.findViewById(R.id.circleView); // a tap on the ring syncs again
        // DOWN then UP at (5, 5) make the tap.
        circle.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        circle.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
        // Half a second for the refused upload to answer, then idle runs what it posted.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        // After the refusal neither side takes the other's value: the phone keeps 2500 and the
        // server 800.
        assertEquals(2500, shown(home));
        assertEquals(2500, storedSteps(userid, day(0, "yyMMdd")));
        assertEquals(800, devices.days("walker").get(day(0, "yyyyMMdd")).get("stepNumber").getAsInt());
    }

    private static JsonObject record(String... fieldsAndValues) {
        JsonObject o = new JsonObject();
        // Takes name, value pairs; an odd count throws ArrayIndexOutOfBoundsException on the last
        // name.
        for (int i = 0; i < fieldsAndValues.length; i += 2) {
            o.addProperty(fieldsAndValues[i], fieldsAndValues[i + 1]);
        }
        return o;
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) throws Exception {
        // getDeclaredField sees only fields declared by the owner's own class, not its
        // superclasses.
        java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(owner);
    }

    private static String pageText(HomeFragment tab, int page) {
        // getView is null until the page's fragment has created its view.
        View view = tab.fragmentList.get(page).getView();
        return ((TextView) view.findViewById(R.id.tv_data_list)).getText().toString();
    }

    @Test
    public void dataPagesShowTheirRecordsByTypeAndAnUploadOpensItsPage() throws Exception {
        int userid = server.addAccount("walker", "secret1", "13800001111").userid;
        server.account("walker").city = "北京";
        StepPart part = server.part(StepPart.class);
        // Weight from user 1 of scale-1 belongs to walker.
        server.part(BleDevicePart.class).bindScaleUser("scale-1", 1, "walker");
        // Types 2 and 3: the morning filter below keeps only the type 2 reading, and the type 5
        // glucose reading is the one shown before dinner.
        part.addRecord("blood", userid, record("recordtime", "20261201 07:30:00", "highblood", "128", "lowblood", "82", "pulserate", "70", "type", "2"));
        part.addRecord("blood", userid, record("recordtime", "20261201 20:10:00", "highblood", "121", "lowblood", "79", "pulserate", "66", "type", "3"));
        part.addRecord("glucose", userid, record("recordetime", "20261201 06:50:00", "glucosedata", "5.40", "glucosetype", "1"));
        part.addRecord("glucose", userid, record("recordetime", "20261201 19:00:00", "glucosedata", "7.10", "glucosetype", "5"));
        JsonObject weights = new JsonObject();
        weights.addProperty("deviceserial", "scale-1");
        weights.add("listWeightData", new JsonArray());
        weights.getAsJsonArray("listWeightData").add(record("recordtime", "20261201 07:00:00", "weight", "61.5", "usernum", "1"));
        // Weights go up through the scale's upload endpoint, as a real upload would.
        post("WeightUploadData", weights);
        HomeActivity home = startLoggedIn("walker", "secret1");
        HomeFragment tab = (HomeFragment) home.getSupportFragmentManager().findFragmentById(R.id.home_content);
        TextView title = (TextView) home.findViewById(R.id.tv_title);
        // Six data pages; the first, today's, is current.
        assertEquals(6, tab.main_viewPager.getAdapter().getCount());
        assertEquals("今天", title.getText().toString());

        // the data-type menu moves the pager
        home.findViewById(R.id.iv_left).performClick();
        DatagramMenuPop menu = field(tab, "menuWindow");
        assertTrue(menu.isShowing());
        GridView grid = (GridView) menu.getContentView().findViewById(R.id.gridView);
        // Item position 2 moves the pager to page 2, blood pressure.
        grid.performItemClick(grid, 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, tab.main_viewPager.getCurrentItem());
        assertEquals("基本血压", title.getText().toString());
        waitFor(() -> pageText(tab, 2).contains("128/82") && pageText(tab, 2).contains("121/79"));

        home.findViewById(R.id.ll_title).performClick();
        BloodTpyePop bloodTypes = field(tab, "bloodTypePop");
        bloodTypes.tv_morningBlood.performClick();
        assertEquals("晨起血压", title.getText().toString());
        // One line per record: time, two spaces, high/low mmHg, two spaces, pulse.
        assertEquals("20261201 07:30:00  128/82 mmHg  脉搏70", pageText(tab, 2));

        home.findViewById(R.id.iv_left).performClick();
        grid.performItemClick(grid, 3, 3);
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> pageText(tab, 3).contains("5.40") && pageText(tab, 3).contains("7.10"));
        home.findViewById(R.id.ll_title).performClick();
        GlucoseTypePop glucoseTypes = field(tab, "glucoseTypePop");
        glucoseTypes.tv_beforedinner.performClick();
        assertEquals("晚餐前", title.getText().toString());
        assertEquals("20261201 19:00:00  7.10 mmol/L", pageText(tab, 3));

        // an upload screen (here the scale's) sets the page and opens the main screen
        Config.FORWARD = 4;
        HomeActivity again = follow(new Intent(app, HomeActivity.class));
        HomeFragment tab2 = (HomeFragment) again.getSupportFragmentManager().findFragmentById(R.id.home_content);
        assertEquals(4, tab2.main_viewPager.getCurrentItem());
        assertEquals("体重", ((TextView) again.findViewById(R.id.tv_title)).getText().toString());
        // FORWARD 4 opened page 4 on the new HomeActivity and is reset to -1 once used.
        assertEquals(-1, Config.FORWARD);
        waitFor(() -> pageText(tab2, 4).equals("20261201 07:00:00  61.5 kg"));
    }

    @Test
    public void shareShootsTheDataPageHandsItToWeChatAndRemovesTheFile() throws Exception {
        HomeActivity home = startLoggedIn("walker", "secret1");
        // shared collects the ShareParams handed over; it is cleared so the first share is at
        // index 0.
        ShareSDK.shared.clear();

        home.findViewById(R.id.iv_right).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        share.findViewById(R.id.id_iv_wechat).performClick();
        assertEquals(1, ShareSDK.shared.size());
        Platform.ShareParams params = ShareSDK.shared.get(0);
        assertEquals(Wechat.NAME, params.platform);
        assertEquals(Platform.SHARE_IMAGE, params.shareType);
        assertEquals("我的数据图分享", params.title);
        assertTrue(params.imageData != null);
        // The screenshot file at pngpath is gone once it has been handed over.
        assertTrue(!new java.io.File(ShareMenuPop.pngpath).exists());
        // The share's success is reported in a dialog.
        assertTrue(dialogTexts().contains("分享成功"));

        home.findViewById(R.id.iv_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.id_iv_WechatFriends).performClick();
        // The second share, at index 1, goes to WeChat Moments.
        assertEquals(WechatMoments.NAME, ShareSDK.shared.get(1).platform);
        assertTrue(!new java.io.File(ShareMenuPop.pngpath).exists());
    }
}
