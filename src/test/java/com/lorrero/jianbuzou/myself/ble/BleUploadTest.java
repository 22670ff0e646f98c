package com.lorrero.jianbuzou.myself.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.lorrero.jianbuzou.AppTestBase;
import com.lorrero.jianbuzou.R;
import com.lorrero.jianbuzou.home.HomeActivity;
import com.lorrero.jianbuzou.util.Config;

import stubdevices.BlePedometer;
import stubserver.BleDevicePart;

public class BleUploadTest extends AppTestBase {

    /** The system's part in bindService: the app's Bluetooth service, created and handing out its binder. */
    private static void bluetoothServiceAvailable() {
        BluetoothLeService service = Robolectric.buildService(BluetoothLeService.class).create().get();
        Intent bind = new Intent(RuntimeEnvironment.getApplication(), BluetoothLeService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), BluetoothLeService.class), service.onBind(bind));
    }

    private BLEUploadActivity scan(HomeActivity home) throws Exception {
        bluetoothServiceAvailable();
        BLEUploadActivity ble = follow(new Intent(home, BLEUploadActivity.class));
        ble.findViewById(R.id.activity_ble_scan_lv).performClick();
        return ble;
    }

    @Test
    public void pedometerUploadsItsHoursAndTakesTheServerClock() throws Exception {
        HomeActivity home = startLoggedIn("walker", "secret1");
        BlePedometer pedometer = new BlePedometer("C4:BE:84:00:12:34",
                new byte[] { 0x12, 0x34, 0x56, 0x78, (byte) 0x9A, (byte) 0xBC, (byte) 0xDE, 0x01, 0x23 });
        BleDevicePart part = server.part(BleDevicePart.class);
        part.bindPedometer(pedometer.serialNumber(), "walker");
        Calendar clock = Calendar.getInstance();
        clock.add(Calendar.MINUTE, -5);
        pedometer.setClock(clock);
        Calendar hour = (Calendar) clock.clone();
        hour.set(Calendar.MINUTE, 0);
        hour.set(Calendar.SECOND, 0);
        pedometer.record(hour, 1200, 800, 1000);
        pedometer.inRange();

        BLEUploadActivity ble = scan(home);
        assertTrue(pedometer.advertise());
        String walkdate = String.format("%1$tY%1$tm%1$td", hour);
        waitFor(() -> part.days("walker").containsKey(walkdate));
        assertEquals(1200, part.days("walker").get(walkdate).get("stepNumber").getAsInt());
        waitFor(() -> Math.abs(pedometer.clock().getTimeInMillis() - System.currentTimeMillis()) < 30000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7)); // the count-down to the steps page
        Intent next = shadowOf(ble).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, Config.FORWARD);
    }
}
