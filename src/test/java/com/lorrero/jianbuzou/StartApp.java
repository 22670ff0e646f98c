package com.lorrero.jianbuzou;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.lorrero.jianbuzou.view.login.LoginActivity;

/**
 * The README's start command (not part of the test run): plays the host's part. It starts the
 * replacement server, creates the app from the manifest, starts the launcher, follows each
 * activity that the app starts and prints each screen with the texts it shows. With
 * -Dstart.user and -Dstart.password, that account is stored on the server and typed into the
 * login screen.
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        String user = System.getProperty("start.user");
        String password = System.getProperty("start.password");
        // The account is stored only when both properties are given.
        if (user != null && password != null) {
            server.addAccount(user, password, "13800000000");
        }
        Activity screen = Robolectric.buildActivity(LorreroAndroidActivity.class).setup().get();
        // At most 10 screens are followed, so screens that keep starting one another cannot run
        // forever.
        for (int i = 0; i < 10 && screen != null; i++) {
            print(screen);
            if (screen instanceof LoginActivity && user != null) {
                ((EditText) screen.findViewById(R.id.et_username)).setText(user);
                ((EditText) screen.findViewById(R.id.et_password)).setText(password);
                screen.findViewById(R.id.btn_login).performClick();
                // Clearing user means the credentials are typed only once, even if login comes up
                // again.
                user = null;
            }
            Intent next = null;
            // Each screen gets 5000 ms. A screen that starts nothing within that time ends the
            // run, after any dialog's texts are printed.
            long end = System.currentTimeMillis() + 5000;
            while (next == null && System.currentTimeMillis() < end) {
                shadowOf(android.os.Looper.getMainLooper()).idle();
                next = shadowOf(screen).getNextStartedActivity();
                Thread.sleep(20);
            }
            if (next == null) {
                if (!dialogTexts().isEmpty()) {
                    System.out.println("[dialog] " + dialogTexts());
                }
                break;
            }
            screen = follow(next);
        }
    }

    private static void print(Activity screen) {
        // Idling first lets pending posted work update the views before their texts are printed.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        System.out.println("[screen] " + screen.getClass().getSimpleName() + " "
                + texts(screen.getWindow().getDecorView()));
    }
}
