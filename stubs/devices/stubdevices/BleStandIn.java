/*
 * Stand-in for a Bluetooth LE health device of the app (pedometer or scale), which can't be had
 * here: the part both share. Through Robolectric's Bluetooth shadows it is "in range": Bluetooth is
 * on (ShadowBluetoothAdapter), it answers the LE scans the app starts with its name and service
 * UUID, and when the app connects (ShadowBluetoothDevice's connection interceptor) it comes up,
 * offers its GATT service (read 1526 with notify, write 1527, config read 1528, config write 1529)
 * and takes each value the app writes (ShadowBluetoothGatt), answering with notifications on 1526.
 * What it answers is the subclass's device protocol.
 */
package stubdevices;

import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.robolectric.RuntimeEnvironment;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public abstract class BleStandIn {

    static final UUID READ = UUID.fromString("00001526-0000-1000-8000-00805f9b34fb");
    static final UUID WRITE = UUID.fromString("00001527-0000-1000-8000-00805f9b34fb");
    static final UUID CONFIG_READ = UUID.fromString("00001528-0000-1000-8000-00805f9b34fb");
    static final UUID CONFIG_WRITE = UUID.fromString("00001529-0000-1000-8000-00805f9b34fb");
    static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final String address;
    private final UUID serviceUuid;
    protected String name;
    private BluetoothDevice device;
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic notifyCharacteristic;
    private boolean answering = true;
    /** Every command the app wrote, as hex, in order. */
    public final List<String> written = new ArrayList<String>();

    protected BleStandIn(String address, String name, UUID serviceUuid) {
        this.address = address;
        this.name = name;
        this.serviceUuid = serviceUuid;
    }

    /** Switches Bluetooth on and puts the device in range, ready to be scanned and connected. */
    public void inRange() {
        BluetoothAdapter adapter = adapter();
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::connected);
    }

    /** Answers the LE scans running now with this device's advertisement (name and service UUID). */
    @SuppressWarnings("deprecation")
    public boolean advertise() {
        List<BluetoothAdapter.LeScanCallback> scans = new ArrayList<BluetoothAdapter.LeScanCallback>(
                shadowOf(adapter()).getLeScanCallbacks());
        for (BluetoothAdapter.LeScanCallback scan : scans) {
            scan.onLeScan(device, -55, scanRecord());
        }
        return !scans.isEmpty();
    }

    /** From now on the device takes what is written and answers nothing (out of range, battery gone). */
    public void stopAnswering() {
        answering = false;
    }

    private static BluetoothAdapter adapter() {
        BluetoothManager manager = (BluetoothManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.BLUETOOTH_SERVICE);
        return manager.getAdapter();
    }

    /** Flags, then the 128-bit service UUID list (type 0x07, low byte first), then the complete name. */
    private byte[] scanRecord() {
        byte[] nameBytes = name.getBytes();
        byte[] r = new byte[3 + 18 + 2 + nameBytes.length];
        r[0] = 2;
        r[1] = 0x01;
        r[2] = 0x06;
        r[3] = 17;
        r[4] = 0x07;
        long lsb = serviceUuid.getLeastSignificantBits();
        long msb = serviceUuid.getMostSignificantBits();
        for (int i = 0; i < 8; i++) {
            r[5 + i] = (byte) (lsb >>> (8 * i));
            r[13 + i] = (byte) (msb >>> (8 * i));
        }
        r[21] = (byte) (nameBytes.length + 1);
        r[22] = 0x09;
        System.arraycopy(nameBytes, 0, r, 23, nameBytes.length);
        return r;
    }

    /** The app called connectGatt: offer the service, watch what is written, and come up. */
    private void connected(final BluetoothGatt newGatt) {
        gatt = newGatt;
        BluetoothGattService service = new BluetoothGattService(serviceUuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        notifyCharacteristic = characteristic(service, READ, BluetoothGattCharacteristic.PROPERTY_NOTIFY
                | BluetoothGattCharacteristic.PROPERTY_READ);
        characteristic(service, WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE);
        characteristic(service, CONFIG_READ, BluetoothGattCharacteristic.PROPERTY_NOTIFY
                | BluetoothGattCharacteristic.PROPERTY_READ);
        characteristic(service, CONFIG_WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE);
        shadowOf(gatt).addDiscoverableService(service);
        app = shadowOf(gatt).getGattCallback();
        shadowOf(gatt).setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                app.onDescriptorWrite(g, d, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                app.onCharacteristicWrite(g, c, status);
                byte[] value = c.getValue().clone();
                written.add(hex(value));
                if (answering) {
                    receive(c.getUuid(), value);
                }
            }
        });
        // the link comes up once connectGatt has returned to the app
        new Handler(Looper.getMainLooper()).post(() -> gatt.connect());
    }

    private static BluetoothGattCharacteristic characteristic(BluetoothGattService service, UUID uuid, int properties) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid, properties, 0);
        c.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(c);
        return c;
    }

    /** Sends one notification on the read characteristic; it arrives after the write returns, unless the link was closed. */
    @SuppressWarnings("deprecation")
    protected void notifyApp(byte[] frame) {
        final byte[] value = frame.clone();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!shadowOf(gatt).isClosed()) {
                notifyCharacteristic.setValue(value);
                app.onCharacteristicChanged(gatt, notifyCharacteristic);
            }
        });
    }

    /** A value the app wrote to the characteristic uuid. */
    protected abstract void receive(UUID uuid, byte[] value);

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02X", x & 0xFF));
        }
        return sb.toString();
    }
}
