package com.orange;

import com.brivono.fs.trframework.BleConnectionSession;
import com.brivono.fs.trframework.TRDevice;

import java.util.ArrayList;

/**
 * The BLE sessions open at the moment, so that a device can tell its connection state.
 */
public final class SessionRegistry {
    public static final ArrayList<BleConnectionSession> sessions = new ArrayList<>();

    private SessionRegistry() {
    }

    /** The open session with the lock this peripheral advertises, or null. */
    public static synchronized BleConnectionSession findSession(BlePeripheral peripheral) {
        for (BleConnectionSession session : sessions) {
            TRDevice device = session.getDevice();
            if (peripheral != null && device != null && device.peripheral != null
                    && device.peripheral.serialNumber == peripheral.serialNumber) {
                return session;
            }
        }
        return null;
    }

    private static final SessionRegistry instance = new SessionRegistry();

    public static SessionRegistry getInstance() {
        return instance;
    }

    public void register(BleConnectionSession session) {
        synchronized (SessionRegistry.class) {
            sessions.add(session);
        }
    }

    public void unregister(BleConnectionSession session) {
        synchronized (SessionRegistry.class) {
            sessions.remove(session);
        }
    }
}
