package com.orange;

import com.evrivo.developmentkit.TaptapService;

/**
 * A step of TaptapService chosen by kind: 2 restarts the BLE scan, 3 ends tap detection once no
 * reader has been near for a while.
 */
public final class ServiceRunnable implements Runnable {
    public final TaptapService service;
    public final int kind;

    public ServiceRunnable(TaptapService service, int kind) {
        this.service = service;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 2) {
            if (service._bluUtils != null) {
                service._bluUtils.stopScan();
                service._bluUtils.startScan();
            }
        } else {
            service.stopTapTap();
        }
    }
}
