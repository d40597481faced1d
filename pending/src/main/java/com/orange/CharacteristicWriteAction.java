/*
 * Runs as an RxJava Action that checks whether a Bluetooth GATT characteristic has at least one of
 * the requested property bits. When it has none, it throws whatever exception the checker builds.
 */
package com.orange;

import android.bluetooth.BluetoothGattCharacteristic;

import com.polidea.rxandroidble2.internal.BleIllegalOperationException;
import com.polidea.rxandroidble2.internal.connection.IllegalOperationChecker;

import io.reactivex.functions.Action;

/**
 * Throws when the characteristic lacks the required properties and the checker reports a mismatch.
 */
public final class CharacteristicWriteAction implements Action {

    public final IllegalOperationChecker checker;
    public final BluetoothGattCharacteristic characteristic;
    public final int propertyMask;

    public CharacteristicWriteAction(IllegalOperationChecker checker, BluetoothGattCharacteristic characteristic,
                              int propertyMask) {
        this.checker = checker;
        this.characteristic = characteristic;
        this.propertyMask = propertyMask;
    }

    @Override
    public final void run() {
        // A nonzero AND means at least one requested bit is set, so the check passes. For example,
        // properties 0x08 pass with mask 0x0C but fail with mask 0x04.
        if ((characteristic.getProperties() & propertyMask) == 0) {
            final BleIllegalOperationException e = checker.a.handleMismatchData(characteristic, propertyMask);
            // When the checker gives back null, run returns without throwing, even though the bits
            // did not match.
            if (e != null) {
                throw e;
            }
        }
    }
}
