package com.orange;

import com.brivono.fs.trframework.BleConnectionSession;

/**
 * The end of a session's connection: a step before connecting failed, or the GATT session was
 * closed; the session ends with the error.
 */
public final class ConnectionResultHandler implements DeviceCallback {
    public final BleConnectionSession session;

    public ConnectionResultHandler(BleConnectionSession session) {
        this.session = session;
    }

    @Override
    public void onComplete(BleDeviceInfo device, BleStatus error) {
        session.onGattClosed(error);
    }
}
