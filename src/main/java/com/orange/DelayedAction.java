package com.orange;

import com.evrivo.developmentkit.ArcBlue;

/**
 * A step posted to the main thread, chosen by kind: 5 answers NFC readers again after the pause
 * that follows an authentication, 11 and 9 mark a BLE link to a reader open and closed, 14 tells
 * the update run that the reply step is over. Other kinds have no effect.
 */
public final class DelayedAction implements Runnable {
    public final int kind;
    public final int value;

    public DelayedAction(int kind) {
        this(kind, 0);
    }

    public DelayedAction(int kind, int value) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public void run() {
        switch (kind) {
            case 5:
                ArcBlue.sdkEnabled = true;
                break;
            case 9:
                if (ArcBlue.instance != null) {
                    ArcBlue.instance.authenticating = false;
                }
                break;
            case 11:
                if (ArcBlue.instance != null) {
                    ArcBlue.instance.authenticating = true;
                }
                break;
            case 14:
                if (ServiceNotifier.listener != null) {
                    ServiceNotifier.listener.onRevokeCheckEnded();
                }
                break;
            default:
                break;
        }
    }
}
