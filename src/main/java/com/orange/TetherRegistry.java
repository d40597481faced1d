package com.orange;

import com.brivono.fs.trframework.TRDevice;

import java.util.HashMap;

/**
 * The devices tethered to another one, by serial number.
 */
public final class TetherRegistry {
    public static final HashMap<String, TRDevice> tethers = new HashMap<>();

    private TetherRegistry() {
    }

    /** The device this one is tethered to, or null. */
    public static synchronized TRDevice findTether(TRDevice device) {
        return tethers.get(device.getSerialNumber());
    }
}
