package com.orange;

import java.util.HashMap;

/**
 * Names the GATT callbacks of the device framework look up while they report a connection state.
 */
public final class StatusNames {
    public static final HashMap names = new HashMap();

    private StatusNames() {
    }
}
