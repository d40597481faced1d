/*
 * Runnable whose kind selects one of three actions on the owner's ReaderSession: opening a GATT
 * connection, closing the GATT, or restarting an active scan.
 */
package com.orange;

import com.evrivo.developmentkit.BleCardScanner;

public final class GattTask
implements Runnable {
    public final int kind;
    public final BleCardScanner owner;

    public GattTask(BleCardScanner owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                BleCardScanner owner = this.owner;
                ReaderSession connection = owner.controller;
                connection.cardState.device.connectGatt(owner.context, false, connection.disconnectTask, 2);
                break;
            }
            case 1: {
                ReaderSession connection = this.owner.controller;
                connection.scheduleTimeouts();
                connection.retries = 99;
                connection.closeGatt(connection.gatt);
                break;
            }
            default: {
                // The scan restart is skipped while the session is disconnecting or notified, or
                // when scanMode is already 0.
                if (this.owner.controller.disconnecting || this.owner.controller.notified || this.owner.scanMode == 0) {
                    return;
                }
                // scanMode is cleared even when no scan is running, so a later run returns early
                // at the check above.
                this.owner.scanMode = 0;
                if (!this.owner.scanning) {
                    return;
                }
                this.owner.stopScan();
                this.owner.startScan();
            }
        }
    }
}
