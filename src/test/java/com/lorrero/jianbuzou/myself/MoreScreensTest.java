/*
 * Walks the 更多 screen and the 我的 tab rows against the stub server. The helpers tap through the
 * tabs and follow each started screen, and each test then checks what the user sees and what the
 * server holds. The share card's QR code is decoded with ZXing and compared with the expected URL.
 * Password change is tried with wrong, mismatched and right input, then used for a fresh login.
 * The shake test drives a shadow accelerometer between screen-off and screen-on broadcasts to
 * switch step counting to the phone and back.
 */
package com.lorrero.jianbuzou.myself;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.TextView;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import android.content.DialogInterface;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lorrero.jianbuzou.AppTestBase;
import stubserver.MorePart;
import com.lorrero.jianbuzou.R;
import com.lorrero.jianbuzou.home.HomeActivity;
import com.lorrero.jianbuzou.LorreroAndroidActivity;
import com.lorrero.jianbuzou.home.step.utils.UserUtils;
import com.lorrero.jianbuzou.home.tabfragment.MyselfFragment;
import com.lorrero.jianbuzou.logic.MainService;
import com.lorrero.jianbuzou.myself.activity.AboutActivity;
import com.lorrero.jianbuzou.myself.activity.ChangePasswordActivity;
import com.lorrero.jianbuzou.myself.activity.MyEwmActivity;

/** The More screen's jobs, from the Myself tab. */
public class MoreScreensTest extends AppTestBase {

