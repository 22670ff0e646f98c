/*
 * Stand-in for a USB serial device plugged into the phone (a pedometer, blood-pressure meter or
 * glucose meter reached over an OTG cable), which can't be had here. It is a UsbDevice with one
 * interface and a bulk IN/OUT endpoint pair, attached through Robolectric's ShadowUsbManager; each
 * connection the app opens to it (RecordingUsbManager) gets a thread that reads what the app sends
 * by bulk transfer (ShadowUsbDeviceConnection's outgoing data) and answers through the connection's
 * incoming data, as the device's own protocol does (the subclasses).
 */
package stubdevices;

import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import android.content.Context;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbDeviceConnection;
import org.robolectric.shadows.ShadowUsbManager;
import org.robolectric.shadows.ShadowUsbRequest;
import org.robolectric.util.ReflectionHelpers;

public abstract class UsbStandIn {

    private static final Map<String, UsbStandIn> attached = new HashMap<String, UsbStandIn>();
    private static int nextNumber = 1;

    private final UsbDevice device;
    /** While true the device has stopped answering (a flat battery, a loose cable). */
    protected volatile boolean silent;

    protected UsbStandIn(String productName) {
        String name = "/dev/bus/usb/001/" + String.format("%03d", nextNumber++);
        UsbEndpoint in = new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0);
        UsbEndpoint out = new UsbEndpoint(0x02, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0);
        UsbInterface data = new UsbInterface(0, 0, "data", UsbConstants.USB_CLASS_CDC_DATA, 0, 0);
        data.setEndpoints(new Parcelable[] { in, out });
        UsbConfiguration configuration = new UsbConfiguration(1, "serial", 0x80, 50);
        configuration.setInterfaces(new Parcelable[] { data });
        device = new UsbDevice.Builder(name, 0, 0, UsbConstants.USB_CLASS_PER_INTERFACE, 0, 0, "stand-in",
                productName, "1.0", new UsbConfiguration[] { configuration }, "0001", false, false, false, false, false)
                .build(new android.hardware.usb.IUsbSerialReader.Default());
    }

    /** Plugs the device in: it shows in UsbManager's device list, with permission granted. */
    public void attach() {
        synchronized (attached) {
            attached.put(device.getDeviceName(), this);
        }
        UsbManager manager = (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
        shadowOf(manager).addOrUpdateUsbDevice(device, true);
    }

    /** Unplugs the device: it stops answering, leaves UsbManager's list, and the system broadcasts the detach. */
    public void detach() {
        silent = true;
        synchronized (attached) {
            attached.remove(device.getDeviceName());
        }
        UsbManager manager = (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
        shadowOf(manager).removeUsbDevice(device);
        RuntimeEnvironment.getApplication().sendBroadcast(new android.content.Intent(UsbManager.ACTION_USB_DEVICE_DETACHED)
                .putExtra(UsbManager.EXTRA_DEVICE, device));
    }

    public UsbDevice device() {
        return device;
    }

    /** Stops answering from now on. */
    public void goSilent() {
        silent = true;
    }

    /** Reads one request frame from what the app sends; null when the connection is gone. */
    protected abstract byte[] readRequest(InputStream in) throws IOException;

    /** Answers one request (nothing when null). */
    protected abstract byte[][] answer(byte[] request);

    private void serve(final UsbDeviceConnection connection) {
        final ShadowUsbDeviceConnection port = shadowOf(connection);
        Thread t = new Thread("usb-stand-in " + device.getProductName()) {
            @Override
            public void run() {
                try {
                    // the connection's outgoing pipe exists once the app has claimed the interface
                    while (ReflectionHelpers.getField(port, "outgoingDataPipedInputStream") == null) {
                        Thread.sleep(5);
                    }
                    final InputStream pipe = port.getOutgoingDataStream();
                    // the pipe wakes a blocked reader only once a second; polling keeps the device quick
                    InputStream in = new InputStream() {
                        @Override
                        public int read() throws IOException {
                            while (pipe.available() == 0) {
                                try {
                                    Thread.sleep(1);
                                } catch (InterruptedException e) {
                                    return -1;
                                }
                            }
                            return pipe.read();
                        }
                    };
                    byte[] request;
                    while ((request = readRequest(in)) != null) {
                        byte[][] replies = answer(request);
                        if (silent || replies == null) {
                            continue;
                        }
                        for (byte[] reply : replies) {
                            port.writeIncomingData(reply);
                            // and wakes the app's reader at once (the pipe would after up to a second)
                            Object usbRequest = ReflectionHelpers.getField(ReflectionHelpers.getField(port, "dataListener"), "this$0");
                            ((OutputStream) ReflectionHelpers.getField(usbRequest, "incomingDataPipedOutputStream")).flush();
                        }
                    }
                } catch (IOException | RuntimeException | InterruptedException e) {
                    // the app closed the connection
                }
            }
        };
        t.setDaemon(true);
        t.start();
    }

    /** ShadowUsbManager that hands each connection the app opens to the device it opens. */
    @Implements(UsbManager.class)
    public static class RecordingUsbManager extends ShadowUsbManager {
        @Implementation
        @Override
        protected UsbDeviceConnection openDevice(UsbDevice device) {
            UsbDeviceConnection connection = super.openDevice(device);
            UsbStandIn standIn;
            synchronized (attached) {
                standIn = attached.get(device.getDeviceName());
            }
            if (standIn != null) {
                standIn.serve(connection);
            }
            return connection;
        }
    }

    /**
     * ShadowUsbRequest whose bulk IN transfer completes on a short packet, as on a real bus: it waits
     * for the device's first byte and takes what has come in, up to the length asked for.
     */
    @Implements(android.hardware.usb.UsbRequest.class)
    public static class PacketUsbRequest extends ShadowUsbRequest {
        @Implementation
        @Override
        protected boolean queue(ByteBuffer buffer, int length) {
            byte[] packet = new byte[length];
            try {
                int read = ((PipedInputStream) ReflectionHelpers.getField(this, "incomingDataPipedInputStream")).read(packet, 0, length);
                if (read < 0) {
                    return false;
                }
                buffer.put(packet, 0, read);
                return true;
            } catch (IOException e) {
                return false;
            }
        }
    }

    protected static int bcd(int value) {
        return value / 10 * 16 + value % 10;
    }

    protected static int fromBcd(int b) {
        return (b >> 4) * 10 + (b & 0x0F);
    }
}
