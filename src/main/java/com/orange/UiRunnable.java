package com.orange;

import com.mellarel.app.mysanofi_workplace.PackId.PackIdModule;

import java.util.Map;

/**
 * A task that a module hands to the UI thread; its kind says which.
 */
public final class UiRunnable implements Runnable {
    private final PackIdModule module;
    private final Map<String, String> texts;
    private final int kind;

    public UiRunnable(PackIdModule module, Map<String, String> texts, int kind) {
        this.module = module;
        this.texts = texts;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 27:
                // PackIdModule.initialization: sets the badge library up with the host's texts.
                PackIdModule.getPackId(module).setup(texts);
                break;
            default:
                throw new IllegalStateException("Unknown task " + kind);
        }
    }
}
