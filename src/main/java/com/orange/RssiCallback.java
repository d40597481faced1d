package com.orange;

/**
 * Told when a read of a connected device's RSSI ended, with the error or null.
 */
public interface RssiCallback {
    void onRssiUpdated(BleDeviceInfo device, BleStatus status);
}
