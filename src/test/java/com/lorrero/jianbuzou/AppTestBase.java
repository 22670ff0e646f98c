package com.lorrero.jianbuzou;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.lorrero.jianbuzou.logic.DayDataService;
import com.lorrero.jianbuzou.logic.MainService;
import com.lorrero.jianbuzou.util.DatabaseHelperUtil;

import stubserver.ReplacementServer;

/** Runs the replacement server once per JVM and gives tests ways to wait for the app's background work. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Assigned anew before every test by startServer.
     */
    protected ReplacementServer server;

    @Before
    public void startServer() throws Exception {
        // This runs before every test, but the server outlives a single test. clear drops the
        // accounts and data an earlier test left.
        server = ReplacementServer.start();
        server.clear();
        // screens of an earlier test's app never reach onDestroy
        MainService.appActivities.clear();
        DayDataService.appActivities.clear();
        // nor leave the app's event bus, which would still deliver to them
        java.lang.reflect.Field bus = de.greenrobot.event.EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        // With the static instance set to null, the next EventBus.getDefault() builds a fresh bus
        // that has no subscribers.
        bus.set(null, null);
        // a new process counts on the phone until a pedometer is chosen (an earlier test's choice stays in ConfigS)
        com.lorrero.jianbuzou.home.step.common.ConfigS.useped = false;
        // the app's database helper is a process-wide singleton, which outlives one test's app
        DatabaseHelperUtil.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase()
                .delete("lorrero_login", null, null);
        // as the system does, the home tab's bind to the app's own step service is answered
        android.app.Application app = RuntimeEnvironment.getApplication();
        // This must be registered before any activity of the test binds, or the bind goes
        // unanswered.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new android.content.ComponentName(app, com.lorrero.jianbuzou.home.step.service.StepService.class),
                Robolectric.buildService(com.lorrero.jianbuzou.home.step.service.StepService.class).create().get().onBind(null));
    }

    /** Runs the main looper until the condition holds (the app's requests run on worker threads). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // The wait gives up after 15000 ms. The final check then fails with "timed out waiting"
        // unless the condition holds by that moment.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // Idling runs the callbacks that worker threads posted to the main thread, so the
            // condition can see their effects.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // The 20 ms pause between rounds gives the worker threads time to progress.
            Thread.sleep(20);
        }
        assertTrue("timed out waiting", condition.call());
    }

    /** Starts an activity and waits until it starts another; returns that intent. */
    protected static Intent waitForNextStarted(final Activity activity) throws Exception {
        final Intent[] next = new Intent[1];
        // A lambda cannot assign a local variable, so the intent it finds is kept in a one-element
        // array.
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Builds the activity that an intent names, as the system would, and brings it up. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Intent intent) throws Exception {
        // The intent must name an explicit component, or getComponent is null and this throws.
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(cls, intent);
        // setup takes the activity through create, start and resume, so it is on screen when
        // returned.
        return c.setup().get();
    }

    /** Every text shown in a view tree. */
    protected static List<String> texts(View v) {
        List<String> out = new ArrayList<String>();
        // Only visible text views are collected, but the children of a hidden group are still
        // walked.
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                out.addAll(texts(g.getChildAt(i)));
            }
        }
        return out;
    }

    /**
     * The start as a user goes through it: the launcher opens login, the account (added to the
     * server with city 北京 if it isn't there) logs in, or the saved user is logged in, contact matching is skipped, and the main
     * screen comes up. Returns the main screen.
     */
    protected com.lorrero.jianbuzou.home.HomeActivity startLoggedIn(String username, String password) throws Exception {
        // The phone number counts existing accounts. With 2 accounts already present it is
        // "1380000" + 1002 = 13800001002.
        if (server.account(username) == null) {
            server.addAccount(username, password, "1380000" + (1000 + server.accounts().size())).city = "北京";
        }
        Activity start = Robolectric.buildActivity(LorreroAndroidActivity.class).setup().get();
        Activity login = follow(waitForNextStarted(start));
        if (login instanceof com.lorrero.jianbuzou.home.HomeActivity) { // a saved user is logged in by the launcher
            return (com.lorrero.jianbuzou.home.HomeActivity) login;
        }
        ((TextView) login.findViewById(R.id.et_username)).setText(username);
        ((TextView) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        Activity next = follow(waitForNextStarted(login));
        // Any screen other than home is taken to be the contact matching that a first login shows.
        if (!(next instanceof com.lorrero.jianbuzou.home.HomeActivity)) {
            next.findViewById(R.id.skiptn).performClick();
            // Skipping starts home at once, so the next intent is read without waiting.
            next = follow(shadowOf(next).getNextStartedActivity());
        }
        return (com.lorrero.jianbuzou.home.HomeActivity) next;
    }

    /** An UploadData body as a device sends it: one day with all its steps in hour 10. */
    protected static com.google.gson.JsonObject upload(String serial, String walkdate, int steps) {
        com.google.gson.JsonObject day = new com.google.gson.JsonObject();
        day.addProperty("walkdate", walkdate);
        day.addProperty("stepNumber", steps);
        day.addProperty("zmrule", "6,7,8#3000;18,19,20,21,22,23#4000");
        day.addProperty("zmstatus", "0,0");
        com.google.gson.JsonObject hour = new com.google.gson.JsonObject();
        hour.addProperty("walkdate", walkdate);
        // This covers hours 0 to 25, 26 keys in all. For 500 steps, hour 10 is
        // "500,35000,500,35000,0,0" and every other hour is "0,0,0,0,0,0".
        for (int i = 0; i < 26; i++) {
            int n = i == 10 ? steps : 0;
            hour.addProperty("hour" + i, n + "," + n * 70 + "," + n + "," + n * 70 + ",0,0");
        }
        com.google.gson.JsonObject body = new com.google.gson.JsonObject();
        body.addProperty("deviceserial", serial);
        body.add("listday", new com.google.gson.JsonArray());
        body.getAsJsonArray("listday").add(day);
        body.add("listhour", new com.google.gson.JsonArray());
        body.getAsJsonArray("listhour").add(hour);
        return body;
    }

    /** What a bound device sends to the server (uploadjbq), as the app's requests do. */
    protected static String post(String command, com.google.gson.JsonObject body) throws Exception {
        // The request goes straight to the server's port, not through the app.
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
                "http://127.0.0.1:" + ReplacementServer.PORT + "/pedometer").openConnection();
        c.setDoOutput(true);
        // Only the body is URL-encoded, and the command is appended as it stands, so it must not
        // contain & or =.
        c.getOutputStream().write(("commond=" + command + "&ReqMessageBody="
                + java.net.URLEncoder.encode(body.toString(), "UTF-8")).getBytes("UTF-8"));
        // readAllBytes needs Java 9 or later. A status of 400 or above makes getInputStream throw
        // instead.
        return new String(c.getInputStream().readAllBytes(), "UTF-8");
    }

    /** Texts of the dialog shown last, or an empty list. */
    protected static List<String> dialogTexts() {
        Dialog d = ShadowDialog.getLatestDialog();
        // A dismissed dialog counts the same as no dialog.
        if (d == null || !d.isShowing()) {
            return new ArrayList<String>();
        }
        return texts(d.getWindow().getDecorView());
    }
}
