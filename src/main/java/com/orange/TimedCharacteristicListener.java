package com.orange;

import android.bluetooth.BluetoothGattCharacteristic;

import com.brivono.fs.trframework.UUTimer;

/**
 * A pending GATT operation's callback guarded by a watchdog timer: its result cancels the timer of
 * the bucket, then goes to the listener (kind 1: a characteristic's listener, kind 0: an RSSI
 * callback, kind 2: a service discovery callback).
 */
public final class TimedCharacteristicListener implements CharacteristicListener, RssiCallback, MtuCallback {
    public final BleGattManager manager;
    public final String bucket;
    public final Object listener;
    public final int kind;

    public TimedCharacteristicListener(BleGattManager manager, String bucket, Object listener, int kind) {
        this.manager = manager;
        this.bucket = bucket;
        this.listener = listener;
        this.kind = kind;
    }

    @Override
    public void onResult(BleDeviceInfo device, BluetoothGattCharacteristic characteristic, BleStatus status) {
        UUTimer.cancelTimer(bucket);
        ((CharacteristicListener) listener).onResult(device, characteristic, status);
    }

    @Override
    public void onChanged(BleDeviceInfo device, BluetoothGattCharacteristic characteristic, BleStatus status) {
        ((CharacteristicListener) listener).onChanged(device, characteristic, status);
    }

    @Override
    public void onRssiUpdated(BleDeviceInfo device, BleStatus status) {
        UUTimer.cancelTimer(bucket);
        ((RssiCallback) listener).onRssiUpdated(device, status);
    }

    @Override
    public void onResult(BleDeviceInfo device, BleStatus status) {
        UUTimer.cancelTimer(bucket);
        ((MtuCallback) listener).onResult(device, status);
    }
}
