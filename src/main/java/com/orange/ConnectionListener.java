package com.orange;

/**
 * Told about a BLE connection's state; the device framework's session listener is one.
 */
public interface ConnectionListener {
}
