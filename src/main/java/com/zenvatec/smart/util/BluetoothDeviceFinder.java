package com.zenvatec.smart.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

public class BluetoothDeviceFinder {

    /**
     * Returns the last bonded BluetoothDevice whose name equals the given one, or null if no device was found
     */
    public static BluetoothDevice findBondedDevice(BluetoothAdapter bluetoothAdapter, String btMac) {
        BluetoothDevice device = null;
        for (BluetoothDevice bondedDevice : bluetoothAdapter.getBondedDevices()) {
            // Compares the device name and keeps looping, so among equal names the last bonded
            // entry wins.
            if(bondedDevice.getName() != null && bondedDevice.getName().equals(btMac)) {
                device = bondedDevice;
            }
        }
        return device;
    }
}
