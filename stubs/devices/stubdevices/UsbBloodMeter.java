/*
 * Stand-in for a USB blood-pressure meter with two users, answering the frames the app sends:
 * AA | command | length | data | check (command + length + data, low byte); the answer has the
 * same command and its data start with a status byte. It keeps the readings a run gives each user
 * (18 bytes each, the time in BCD), sent several to a frame, and a BCD clock the app can set.
 */
package stubdevices;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class UsbBloodMeter extends UsbStandIn {

    private static final int PER_FRAME = 3;

    private final byte[] serial;
    private final List<List<int[]>> users = new ArrayList<List<int[]>>();
    private volatile long clockSkew;
    /** The commands the app sent, in order. */
    public final List<Integer> commands = new ArrayList<Integer>();

    public UsbBloodMeter(byte[] serial) {
        super("PW blood pressure meter");
        this.serial = serial;
        users.add(new ArrayList<int[]>());
        users.add(new ArrayList<int[]>());
    }

    /** The serial the app reads from it: each byte as three digits. */
    public String serial() {
        StringBuilder sb = new StringBuilder();
        for (byte b : serial) {
            sb.append(String.format("%03d", b & 0xFF));
        }
        return sb.toString();
    }

    /** A reading of user 1 or 2, taken minutesAgo minutes ago. */
    public UsbBloodMeter reading(int user, int systolic, int diastolic, int pulse, int minutesAgo) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MINUTE, -minutesAgo);
        users.get(user - 1).add(new int[] { systolic, diastolic, pulse, c.get(Calendar.YEAR) - 2000,
                c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE) });
        return this;
    }

    public UsbBloodMeter clockOff(long millis) {
        clockSkew = millis;
        return this;
    }

    public long clock() {
        return System.currentTimeMillis() + clockSkew;
    }

    @Override
    protected byte[] readRequest(InputStream in) throws IOException {
        int b;
        while ((b = in.read()) >= 0 && b != 0xAA) {
        }
        if (b < 0) {
            return null;
        }
        int id = in.read();
        int len = in.read();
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
        case 96: { // serial
            byte[] p = new byte[10];
            System.arraycopy(serial, 0, p, 2, 8);
            return new byte[][] { frame(id, p) };
        }
        case 18: { // model and first use
            byte[] p = new byte[18];
            System.arraycopy("PW700".getBytes(), 0, p, 6, 5);
            p[15] = 24;
            p[16] = 3;
            p[17] = 1;
            return new byte[][] { frame(id, p) };
        }
        case 128: // record counts of both users
            return new byte[][] { frame(id, new byte[] { 0, (byte) users.get(0).size(), (byte) users.get(0).size(),
                    (byte) users.get(1).size(), (byte) users.get(1).size() }) };
        case 24:
        case 25:
            return records(id, users.get(id - 24));
        case 6: { // clock, BCD
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(clock());
            return new byte[][] { frame(id, new byte[] { 0, (byte) bcd(c.get(Calendar.YEAR) - 2000),
                    (byte) bcd(c.get(Calendar.MONTH) + 1), (byte) bcd(c.get(Calendar.DATE)),
                    (byte) bcd(c.get(Calendar.HOUR_OF_DAY)), (byte) bcd(c.get(Calendar.MINUTE)),
                    (byte) bcd(c.get(Calendar.SECOND)) }) };
        }
        case 7: { // set the clock
            Calendar c = Calendar.getInstance();
            c.set(2000 + fromBcd(request[1] & 0xFF), fromBcd(request[2] & 0xFF) - 1, fromBcd(request[3] & 0xFF),
                    fromBcd(request[4] & 0xFF), fromBcd(request[5] & 0xFF), fromBcd(request[6] & 0xFF));
            clockSkew = c.getTimeInMillis() - System.currentTimeMillis();
            return new byte[][] { frame(id, new byte[] { 0 }) };
        }
        default: // 32 ready, 4 connected
            return new byte[][] { frame(id, new byte[] { 0 }) };
        }
    }

    private static byte[][] records(int id, List<int[]> list) {
        List<byte[]> frames = new ArrayList<byte[]>();
        for (int from = 0; from < list.size(); from += PER_FRAME) {
            int n = Math.min(PER_FRAME, list.size() - from);
            byte[] p = new byte[1 + n * 18];
            for (int i = 0; i < n; i++) {
                int[] r = list.get(from + i);
                int at = 1 + i * 18;
                p[at] = (byte) (from + i + 1);
                p[at + 1] = (byte) r[0];
                p[at + 2] = (byte) r[1];
                p[at + 3] = (byte) r[2];
                for (int k = 0; k < 5; k++) {
                    p[at + 5 + k] = (byte) bcd(r[3 + k]);
                }
            }
            frames.add(frame(id, p));
        }
        if (frames.isEmpty()) {
            frames.add(frame(id, new byte[] { 0 }));
        }
        return frames.toArray(new byte[0][]);
    }

    private static byte[] frame(int id, byte[] payload) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0xAA);
        out.write(id);
        out.write(payload.length);
        int sum = id + payload.length;
        for (byte b : payload) {
            out.write(b);
            sum += b & 0xFF;
        }
        out.write(sum);
        return out.toByteArray();
    }
}
