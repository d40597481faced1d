package com.orange;

/**
 * Told when a GATT operation on the whole device (MTU request, service discovery) ended, with the
 * error or null.
 */
public interface MtuCallback {
    void onResult(BleDeviceInfo device, BleStatus status);
}
