/*
 * Stand-in for a smart campus device (a washing machine, a water heater...) on Bluetooth LE: a
 * device is not rebuilt, so this only answers, through Robolectric's Bluetooth shadows, the packets
 * of the stand-in protocol library (com.zenvatec.smart.util.jni.MyJniInterface). It offers the
 * characteristic 0000ffe1 for writes and notifications, connects when the app connects to its
 * address, runs an operation once (type 0) or from start to stop (types 1 and 2, counting
 * seconds), is busy (error 102) while another operation runs, and reports its total use.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.Map;
import java.util.UUID;

public final class CampusBleDevice {

    private static final UUID SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    private static final UUID CHARACTERISTIC = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    private static final UUID CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final String address;
    /** Each operation code's type: 0 once, 1 continuous, 2 timed. */
    private final Map<String, Integer> operations;
    private final StringBuilder received = new StringBuilder();
    private String runningOp;
    private long startedAt;
    private int totalUse;
    private int packets;

    private CampusBleDevice(String address, Map<String, Integer> operations) {
        this.address = address;
        this.operations = operations;
    }

    /** Puts the device with the address and operations within the phone's reach. */
    public static CampusBleDevice install(String address, Map<String, Integer> operations) {
        CampusBleDevice device = new CampusBleDevice(address, operations);
        BluetoothDevice remote = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(remote).setGattConnectionInterceptor(device::accept);
        return device;
    }

    /** The number of operation packets (not queries) that the device has run. */
    public synchronized int packets() {
        return packets;
    }

    public synchronized int totalUse() {
        return totalUse;
    }

    private void accept(BluetoothGatt gatt) {
        final ShadowBluetoothGatt shadow = shadowOf(gatt);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        final BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(CHARACTERISTIC,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_WRITE | BluetoothGattCharacteristic.PERMISSION_READ);
        characteristic.addDescriptor(new BluetoothGattDescriptor(CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(characteristic);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(characteristic);
        final BluetoothGattCallback app = shadow.getGattCallback();
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
                app.onDescriptorWrite(g, descriptor, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                app.onCharacteristicWrite(g, c, status);
                String reply = receive(new String(c.getValue()));
                // A notification carries at most 20 characters.
                for (int i = 0; reply != null && i < reply.length(); i += 20) {
                    c.setValue(reply.substring(i, Math.min(reply.length(), i + 20)));
                    app.onCharacteristicChanged(g, c);
                }
            }
        });
        // The device answers the connection once the app has its connection in hand.
        new Handler(Looper.getMainLooper()).post(() -> shadow.notifyConnection(address));
    }

    /** Takes a piece of a packet; the reply when the packet is whole. */
    private synchronized String receive(String piece) {
        received.append(piece);
        int end = received.indexOf("}");
        if (end < 0) {
            return null;
        }
        String packet = received.substring(received.indexOf("{") + 1, end);
        received.setLength(0);
        String[] f = packet.split(",");
        if (f[0].equals("H")) {
            return "{11,1,0,0," + totalUse + "}";
        }
        String op = f[1];
        int n = Integer.parseInt(f[3]);
        String trade = f[4];
        Integer type = operations.get(op);
        if (type == null) {
            return "{1,0,106," + trade + ",0}";
        }
        if (runningOp != null && !runningOp.equals(op)) {
            return "{1,0,102," + trade + ",0}";
        }
        packets++;
        if (type == 0) {
            totalUse++;
            return "{1,1,0," + trade + ",1}";
        }
        if (n == 1) {
            runningOp = op;
            startedAt = System.currentTimeMillis();
            return "{1,1,0," + trade + ",0}";
        }
        int seconds = runningOp == null ? 0 : (int) ((System.currentTimeMillis() - startedAt) / 1000);
        if (n == 0) {
            runningOp = null;
            totalUse += seconds;
        }
        return "{1,1,0," + trade + "," + seconds + "}";
    }
}
