/*
 * Stand-in for the app's Bluetooth LE pedometer (type TW, service 01021525-0138-4968-bd13-824f74be866c),
 * which can't be had here. It answers the commands the app writes (1A cmd len payload check) as the
 * app's protocol code reads them: the reply code is cmd+1, sent in 20-byte notifications whose byte 4
 * counts the frames still to come and whose bytes 5..19 carry the next 15 data bytes. It holds what a
 * run gives it: its model, firmware version, serial, settings, clock and hourly step records, and
 * keeps what the app writes to it (settings, clock, name, recipe).
 */
package stubdevices;

import java.util.Calendar;
import java.util.TreeMap;
import java.util.UUID;

public class BlePedometer extends BleStandIn {

    public static final UUID SERVICE = UUID.fromString("01021525-0138-4968-bd13-824f74be866c");

    public String model = "TW733";
    public int version = 3;
    /** The 9 serial bytes; the app reads them as hex after "068000" and expects its hex tail in the name. */
    public final byte[] serial;
    public int battery = 80;
    public int weight = 60;
    public int stepWidth = 70;
    public int recipeSwitch = 0;
    public int goal = 10000;
    /** Morning and evening windows as the device keeps them: each end hour is the hour after the last (06:00-09:00 is hours 6 to 8). */
    public int morningBegin = 6;
    public int morningEnd = 9;
    public int morningAim = 3000;
    public int eveningBegin = 18;
    public int eveningEnd = 21;
    public int eveningAim = 4000;
    public int sensitivity = 3;
    public int mode = 0;
    /** The recipe held, as 0x3D answers it and 0x3E writes it: number (2 bytes), task count, then per task start hour, end hour, steps (3 bytes). */
    public final int[] recipe = new int[60];
    /** The device clock runs this far from the phone's. */
    private long clockOffset;
    /** "yyyyMMddHH" -> {total, perfect, effective} steps of that hour. */
    private final TreeMap<String, int[]> hours = new TreeMap<String, int[]>();

    public BlePedometer(String address, byte[] serial) {
        super(address, nameFor(serial), SERVICE);
        this.serial = serial;
    }

    /** The name such a device advertises: "TW" and the hex of serial bytes 1..8. */
    private static String nameFor(byte[] serial) {
        StringBuilder sb = new StringBuilder("TW");
        for (int i = 1; i < serial.length; i++) {
            sb.append(String.format("%02X", serial[i] & 0xFF));
        }
        return sb.toString();
    }

    /** The serial the app makes of this device's serial bytes. */
    public String serialNumber() {
        return "068000" + hex(serial);
    }

