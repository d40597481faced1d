package com.brivono.fs.trframework;

/**
 * Told about what a BLE scan sees; the session listener is one.
 */
public interface UUBluetoothScanner$Listener {
}
