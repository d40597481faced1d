package com.orange;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGatt;

/**
 * A GATT operation on the whole device, run by TaskRunner: kind 0 reads the RSSI, 1 disconnects,
 * 2 discovers the services. An operation that can't start fails its pending callback at once (a
 * disconnection with no GATT closes the session).
 */
@SuppressLint("MissingPermission")
public final class GattActionTask implements Runnable {
    public final BleGattManager manager;
    public final int kind;

    public GattActionTask(BleGattManager manager, int kind) {
        this.manager = manager;
        this.kind = kind;
    }

    @Override
    public void run() {
        BluetoothGatt gatt = manager.gatt;
        switch (kind) {
            case 0: {
                if (gatt == null || !gatt.readRemoteRssi()) {
                    RssiCallback callback = manager.pollWatchdog;
                    manager.pollWatchdog = null;
                    if (callback != null) {
                        callback.onRssiUpdated(manager.session, failure(gatt, "readRemoteRssi"));
                    }
                }
                return;
            }
            case 1: {
                if (gatt == null) {
                    BleGattManager.closeGatt(manager, manager.lastDisconnectCallback);
                } else {
                    gatt.disconnect();
                }
                return;
            }
            default: {
                if (gatt == null || !gatt.discoverServices()) {
                    MtuCallback callback = manager.servicesCallback;
                    manager.servicesCallback = null;
                    if (callback != null) {
                        callback.onResult(manager.session, failure(gatt, "discoverServices"));
                    }
                }
            }
        }
    }

    static BleStatus failure(BluetoothGatt gatt, String method) {
        BleStatus error = new BleStatus(gatt == null ? ConnectionState.NotConnected : ConnectionState.OperationFailed);
        error.method = method;
        return error;
    }
}
