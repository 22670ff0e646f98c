/*
 * Runs the OTG upload flow end to end against stub USB devices and a stub server. Each test
 * creates accounts, binds a stub device's serial to an account or to a meter user slot, plugs the
 * device in and walks the screens through the inherited helpers: fromOtgRow reaches the upload
 * screen from the 我的 tab, and home follows the restart back to a HomeActivity. The tests then
 * check what the server stored, whether the device clock was reset and what the home pages show.
 * The base class sets the phone to GMT+8 before each test and restores the time zone and Config's
 * static fields after it.
 */
package com.lorrero.jianbuzou.myself.otg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.content.Intent;
import android.hardware.usb.UsbManager;
import android.view.View;
import android.widget.TextView;

import com.lorrero.jianbuzou.LorreroAndroidActivity;
import com.lorrero.jianbuzou.entity.LoginUser;
import com.lorrero.jianbuzou.home.customview.BottomMenuDialog;
import com.lorrero.jianbuzou.R;
import com.lorrero.jianbuzou.home.HomeActivity;
import com.lorrero.jianbuzou.home.customview.CircleView;
import com.lorrero.jianbuzou.home.tabfragment.HomeFragment;
import com.lorrero.jianbuzou.view.login.Register2Activity;

import stubdevices.UsbBloodMeter;
import stubdevices.UsbGlucoseMeter;
import stubdevices.UsbPedometer;
import stubserver.BleDevicePart;
import stubserver.OtgDevicePart;

public class OtgUploadTest extends OtgTestBase {

    /**
     * Reads the data list of one page of the home tab's pager; the tests use page 2 for blood
     * pressure and page 3 for glucose. It casts the home_content fragment to HomeFragment and
     * needs that page's view to exist, so it is only called after home() has returned.
     */
    private static String pageText(HomeActivity home, int page) {
        HomeFragment tab = (HomeFragment) home.getSupportFragmentManager().findFragmentById(R.id.home_content);
        View view = tab.fragmentList.get(page).getView();
        return ((TextView) view.findViewById(R.id.tv_data_list)).getText().toString();
    }

    /**
     * Both pedometer tests that bind up front expect day 1's 10234 steps in the server's first
     * entry and day 0's 5432 on the home circle. The unbound test expects 5432 in the last entry.
     */
    private static UsbPedometer pedometer() {
        return new UsbPedometer(new byte[] { 1, 2, 3, 4, 5, 6 }, new byte[] { 9, 8, 7, 6, 5, 4 })
                .day(0, 5432, 3800, 61, 210).day(1, 10234, 7100, 95, 400).hour(1, 1200, 840).hour(2, 800, 560);
    }

    @Test
    public void pedometerRecordsUploadClockIsSetAndTheStepsPageShowsThem() throws Exception {
        HomeActivity home = startLoggedIn("walker", "secret1");
        UsbPedometer pedometer = pedometer().clockOff(-3 * 60 * 1000);
        server.part(BleDevicePart.class).bindPedometer(pedometer.serial(), "walker");

        Activity upload = fromOtgRow(home, pedometer);
        assertTrue(upload instanceof UploadActivity);
        HomeActivity after = home(upload);

        // the upload screen's timeout timer would outlive the test (its screen is never destroyed
        // here) and show its toast in a later one
        java.lang.reflect.Field timer = UploadActivity.class.getDeclaredField("mTimer");
        timer.setAccessible(true);
        ((java.util.Timer) timer.get(upload)).cancel();
        // The upload screen has already finished and restarted the app, so the server holds the
        // uploaded days by now.
        assertEquals(10234, server.part(BleDevicePart.class).days("walker").firstEntry().getValue().get("stepNumber").getAsInt());
        assertTrue(Math.abs(pedometer.clock() - System.currentTimeMillis()) < 5000);
        waitFor(() -> ((CircleView) after.findViewById(R.id.circleView)).getStepValue() == 5432);
    }

    @Test
    public void pedometerClockIsSetOnAPhoneInGmt() throws Exception {
        // The phone zone is changed after the base class's GMT+8 setup; the base class restores
        // the saved zone afterwards.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT")); // its short name is plain "GMT", no offset
        HomeActivity home = startLoggedIn("walker", "secret1");
        UsbPedometer pedometer = pedometer().clockOff(-3 * 60 * 1000);
        server.part(BleDevicePart.class).bindPedometer(pedometer.serial(), "walker");

        // Only the clock reset is checked, so the returned HomeActivity is dropped.
        home(fromOtgRow(home, pedometer));
        assertTrue(Math.abs(pedometer.clock() - System.currentTimeMillis()) < 5000);
    }

