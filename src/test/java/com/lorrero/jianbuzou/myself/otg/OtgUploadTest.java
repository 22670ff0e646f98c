package com.lorrero.jianbuzou.myself.otg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.TreeMap;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.annotation.Config;

import android.app.Activity;
import android.content.Intent;
import android.hardware.usb.UsbManager;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.lorrero.jianbuzou.AppTestBase;
import com.lorrero.jianbuzou.home.HomeActivity;

import stubdevices.UsbPedometer;
import stubdevices.UsbStandIn;
import stubserver.BleDevicePart;

@Config(shadows = UsbStandIn.RecordingUsbManager.class)
public class OtgUploadTest extends AppTestBase {

    /** Runs the main looper, its clock moving on, until the condition holds. */
    private static void runUntil(Callable<Boolean> condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.call()) {
                return;
            }
            Thread.sleep(2);
        }
        assertTrue("timed out waiting", condition.call());
    }

    /** The screen the system opens when the device is plugged in, and the upload screen it opens. */
    private static Activity plugIn(UsbStandIn device) throws Exception {
        device.attach();
        Intent attached = new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        attached.setClassName("com.lorrero.jianbuzou", UpdateDataActivity.class.getName());
        attached.putExtra(UsbManager.EXTRA_DEVICE, device.device());
        Activity guide = follow(attached);
        return follow(shadowOf(guide).getNextStartedActivity());
    }

    private static Intent next(final Activity a, long millis) throws Exception {
        final Intent[] next = new Intent[1];
        runUntil(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null, millis);
        return next[0];
    }

    @Test
    public void pedometerRecordsUploadAndClockIsSet() throws Exception {
        startLoggedIn("walker", "secret1");
        UsbPedometer pedometer = new UsbPedometer(new byte[] { 1, 2, 3, 4, 5, 6 }, new byte[] { 9, 8, 7, 6, 5, 4 })
                .day(0, 5432, 3800, 61, 210).day(1, 10234, 7100, 95, 400).hour(1, 1200, 840).hour(2, 800, 560)
                .clockOff(-3 * 60 * 1000);
        server.part(BleDevicePart.class).bindPedometer(pedometer.serial(), "walker");

        Activity upload = plugIn(pedometer);
        assertTrue(upload instanceof UploadActivity);
        Activity start = follow(next(upload, 20000));
        assertTrue(follow(waitForNextStarted(start)) instanceof HomeActivity);

        TreeMap<String, JsonObject> days = server.part(BleDevicePart.class).days("walker");
        assertEquals(2, days.size());
        assertEquals(5432, days.lastEntry().getValue().get("stepNumber").getAsInt());
        assertEquals(10234, days.firstEntry().getValue().get("stepNumber").getAsInt());
        assertTrue(Math.abs(pedometer.clock() - System.currentTimeMillis()) < 60000);
    }
}
