package com.lorrero.jianbuzou.myself.otg;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.lorrero.jianbuzou.AppTestBase;
import com.lorrero.jianbuzou.R;
import com.lorrero.jianbuzou.home.HomeActivity;
import com.lorrero.jianbuzou.home.tabfragment.MyselfFragment;
import com.lorrero.jianbuzou.logic.MainService;

import stubdevices.UsbStandIn;

/** A phone with USB devices plugged in over OTG: the upload screens they open and the app state they leave. */
@Config(shadows = { UsbStandIn.RecordingUsbManager.class, UsbStandIn.PacketUsbRequest.class })
public abstract class OtgTestBase extends AppTestBase {

    // This is the default zone before the test, put back in back().
    private TimeZone zone;
    private final java.util.Map<java.lang.reflect.Field, Object> config = new java.util.HashMap<java.lang.reflect.Field, Object>();

    /** The phone and its devices keep Beijing time, as the app's clock setting takes it. */
    @Before
    public void inBeijing() throws Exception {
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
        // the upload and settings screens leave the device and binding state in Config, which outlives a test's app
        for (java.lang.reflect.Field f : com.lorrero.jianbuzou.util.Config.class.getDeclaredFields()) {
            // Only static fields that are not final can be written back by reflection.
            if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && !java.lang.reflect.Modifier.isFinal(f.getModifiers())) {
                f.setAccessible(true);
                // The field's reference is kept, not a copy of the object it points to.
                config.put(f, f.get(null));
            }
        }
    }

    @After
    public void back() throws Exception {
        TimeZone.setDefault(zone);
        for (java.util.Map.Entry<java.lang.reflect.Field, Object> e : config.entrySet()) {
            e.getKey().set(null, e.getValue());
        }
        // the system destroys a finished screen; the upload screens stop their timers and serial threads then
        for (ActivityController<?> c : opened) {
            // Destroying a screen goes through pause and stop first, as the system does.
            c.pause().stop().destroy();
        }
        opened.clear();
        // the requests the login queued (the friend list) finish before the next test's app starts
        java.lang.reflect.Field worker = MainService.class.getDeclaredField("worker");
        worker.setAccessible(true);
        ((java.util.concurrent.ExecutorService) worker.get(null)).submit(() -> { }).get();
        // This runs the main-thread callbacks those requests posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

    /** Brings up the upload screen an intent names, as follow() does, to be destroyed after the test. */
    protected Activity open(Intent intent) throws Exception {
        ActivityController<? extends Activity> c = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        opened.add(c);
        return c.get();
    }

    /** Runs the main looper, its clock moving on, until the condition holds. */
    protected static void runUntil(Callable<Boolean> condition, long millis) throws Exception {
        // The deadline is wall time. Each round moves the looper clock 10 ms and sleeps 2 ms so
        // device and worker threads can progress.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.call()) {
                return;
            }
            Thread.sleep(2);
        }
        // The condition is checked once more after the deadline, so a late change still passes.
        assertTrue("timed out waiting", condition.call());
    }

    protected static Intent next(final Activity a, long millis) throws Exception {
        final Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so it is kept in the array, which
        // the lambda can assign to.
        runUntil(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null, millis);
        return next[0];
    }

    /** The device plugged in, the 我的 tab's OTG upload row tapped: the upload screen the guide opens. */
    protected Activity fromOtgRow(HomeActivity home, UsbStandIn device) throws Exception {
        device.attach();
        myselfTab(home).findViewById(R.id.rl_otg_upload).performClick();
        Activity guide = follow(waitForNextStarted(home));
        // The guide opens the upload screen once it finds the plugged-in device.
        return open(next(guide, 5000));
    }

    /** The 我的 tab opened: its view. */
    protected static View myselfTab(HomeActivity home) throws Exception {
        home.findViewById(R.id.tab_myself).performClick();
        // The fragment switch is committed later, not by the click itself.
        waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.home_content) instanceof MyselfFragment);
        return home.getSupportFragmentManager().findFragmentById(R.id.home_content).getView();
    }

    /** After an upload the app restarts at the launcher, which opens the main screen. */
    protected static HomeActivity home(Activity upload) throws Exception {
        // An upload can take up to a minute before it starts the launcher.
        Activity start = follow(next(upload, 60000));
        return (HomeActivity) follow(waitForNextStarted(start));
    }
}
