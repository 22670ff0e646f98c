/*
 * Stand-in for the app's Bluetooth LE scale (type BW, service 03011525-0138-4968-bd13-824f74be866c),
 * which can't be had here. It answers the commands the app writes (10 cmd len data check) with
 * replies of the same code as the app's protocol code reads them: serial (in two notifications),
 * model, clock and date; each user's weighings not yet taken by a phone (in 20-byte notifications,
 * the first giving the length); and it clears a user's weighings once taken, and sets its clock.
 */
package stubdevices;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TreeMap;
import java.util.UUID;

public class BleScale extends BleStandIn {

    public static final UUID SERVICE = UUID.fromString("03011525-0138-4968-bd13-824f74be866c");

    public String model = "BW202";
    /** The 13 serial bytes; the app reads them as hex. */
    public final byte[] serial;
    public int zone = 8;
    /** year-2000, month, day, hour, minute, second of the scale's clock */
    public final int[] clock = new int[6];
    /** Whether its users may set the clock on the scale. */
    public boolean usersSetTime = true;
    /** user number -> weighings not yet taken by a phone: {year-2000, month, day, hour, minute, weight in 0.1 kg} */
    public final TreeMap<Integer, List<int[]>> weighings = new TreeMap<Integer, List<int[]>>();

    public BleScale(String address, byte[] serial) {
        super(address, "BW" + hex(serial).substring(18), SERVICE);
        this.serial = serial;
        Calendar now = Calendar.getInstance();
        now.add(Calendar.HOUR_OF_DAY, -3);
        clock[0] = now.get(Calendar.YEAR) - 2000;
        clock[1] = now.get(Calendar.MONTH) + 1;
        clock[2] = now.get(Calendar.DAY_OF_MONTH);
        clock[3] = now.get(Calendar.HOUR_OF_DAY);
        clock[4] = now.get(Calendar.MINUTE);
    }

    public String serialNumber() {
        return hex(serial);
    }

    /** User usernum weighed weight (kg) at time. */
    public void weigh(int usernum, Calendar time, double weight) {
        weighings.computeIfAbsent(usernum, u -> new ArrayList<int[]>()).add(new int[] { time.get(Calendar.YEAR) - 2000,
                time.get(Calendar.MONTH) + 1, time.get(Calendar.DAY_OF_MONTH), time.get(Calendar.HOUR_OF_DAY),
                time.get(Calendar.MINUTE), (int) Math.round(weight * 10) });
    }

    @Override
    protected void receive(UUID uuid, byte[] v) {
        int cmd = v[1] & 0xFF;
        int[] p = new int[Math.max(0, v.length - 4)];
        for (int i = 0; i < p.length; i++) {
            p[i] = v[3 + i];
        }
        switch (cmd) {
        case 0x03: // connect
        case 0x21: // disconnect
            reply(cmd, new int[0]);
            break;
        case 0x01: { // serial: 12 bytes, then the last 5
            byte[] all = frame(cmd, toInts(serial));
            byte[] head = new byte[12];
            byte[] tail = new byte[all.length - 12];
            System.arraycopy(all, 0, head, 0, 12);
            System.arraycopy(all, 12, tail, 0, tail.length);
            notifyApp(head);
            notifyApp(tail);
            break;
        }
        case 0x02: {
            int[] d = new int[model.length()];
            for (int i = 0; i < d.length; i++) {
                d[i] = model.charAt(i);
            }
            reply(cmd, d);
            break;
        }
        case 0x0C:
            reply(cmd, new int[] { clock[3], clock[4], clock[5], zone });
            break;
        case 0x0E:
            reply(cmd, new int[] { clock[0], clock[1], clock[2] });
            break;
        case 0x15:
            usersSetTime = p[0] == 0;
            reply(cmd, new int[0]);
            break;
        case 0x0F: // set the date
            clock[0] = p[0];
            clock[1] = p[1];
            clock[2] = p[2];
            reply(cmd, new int[0]);
            break;
        case 0x0D: // set the time and zone
            clock[3] = p[0];
            clock[4] = p[1];
            clock[5] = p[2];
            zone = p[3];
            reply(cmd, new int[0]);
            break;
        case 0x81: // a user's weighings: 10 81 03 user length(2) records… check
            weighingsOf(p[0]);
            break;
        case 0x80: // the phone took them
            weighings.remove(p[0]);
            reply(cmd, new int[] { p[0] });
            break;
        default:
            break;
        }
    }

    private void weighingsOf(int usernum) {
        List<int[]> list = weighings.getOrDefault(usernum, new ArrayList<int[]>());
        byte[] all = new byte[7 + 7 * list.size()];
        all[0] = 0x10;
        all[1] = (byte) 0x81;
        all[2] = 3;
        all[3] = (byte) usernum;
        all[4] = (byte) ((7 * list.size()) >> 8);
        all[5] = (byte) (7 * list.size());
        int at = 6;
        for (int[] w : list) {
            for (int i = 0; i < 5; i++) {
                all[at++] = (byte) w[i];
            }
            all[at++] = (byte) (w[5] >> 8);
            all[at++] = (byte) w[5];
        }
        for (int start = 0; start < all.length; start += 20) {
            byte[] part = new byte[Math.min(20, all.length - start)];
            System.arraycopy(all, start, part, 0, part.length);
            notifyApp(part);
        }
    }

    private void reply(int cmd, int[] data) {
        notifyApp(frame(cmd, data));
    }

    /** 10 cmd len data check, the check being the XOR of the data. */
    private static byte[] frame(int cmd, int[] data) {
        byte[] f = new byte[4 + data.length];
        f[0] = 0x10;
        f[1] = (byte) cmd;
        f[2] = (byte) data.length;
        int check = 0;
        for (int i = 0; i < data.length; i++) {
            f[3 + i] = (byte) data[i];
            check ^= data[i] & 0xFF;
        }
        f[f.length - 1] = (byte) check;
        return f;
    }

    private static int[] toInts(byte[] b) {
        int[] r = new int[b.length];
        for (int i = 0; i < b.length; i++) {
            r[i] = b[i] & 0xFF;
        }
        return r;
    }
}
