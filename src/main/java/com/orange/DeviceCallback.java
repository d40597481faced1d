package com.orange;

/**
 * Told that a step on a device ended, with the error or null.
 */
public interface DeviceCallback {
    void onComplete(BleDeviceInfo device, BleStatus error);
}
