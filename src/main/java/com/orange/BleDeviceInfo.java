package com.orange;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;

/**
 * A BLE peripheral as the GATT layer sees it: its address and name, the GATT session open with it
 * (activeConnection), and what the last GATT events told of it (RSSI, MTU).
 */
public final class BleDeviceInfo {
    public final BluetoothDevice device;
    public BleGattManager activeConnection;
    public BluetoothGatt gatt;
    public Integer mtu;
    public int rssi;
    public long rssiTime;
    public long lastUpdated;

    public BleDeviceInfo(BluetoothDevice device) {
        this.device = device;
    }

    /** The device's address; GATT timer buckets start with it. */
    public String getIdentifier() {
        return device.getAddress();
    }

    public String getAddress() {
        return device.getAddress();
    }

    @SuppressLint("MissingPermission")
    public String getName() {
        return device.getName();
    }

    public void markUpdated() {
        lastUpdated = System.currentTimeMillis();
    }
}
