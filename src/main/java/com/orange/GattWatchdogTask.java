package com.orange;

import com.brivono.fs.trframework.UUTimer;

/**
 * The watchdog of a GATT operation (kind 1 a write, 2 an RSSI read, 3 a service discovery): when
 * its timer fires before the operation ended, the device is disconnected with a timeout error.
 */
public final class GattWatchdogTask implements UUTimer.TimerDelegate {
    public final BleGattManager manager;
    public final int kind;

    public GattWatchdogTask(BleGattManager manager, int kind) {
        this.manager = manager;
        this.kind = kind;
    }

    @Override
    public void onTimer(UUTimer timer, Object userInfo) {
        manager.disconnect(new BleStatus(ConnectionState.Timeout));
    }
}
