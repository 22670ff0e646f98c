/*
 * Robolectric tests that launch LorreroAndroidActivity and use the login screen through its views,
 * with accounts held by the base class's server. Started intents are checked by class name and
 * then turned into running activities with follow, and asynchronous results are awaited with
 * waitFor. One test checks the app-wide receivers for USB and Bluetooth disconnects through the
 * events they post on EventBus.
 */
package com.lorrero.jianbuzou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Context;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.content.Intent;
import android.widget.EditText;

import com.lorrero.jianbuzou.db.SaveLogin;
import com.lorrero.jianbuzou.entity.LoginUser;
import com.lorrero.jianbuzou.myself.ble.utils.SensorShakeUtil;
import com.lorrero.jianbuzou.myself.pojo.ConnectStatusEvent;
import com.lorrero.jianbuzou.util.Config;

import de.greenrobot.event.EventBus;
import com.lorrero.jianbuzou.home.HomeActivity;
import com.lorrero.jianbuzou.view.login.LoginActivity;
import com.lorrero.jianbuzou.view.login.PhoneBookMacthActivity;

/** The start (launcher, saved user) and logging in, reached as a user reaches them. */
public class StartAndLoginTest extends AppTestBase {

    /**
     * Public with a public onEvent because EventBus in the de.greenrobot package finds handlers by
     * that method name; events are kept in arrival order.
     */
    public static class EventRecorder {
        final java.util.List<ConnectStatusEvent> events = new java.util.ArrayList<ConnectStatusEvent>();

        public void onEvent(ConnectStatusEvent e) {
            events.add(e);
        }
    }

    /**
     * Launches the entry activity with no saved user and follows it to the login screen.
     */
    private LoginActivity openLoginFromStart() throws Exception {
        // setup() drives the activity through create, start and resume.
        LorreroAndroidActivity start = Robolectric.buildActivity(LorreroAndroidActivity.class).setup().get();
        Intent next = waitForNextStarted(start);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The launcher must finish once it has handed over.
        assertTrue(start.isFinishing());
        return follow(next);
    }

    /**
     * Types into both fields and clicks, so the screen's own field checks run as they would for a
     * user.
     */
    private void typeAndLogin(LoginActivity login, String username, String password) {
        ((EditText) login.findViewById(R.id.et_username)).setText(username);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void startWithoutSavedUserOpensLogin() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof LorreroApplication);
        openLoginFromStart();
    }

    @Test
    public void startWatchesUsbAndBleDisconnects() throws Exception {
        EventRecorder subscriber = new EventRecorder();
        java.util.List<ConnectStatusEvent> events = subscriber.events;
        EventBus.getDefault().register(subscriber);
        try {
            // The connected state is set first so each broadcast has something to clear.
            Config.TWOTGConnected = true;
            LorreroApplication.otgSerial = "TW0001";
            Context ctx = RuntimeEnvironment.getApplication();
            ctx.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED));
            SensorShakeUtil.mConnected = true;
            ctx.sendBroadcast(new Intent("com.lorrero.jianbuzou.view.setting.ble.ACTION_GATT_DISCONNECTED"));
            // Idling the main looper delivers both broadcasts to the receivers the app registered.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(!Config.TWOTGConnected && !SensorShakeUtil.mConnected);
            assertEquals("", LorreroApplication.otgSerial);
            // USB detach must post type 0 and the GATT disconnect type 1, in that order.
            assertEquals(2, events.size());
            assertEquals(0, events.get(0).getType());
            assertEquals(1, events.get(1).getType());
        } finally {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    @Test
    public void loginReachesHomeAndNextStartLogsInStraightAway() throws Exception {
        server.addAccount("walker", "secret1", "13800000001").city = "北京";
        LoginActivity login = openLoginFromStart();
        typeAndLogin(login, "walker", "secret1");
        // first login on this phone: the contact matching comes first, and skipping it goes home
        Intent match = waitForNextStarted(login);
        assertEquals(PhoneBookMacthActivity.class.getName(), match.getComponent().getClassName());
        PhoneBookMacthActivity book = follow(match);
        book.findViewById(R.id.skiptn).performClick();
        Intent home = shadowOf(book).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        follow(home);
        // Skipping leaves the match flag as "no".
        assertEquals("no", SaveLogin.getIsMatch(book));
        // No log line may contain the password.
        assertTrue(org.robolectric.shadows.ShadowLog.getLogs().stream().noneMatch(l -> l.msg.contains("secret1")));

        Context ctx = RuntimeEnvironment.getApplication();
        assertEquals("walker", LoginUser.getInstance(ctx).getUsername());
        // Login must save the username and userState "1", after which the second launch goes
        // straight home.
        assertEquals("1", ctx.getSharedPreferences("userstate.pre", Context.MODE_PRIVATE).getString("userState", ""));

        // the saved user is logged in by the launcher itself
        LorreroAndroidActivity start = Robolectric.buildActivity(LorreroAndroidActivity.class).setup().get();
        assertEquals(HomeActivity.class.getName(), waitForNextStarted(start).getComponent().getClassName());
    }

    @Test
    public void wrongPasswordAndUnknownUserStayOnLogin() throws Exception {
        server.addAccount("walker", "secret1", "13800000001");
        LoginActivity login = openLoginFromStart();
        Context ctx = RuntimeEnvironment.getApplication();

        typeAndLogin(login, "walker", "wrong");
        // Login answers come back asynchronously, so each error dialog is awaited before the next
        // try.
        waitFor(() -> dialogTexts().contains(ctx.getString(R.string.wrongnameorpass)));
        typeAndLogin(login, "nobody", "secret1");
        waitFor(() -> dialogTexts().contains(ctx.getString(R.string.noaccountexist)));
        // Neither failure may start an activity or close the login screen.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertTrue(!login.isFinishing());
    }

    @Test
    public void emptyFieldIsRefusedBeforeAnyRequest() throws Exception {
        LoginActivity login = openLoginFromStart();
        typeAndLogin(login, "", "secret1");
        // An empty username and an empty password each get their own toast, and nothing is
        // started.
        assertEquals(login.getString(R.string.input_username), ShadowToast.getTextOfLatestToast());
        typeAndLogin(login, "walker", "");
        assertEquals(login.getString(R.string.input_password), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
