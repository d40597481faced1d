package com.orange;

import android.bluetooth.BluetoothGattDescriptor;

/**
 * Told when a descriptor was written or read, with the error or null.
 */
public interface DescriptorCallback {
    void onResult(BleDeviceInfo device, BluetoothGattDescriptor descriptor, BleStatus status);
}