    @Test
    public void unboundPedometerOpensBindingAndUploadsOnceBound() throws Exception {
        HomeActivity home = startLoggedIn("walker", "secret1");
        UsbPedometer pedometer = pedometer();

        // No binding exists, so within 10 seconds the upload screen starts the binding screen
        // instead of reading.
        Activity binding = follow(next(fromOtgRow(home, pedometer), 10000));
        assertTrue(binding instanceof Register2Activity);
        ((TextView) binding.findViewById(R.id.regaccount)).setText("walker");
        ((TextView) binding.findViewById(R.id.regmobile)).setText(server.account("walker").mobile);
        binding.findViewById(R.id.bt_bind).performClick();
        // Binding succeeds only when the mobile matches the account on the stub server. The
        // confirm button of that dialog then leads to the guide and a fresh upload screen.
        waitFor(() -> dialogTexts().contains("设备绑定成功"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_logindialog).performClick();

        Activity guide = follow(waitForNextStarted(binding));
        Activity upload = open(next(guide, 5000));
        home(upload);
        assertEquals(5432, server.part(BleDevicePart.class).days("walker").lastEntry().getValue().get("stepNumber").getAsInt());
    }

    @Test
    public void pedometerThatStopsAnsweringEndsTheSessionAndUploadsNothing() throws Exception {
        HomeActivity home = startLoggedIn("walker", "secret1");
        UsbPedometer pedometer = pedometer().answerOnly(12); // stops during the day packets
        server.part(BleDevicePart.class).bindPedometer(pedometer.serial(), "walker");

        Activity upload = fromOtgRow(home, pedometer);
        // Waits up to a minute for the read-timeout toast, then for the upload screen to finish;
        // the server must have no days for the account.
        runUntil(() -> "读取超时,请拔出后重试 ~".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), 60000);
        runUntil(upload::isFinishing, 5000);
        assertTrue(server.part(BleDevicePart.class).days("walker").isEmpty());
    }

    @Test
    public void bloodPressureOfBothUsersUploadsAndTheBloodPageShowsIt() throws Exception {
        HomeActivity home = startLoggedIn("walker", "secret1");
        server.addAccount("granny", "secret2", "13800009999");
        // User 1 has four readings and user 2 has one; the meter clock is ten minutes behind.
        UsbBloodMeter meter = new UsbBloodMeter(new byte[] { 10, 20, 30, 40, 50, 60, 70, 80 })
                .reading(1, 128, 82, 70, 90).reading(1, 131, 85, 72, 60).reading(1, 125, 80, 68, 30)
                .reading(1, 122, 79, 66, 10).reading(2, 141, 90, 75, 45).clockOff(-10 * 60 * 1000);
        server.part(OtgDevicePart.class).bindBloodUser(meter.serial(), 1, "walker");
        server.part(OtgDevicePart.class).bindBloodUser(meter.serial(), 2, "granny");

        Activity upload = fromOtgRow(home, meter);
        assertTrue(upload instanceof BloodUploadActivity);
        HomeActivity after = home(upload);

        assertTrue(Math.abs(meter.clock() - System.currentTimeMillis()) < 5000);
        // The page fills asynchronously, so the test waits for one reading before reading the
        // whole text once. It then expects all four of walker's readings and not granny's 141/90.
        waitFor(() -> pageText(after, 2).contains("131/85"));
        String page = pageText(after, 2);
        assertTrue(page, page.contains("128/82") && page.contains("125/80") && page.contains("122/79"));
        assertTrue(page, !page.contains("141/90"));
    }

    @Test
    public void glucoseReadingsUploadAndTheGlucosePageShowsThem() throws Exception {
        HomeActivity home = startLoggedIn("walker", "secret1");
        UsbGlucoseMeter meter = new UsbGlucoseMeter(new byte[] { 1, 1, 2, 3, 5, 8, 13, 21 })
                .reading(54, 600).reading(71, 120).clockOff(5 * 60 * 1000);
        server.part(OtgDevicePart.class).bind(meter.serial(), "walker");

        Activity upload = fromOtgRow(home, meter);
        assertTrue(upload instanceof GlucoseActivity);
        HomeActivity after = home(upload);

        assertTrue(Math.abs(meter.clock() - System.currentTimeMillis()) < 5000);
        waitFor(() -> pageText(after, 3).contains("5.40 mmol/L") && pageText(after, 3).contains("7.10 mmol/L"));
    }

