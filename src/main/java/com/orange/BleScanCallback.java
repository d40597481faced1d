package com.orange;

import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;

import com.evrivo.developmentkit.BleCardScanner;

/**
 * BleCardScanner's scan callback: every advertisement goes to BleCardScanner.handleAdvertisement.
 */
public final class BleScanCallback extends ScanCallback {
    public final BleCardScanner scanner;

    public BleScanCallback(BleCardScanner scanner) {
        this.scanner = scanner;
    }

    @Override
    public void onScanResult(int callbackType, ScanResult result) {
        if (result.getScanRecord() != null) {
            BleCardScanner.handleAdvertisement(scanner, result.getDevice(), result.getRssi(), result.getScanRecord().getBytes());
        }
    }
}
