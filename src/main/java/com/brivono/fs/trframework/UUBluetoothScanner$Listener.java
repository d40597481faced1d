package com.brivono.fs.trframework;

import com.orange.BlePeripheral;

/**
 * Told about what a BLE scan sees; the session listener is one.
 */
public interface UUBluetoothScanner$Listener {
    void onPeripheralFound(UUBluetoothScanner scanner, BlePeripheral peripheral);

    void onScanFailed(UUBluetoothScanner scanner, TRError error);
}
