package com.orange;

import com.evrivo.developmentkit.TaptapService;

/**
 * TaptapService's watchdog: while the service runs it restarts the BLE scan every minute, so a
 * scan the system stopped goes on.
 */
public final class WatchdogRunnable implements Runnable {
    public final TaptapService service;
    public final int kind;

    public WatchdogRunnable(TaptapService service, int kind) {
        this.service = service;
        this.kind = kind;
    }

    @Override
    public void run() {
        while (TaptapService._isRunning) {
            try {
                Thread.sleep(60000L);
            } catch (InterruptedException e) {
                break;
            }
            if (TaptapService._isRunning) {
                service._mainHandle.post(service._restartRunnable);
            }
        }
        WatchdogState.started = false;
    }
}