    @Test
    public void glucoseMeterWithMoreThan255ReadingsUploadsThemAll() throws Exception {
        HomeActivity home = startLoggedIn("walker", "secret1");
        UsbGlucoseMeter meter = new UsbGlucoseMeter(new byte[] { 3, 1, 4, 1, 5, 9, 2, 6 });
        // There are 300 readings, more than 255, the largest count one unsigned byte can hold. The
        // values cycle through 50 to 89 and the second argument counts down from 300 to 1.
        for (int i = 0; i < 300; i++) {
            meter.reading(50 + i % 40, 300 - i);
        }
        server.part(OtgDevicePart.class).bind(meter.serial(), "walker");

        HomeActivity after = home(fromOtgRow(home, meter));
        // Each reading is one line of the glucose page, so all 300 must be there.
        waitFor(() -> pageText(after, 3).split("\n").length == 300);
    }

    @Test
    public void unboundGlucoseMeterOpensBinding() throws Exception {
        HomeActivity home = startLoggedIn("walker", "secret1");
        UsbGlucoseMeter meter = new UsbGlucoseMeter(new byte[] { 2, 2, 2, 2, 2, 2, 2, 2 }).reading(60, 30);

        Activity binding = follow(next(fromOtgRow(home, meter), 10000));
        assertTrue(binding instanceof Register2Activity);
        // The meter received exactly one command, code 18, before the binding screen opened; no
        // records were requested.
        assertEquals(java.util.Arrays.asList(18), meter.commands); // nothing read before binding
    }

    @Test
    public void meterOfOtherAccountsOffersTheChosenOnesLogin() throws Exception {
        // Both accounts exist but nobody is logged in; the meter's user 1 belongs to granny and
        // user 2 to walker.
        server.addAccount("granny", "secret2", "13800009999").city = "北京";
        server.addAccount("walker", "secret1", "13800001000").city = "北京";
        UsbBloodMeter meter = new UsbBloodMeter(new byte[] { 7, 7, 7, 7, 1, 2, 3, 4 })
                .reading(1, 150, 95, 80, 30).reading(2, 118, 76, 64, 20);
        server.part(OtgDevicePart.class).bindBloodUser(meter.serial(), 1, "granny");
        server.part(OtgDevicePart.class).bindBloodUser(meter.serial(), 2, "walker");
        Activity start = Robolectric.buildActivity(LorreroAndroidActivity.class).setup().get();
        // The launcher goes on to the login screen, because no user is stored.
        follow(waitForNextStarted(start)); // nobody logged in yet

        // plugged in at the login screen: the system opens the app's USB screen
        meter.attach();
        // Stands in for the broadcast the system sends on attach: it is addressed to
        // UpdateDataActivity and carries the stub device. That screen then starts the upload
        // screen within 5 seconds.
        Intent attached = new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        attached.setClassName(start, UpdateDataActivity.class.getName());
        attached.putExtra(UsbManager.EXTRA_DEVICE, meter.device());
        Activity upload = open(next(follow(attached), 5000));
        // With no one logged in, the screen first asks to confirm the upload, then offers a bottom
        // menu of the meter's users.
        runUntil(() -> dialogTexts().contains("立即上传"), 10000);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_mydialog_positive).performClick();
        runUntil(() -> ShadowDialog.getLatestDialog() instanceof BottomMenuDialog && ShadowDialog.getLatestDialog().isShowing(), 10000);
        // user2 is meter slot 2, which is bound to walker, so the login prompt names walker.
        ShadowDialog.getLatestDialog().findViewById(R.id.table_user2).performClick();
        assertTrue(texts(upload.getWindow().getDecorView()).contains("选择要登录的用户 \nwalker"));
        upload.findViewById(R.id.text_otg_login).performClick();

        // Logging in from the upload screen opens the main screen and stores walker's user id as
        // the logged-in user.
        assertTrue(follow(next(upload, 10000)) instanceof HomeActivity);
        assertEquals(server.account("walker").userid, LoginUser.getInstance(upload).getUserid());
    }
}
