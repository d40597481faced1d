package com.orange;

import com.mellarel.app.mysanofi_workplace.Lenel.LenelModule;

/**
 * Starts (kind 0) or stops (kind 1) the module's Lenel core; LenelModule runs it on the UI thread.
 */
public final class CoreToggle implements Runnable {
    public final LenelModule module;
    public final int kind;

    public CoreToggle(LenelModule module, int kind) {
        this.module = module;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 0) {
            LenelModule.getCore(module).core_start();
        } else {
            LenelModule.getCore(module).core_stop();
        }
    }
}
