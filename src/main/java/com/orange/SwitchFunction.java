/*
 * RxJava Function whose mapping is picked by the mode fixed at construction. Depending on the
 * mode, it wraps a service list, retags a scan result's callback type, takes the second part of a
 * ByteAssociation, tests a Long for zero, or returns its argument unchanged. Any other mode reads
 * the system property named by the argument.
 */
package com.orange;

import com.polidea.rxandroidble2.RxBleDeviceServices;
import com.polidea.rxandroidble2.internal.scan.RxBleInternalScanResult;
import com.polidea.rxandroidble2.internal.util.ByteAssociation;
import com.polidea.rxandroidble2.scan.ScanCallbackType;

import io.reactivex.functions.Function;

import java.util.List;

public final class SwitchFunction implements Function {
    public final int mode;

    public SwitchFunction(final int mode) {
        this.mode = mode;
    }

    @Override
    public final Object apply(final Object arg) {
        switch (this.mode) {
            case 0:
                return new RxBleDeviceServices((List) arg);
            case 1:
                // Modes 1 and 2 share withCallbackType, which reads the mode again to choose the
                // callback type.
                return this.withCallbackType((RxBleInternalScanResult) arg);
            case 2:
                return this.withCallbackType((RxBleInternalScanResult) arg);
            case 3:
                return ((ByteAssociation) arg).second;
            case 4:
                // Autoboxed to Boolean, true only for exactly 0.
                return ((Long) arg).longValue() == 0L;
            case 5:
                return arg;
            default:
                return System.getProperty((String) arg);
        }
    }

    @Override
    public final String toString() {
        var token = this.mode;
        // Only the identity mode gets a readable name; every other mode uses Object's default.
        return (token != 5) ? super.toString() : "IdentityFunction";
    }

    /**
     * Copies device, RSSI, timestamp, scan record and connectable flag unchanged and replaces only
     * the callback type. Mode 1 gets FIRST_MATCH, and any other mode, mode 2 included, gets
     * MATCH_LOST.
     */
    public final RxBleInternalScanResult withCallbackType(final RxBleInternalScanResult arg) {
        switch (this.mode) {
            case 1:
                return new RxBleInternalScanResult(arg.getBluetoothDevice(), arg.getRssi(), arg.getTimestampNanos(), arg.getScanRecord(), ScanCallbackType.CALLBACK_TYPE_FIRST_MATCH, arg.isConnectable());
            default:
                return new RxBleInternalScanResult(arg.getBluetoothDevice(), arg.getRssi(), arg.getTimestampNanos(), arg.getScanRecord(), ScanCallbackType.CALLBACK_TYPE_MATCH_LOST, arg.isConnectable());
        }
    }
}
