package com.brivono.fs.trframework;

/**
 * A BLE connection to a lock, in one of the session states numbered from 1 (EncoderBuilder names
 * them: 1 Disconnected ... 7 Authenticated ... 12 Tethered).
 */
public class BleConnectionSession {
    public int state = 1;
    public TRDevice device;

    public TRDevice getDevice() {
        return device;
    }
}