    /** Opens the 我的 tab and returns its view. */
    private View myselfTab(HomeActivity home) throws Exception {
        home.findViewById(R.id.tab_myself).performClick();
        waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.home_content) instanceof MyselfFragment);
        return home.getSupportFragmentManager().findFragmentById(R.id.home_content).getView();
    }

    /** Opens the 我的 tab and taps one of its rows; returns the screen the row opens. */
    private <T extends Activity> T fromMyselfTab(HomeActivity home, int row) throws Exception {
        // The fragment is awaited before the row is looked up, because the tab switch is not
        // immediate.
        home.findViewById(R.id.tab_myself).performClick();
        waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.home_content) instanceof MyselfFragment);
        home.getSupportFragmentManager().findFragmentById(R.id.home_content).getView().findViewById(row).performClick();
        // The returned type is inferred from the caller's assignment, so a wrong expectation shows
        // only as a ClassCastException at the caller.
        return follow(waitForNextStarted(home));
    }

    /** Opens 更多 from the 我的 tab and taps one of its rows; returns the screen the row opens. */
    private <T extends Activity> T fromMore(HomeActivity home, int row) throws Exception {
        // 更多 is itself a row of the 我的 tab, so its screen is opened the same way before the second
        // tap.
        Activity more = fromMyselfTab(home, R.id.rl_more);
        more.findViewById(row).performClick();
        return follow(waitForNextStarted(more));
    }

    /** What a scanner reads from an image view. */
    private static String scan(ImageView v) throws Exception {
        Bitmap b = ((BitmapDrawable) v.getDrawable()).getBitmap();
        // getPixels fills the array row after row with a stride of the width, which is the layout
        // RGBLuminanceSource expects.
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        // HybridBinarizer turns luminance into black and white for the reader. decode throws if it
        // finds no QR code, so a missing code fails the test instead of returning text.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
    }

    @Test
    public void clientShareShowsTheUsersCode() throws Exception {
        HomeActivity home = startLoggedIn("walker", "secret1");
        MyEwmActivity card = fromMore(home, R.id.rl_client_share);
        int userid = server.account("walker").userid;
        // The code must hold the server base URL from the string resource, followed by the
        // personal-info path and the account's userid.
        assertEquals(card.getString(R.string.lorrero_php) + "PersonalInfoShow/GetPersonalInfo/" + userid,
                scan((ImageView) card.findViewById(R.id.ewm_image)));
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void changePasswordTakesTheRightOldOneAndRefusesTheOthers() throws Exception {
        HomeActivity home = startLoggedIn("walker", "secret1");
        ChangePasswordActivity change = fromMore(home, R.id.rl_change_password);
        type(change, R.id.et_origin_pass, "wrong12");
        type(change, R.id.et_new_pass, "newpass2");
        type(change, R.id.et_new_pass_again, "newpass2");
        change.findViewById(R.id.tv_right).performClick();
        // The server refuses a wrong old password, so the answer comes as a dialog and has to be
        // awaited.
        waitFor(() -> dialogTexts().contains("原密码不正确"));
        type(change, R.id.et_origin_pass, "secret1");
        type(change, R.id.et_new_pass_again, "newpass3");
        change.findViewById(R.id.tv_right).performClick();
        // A mismatch between the two new entries is caught before any request is made, so the
        // toast is already there without waiting.
        assertEquals("请保持新密码输入一致", ShadowToast.getTextOfLatestToast());
        type(change, R.id.et_new_pass_again, "newpass2");
        change.findViewById(R.id.tv_right).performClick();
        waitFor(() -> dialogTexts().contains("修改成功"));
        // the next login takes the new password
        Activity start = Robolectric.buildActivity(LorreroAndroidActivity.class).setup().get();
        Activity login = follow(waitForNextStarted(start));
        type(login, R.id.et_username, "walker");
        type(login, R.id.et_password, "newpass2");
        login.findViewById(R.id.btn_login).performClick();
        assertTrue(follow(waitForNextStarted(login)) instanceof HomeActivity);
    }

    @Test
    public void aboutGivesTheServersPhoneAndOffersANewerVersion() throws Exception {
        server.part(MorePart.class).setServiceTel("010-88886666");
        server.part(MorePart.class).publish(2, "2.0", "http://127.0.0.1:18765/download/jianbuzou-2.0.apk", "修复计步");
        HomeActivity home = startLoggedIn("walker", "secret1");
        AboutActivity about = fromMyselfTab(home, R.id.rl_about);
        waitFor(() -> !MainService.appActivities.contains(about));
        about.findViewById(R.id.iv_phone).performClick();
        Intent call = org.robolectric.Shadows.shadowOf(about).getNextStartedActivity();
        // The phone icon dials the number the server gave, as a tel: URI.
        assertEquals("tel:010-88886666", call.getDataString());
        about.findViewById(R.id.versioncheckcell).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本 2.0", org.robolectric.Shadows.shadowOf(offer).getTitle().toString());
        // Accepting the offer starts a view of the published download link, which is checked
        // against the data of the next started intent.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("http://127.0.0.1:18765/download/jianbuzou-2.0.apk", waitForNextStarted(about).getDataString());
    }

    private static void screen(String action) throws Exception {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action));
        waitFor(() -> true);
    }

    @Test
    public void stepCountingSwitchesToThePhoneAfterTheShakeTestAndBack() throws Exception {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // Robolectric's sensor manager lists no sensors until one is added, so without this the
        // app would find no accelerometer for the shake test.
        org.robolectric.Shadows.shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        HomeActivity home = startLoggedIn("walker", "secret1");
        View tab = myselfTab(home);
        tab.findViewById(R.id.rl_bind_pedo).performClick();
        // This instruction dialog shows that the shake test is waiting for the screen to go off.
        waitFor(() -> dialogTexts().contains("【关闭屏幕】-【摇一摇手机】"));
        screen(Intent.ACTION_SCREEN_OFF);
        // The shake is sent between the screen-off and screen-on broadcasts, which is the order
        // the app's screen-off counting check expects.
        org.robolectric.Shadows.shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), new float[] { 3f, 9f, 1f }).build());
        screen(Intent.ACTION_SCREEN_ON);
        waitFor(() -> dialogTexts().contains("赞，手机支持关屏计步！"));
        ShadowDialog.getLatestDialog().findViewById(R.id.base_dialog_ok).performClick();
        // Confirming the success dialog switches counting to the phone. The label changes, pedflag
        // becomes 2, support type 1 is kept in preferences, and the server's device becomes DS101.
        waitFor(() -> "换回计步器计步".equals(((TextView) tab.findViewById(R.id.tv_bind_pedo)).getText().toString()));
        assertEquals(2, UserUtils.getUserPedflag());
        assertEquals(1, com.lorrero.jianbuzou.home.util.SPUtils.get(home, "supportDevice", "supportType", 0)); // the test's result is kept
        assertEquals("DS101", server.part(MorePart.class).devices("walker").get(0).devicename);

        // and back to the pedometer: the row ignores taps within 1.5 s of the last one
        Thread.sleep(1600);
        // The 1600 ms sleep above is longer than the guard, so this tap is taken.
        tab.findViewById(R.id.rl_bind_pedo).performClick();
        waitFor(() -> "使用APP计步".equals(((TextView) tab.findViewById(R.id.tv_bind_pedo)).getText().toString()));
        // Back on the pedometer, pedflag returns to 1 and the server's device becomes TW000.
        assertEquals(1, UserUtils.getUserPedflag());
        assertEquals("TW000", server.part(MorePart.class).devices("walker").get(0).devicename);
    }
}
