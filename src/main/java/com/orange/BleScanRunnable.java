package com.orange;

import com.evrivo.developmentkit.BleCardScanner;

/**
 * A step of BleCardScanner chosen by kind: 0 connects to the chosen reader, 1 restarts the scan,
 * 2 starts it.
 */
public final class BleScanRunnable implements Runnable {
    public final BleCardScanner scanner;
    public final int kind;

    public BleScanRunnable(BleCardScanner scanner, int kind) {
        this.scanner = scanner;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                new GattTask(scanner, 0).run();
                break;
            case 1:
                scanner.stopScan();
                scanner.startScan();
                break;
            default:
                scanner.startScan();
                break;
        }
    }
}
