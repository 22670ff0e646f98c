/*
 * Stand-in for a USB glucose meter, answering the frames the app sends:
 * 55 | command | length (2 bytes, low first) | data | check (command + length + data, low byte).
 * It keeps the readings a run gives it (14 bytes each: time, then mmol/L x 10, low byte first)
 * and a clock the app can set.
 */
package stubdevices;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class UsbGlucoseMeter extends UsbStandIn {

    private final byte[] serial;
    private final List<int[]> readings = new ArrayList<int[]>();
    private volatile long clockSkew;
    /** The commands the app sent, in order. */
    public final List<Integer> commands = new ArrayList<Integer>();

    public UsbGlucoseMeter(byte[] serial) {
        super("SW glucose meter");
        this.serial = serial;
    }

    /** The serial the app reads from it: each byte as three digits. */
    public String serial() {
        StringBuilder sb = new StringBuilder();
        for (byte b : serial) {
            sb.append(String.format("%03d", b & 0xFF));
        }
        return sb.toString();
    }

    /** A reading in tenths of mmol/L, taken minutesAgo minutes ago. */
    public UsbGlucoseMeter reading(int tenths, int minutesAgo) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MINUTE, -minutesAgo);
        readings.add(new int[] { c.get(Calendar.YEAR) - 2000, c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), tenths });
        return this;
    }

    public UsbGlucoseMeter clockOff(long millis) {
        clockSkew = millis;
        return this;
    }

    public long clock() {
        return System.currentTimeMillis() + clockSkew;
    }

    @Override
    protected byte[] readRequest(InputStream in) throws IOException {
        int b;
        while ((b = in.read()) >= 0 && b != 0x55) {
        }
        if (b < 0) {
            return null;
        }
        int id = in.read();
        int len = in.read() | in.read() << 8;
        byte[] request = new byte[len + 1];
        request[0] = (byte) id;
        for (int i = 0; i < len; i++) {
            request[1 + i] = (byte) in.read();
        }
        in.read(); // check
        return request;
    }

    @Override
    protected synchronized byte[][] answer(byte[] request) {
        int id = request[0] & 0xFF;
        commands.add(id);
        switch (id) {
        case 18: { // model, version, first use, serial
            byte[] p = new byte[26];
            System.arraycopy("SW500".getBytes(), 0, p, 5, 5);
            p[11] = 1;
            p[12] = '0';
            p[13] = '2';
            p[14] = 24;
            p[15] = 5;
            p[16] = 20;
            System.arraycopy(serial, 0, p, 18, 8);
            return frame(id, p);
        }
        case 22: { // all readings
            byte[] p = new byte[9 + readings.size() * 14];
            p[0] = (byte) readings.size();
            p[1] = (byte) (readings.size() >> 8);
            for (int i = 0; i < readings.size(); i++) {
                int[] r = readings.get(i);
                int at = 9 + i * 14;
                for (int k = 0; k < 5; k++) {
                    p[at + k] = (byte) r[k];
                }
                p[at + 5] = (byte) r[5];
                p[at + 6] = (byte) (r[5] >> 8);
            }
            return frame(id, p);
        }
        case 36: { // clock
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(clock());
            return frame(id, new byte[] { (byte) (c.get(Calendar.YEAR) - 2000), (byte) (c.get(Calendar.MONTH) + 1),
                    (byte) c.get(Calendar.DATE), (byte) c.get(Calendar.HOUR_OF_DAY), (byte) c.get(Calendar.MINUTE),
                    (byte) c.get(Calendar.SECOND) });
        }
        case 32: { // set the clock
            Calendar c = Calendar.getInstance();
            c.set(2000 + request[1], request[2] - 1, request[3], request[4], request[5], request[6]);
            clockSkew = c.getTimeInMillis() - System.currentTimeMillis();
            return frame(id, new byte[] { 0 });
        }
        default:
            return frame(id, new byte[] { 0 });
        }
    }

    private static byte[][] frame(int id, byte[] payload) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x55);
        out.write(id);
        out.write(payload.length);
        out.write(payload.length >> 8);
        int sum = id + (payload.length & 0xFF) + (payload.length >> 8);
        for (byte b : payload) {
            out.write(b);
            sum += b & 0xFF;
        }
        out.write(sum);
        return new byte[][] { out.toByteArray() };
    }
}
