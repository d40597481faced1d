package com.orange;

import android.bluetooth.BluetoothGattCharacteristic;

/**
 * Told when a characteristic was written or read (onResult, with the error or null), or when the
 * peripheral notified a new value (onChanged).
 */
public interface CharacteristicListener {
    void onResult(BleDeviceInfo device, BluetoothGattCharacteristic characteristic, BleStatus status);

    void onChanged(BleDeviceInfo device, BluetoothGattCharacteristic characteristic, BleStatus status);
}