    /** The device's clock, now. */
    public Calendar clock() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis() + clockOffset);
        return c;
    }

    public void setClock(Calendar time) {
        clockOffset = time.getTimeInMillis() - System.currentTimeMillis();
    }

    /** Steps the device counted in the hour starting at time. */
    public void record(Calendar time, int total, int perfect, int effective) {
        hours.put(key(time.get(Calendar.YEAR), time.get(Calendar.MONTH) + 1, time.get(Calendar.DAY_OF_MONTH),
                time.get(Calendar.HOUR_OF_DAY)), new int[] { total, perfect, effective });
    }

    private static String key(int year, int month, int day, int hour) {
        return String.format("%04d%02d%02d%02d", year, month, day, hour);
    }

    @Override
    protected void receive(UUID uuid, byte[] v) {
        if (CONFIG_WRITE.equals(uuid) && (v[0] & 0xFF) != 0x1A) { // a new name, in ASCII
            name = new String(v);
            return;
        }
        int cmd = v[1] & 0xFF;
        int[] p = new int[Math.max(0, v.length - 4)];
        for (int i = 0; i < p.length; i++) {
            p[i] = v[3 + i] & 0xFF;
        }
        switch (cmd) {
        case 0x12: { // model and firmware version
            int[] d = new int[8];
            for (int i = 0; i < model.length() && i < 7; i++) {
                d[i] = model.charAt(i);
            }
            d[7] = version;
            answer(0x13, d, 1);
            break;
        }
        case 0x22: // battery
            answer(0x23, new int[] { battery }, 1);
            break;
        case 0x60: { // serial: frame bytes 11..19
            int[] d = new int[15];
            for (int i = 0; i < serial.length; i++) {
                d[6 + i] = serial[i] & 0xFF;
            }
            answer(0x61, d, 1);
            break;
        }
        case 0x30: // settings
            answer(0x31, settings(), 1);
            break;
        case 0x32: // new settings, laid out as the 0x31 answer
            int aim = version > 3 ? 3 : 2;
            int i = 0;
            weight = p[i++];
            stepWidth = p[i++];
            recipeSwitch = p[i++];
            goal = p[i++] * 1000;
            morningBegin = p[i++];
            morningEnd = p[i++];
            morningAim = number(p, i, aim);
            i += aim;
            eveningBegin = p[i++];
            eveningEnd = p[i++];
            eveningAim = number(p, i, aim);
            i += aim;
            sensitivity = p[i];
            answer(0x33, new int[0], 1);
            break;
        case 0x34: // mode
            answer(0x35, new int[] { mode }, 1);
            break;
        case 0x36:
            mode = p[0];
            answer(0x37, new int[0], 1);
            break;
        case 0xF0: { // clock
            Calendar c = clock();
            answer(0xF1, new int[] { c.get(Calendar.YEAR) - 2000, c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                    c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND) }, 1);
            break;
        }
        case 0xF2: { // set the clock
            Calendar c = Calendar.getInstance();
            c.clear();
            c.set(2000 + p[0], p[1] - 1, p[2], p[3], p[4], p[5]);
            setClock(c);
            answer(0xF3, new int[0], 1);
            break;
        }
        case 0x3C: // the recipe on the device
            answer(0x3D, recipe, 4);
            break;
        case 0x3E: // a new recipe in 4 frames: 00, frames still to come, 15 data bytes
            for (int k = 0; k < 15; k++) {
                recipe[(3 - p[1]) * 15 + k] = v[5 + k] & 0xFF;
            }
            if (p[1] == 0) {
                answer(0x3F, new int[0], 1);
            }
            break;
        case 0x52: // a day: its date, or zeros when nothing was counted that day
            answer(0x53, hours.subMap(key(2000 + p[0], p[1], p[2], 0), key(2000 + p[0], p[1], p[2], 99)).isEmpty()
                    ? new int[0] : dated(new int[24], p[0], p[1], p[2]), 3);
            break;
        case 0x50: // an hour (hour 24 is the next day's first)
            answer(0x51, hour(p[0], p[1], p[2], p[3]), 3);
            break;
        case 0x54: { // the hour going on now ends the reading
            Calendar c = clock();
            answer(0x55, hour(c.get(Calendar.YEAR) - 2000, c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                    c.get(Calendar.HOUR_OF_DAY)), 3);
            break;
        }
        default: // 0x24 disconnect and what this model doesn't know: no answer
            break;
        }
    }

    /** 0x31 data: weight, step width, recipe switch, goal/1000, morning hours and aim, evening hours and aim, sensitivity. */
    private int[] settings() {
        int aim = version > 3 ? 3 : 2;
        int[] d = new int[9 + 2 * aim];
        int i = 0;
        d[i++] = weight;
        d[i++] = stepWidth;
        d[i++] = recipeSwitch;
        d[i++] = goal / 1000;
        d[i++] = morningBegin;
        d[i++] = morningEnd;
        i = put(d, i, morningAim, aim);
        d[i++] = eveningBegin;
        d[i++] = eveningEnd;
        i = put(d, i, eveningAim, aim);
        d[i] = sensitivity;
        return d;
    }

    /**
     * An hour packet: total steps (data 0..2), date (11..13, zeros when nothing was counted), perfect
     * (14..16) and effective (17..19) steps, hour (20), and 2 at 42 when no later hour of the day has steps.
     */
    private int[] hour(int year, int month, int day, int hour) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(2000 + year, month - 1, day, hour, 0);
        String k = key(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY));
        int[] d = new int[45];
        int[] steps = hours.get(k);
        if (steps != null) {
            put(d, 0, steps[0], 3);
            dated(d, c.get(Calendar.YEAR) - 2000, c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
            put(d, 14, steps[1], 3);
            put(d, 17, steps[2], 3);
        }
        d[20] = c.get(Calendar.HOUR_OF_DAY);
        String later = hours.higherKey(k);
        if (later == null || !later.startsWith(k.substring(0, 8))) {
            d[42] = 2;
        }
        return d;
    }

    private static int[] dated(int[] d, int year, int month, int day) {
        d[11] = year;
        d[12] = month;
        d[13] = day;
        return d;
    }

    private static int put(int[] d, int at, int value, int length) {
        for (int i = length - 1; i >= 0; i--) {
            d[at + i] = value & 0xFF;
            value >>= 8;
        }
        return at + length;
    }

    private static int number(int[] p, int at, int length) {
        int value = 0;
        for (int i = 0; i < length; i++) {
            value = value * 256 + p[at + i];
        }
        return value;
    }

    /** Sends the answer in frames of 15 data bytes; byte 4 counts the frames still to come. */
    private void answer(int code, int[] data, int frames) {
        for (int f = 0; f < frames; f++) {
            byte[] frame = new byte[20];
            frame[0] = 0x1A;
            frame[1] = (byte) code;
            frame[2] = 15;
            frame[4] = (byte) (frames - 1 - f);
            for (int i = 0; i < 15; i++) {
                int at = f * 15 + i;
                frame[5 + i] = (byte) (at < data.length ? data[at] : 0);
            }
            notifyApp(frame);
        }
    }
}
