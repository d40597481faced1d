package com.orange;

import com.evrivo.developmentkit.onRevokeTimingNotification;
import com.evrivo.developmentkit.onRevokeTimingSubject;

/**
 * Tells the revoke timing listeners that a request started (kind 0) or its response arrived (kind 1).
 */
public final class TimingRunnable implements Runnable {
    public final int opcode;
    public final String text;
    public final int kind;

    public TimingRunnable(int opcode, String text, int kind) {
        this.opcode = opcode;
        this.text = text;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (onRevokeTimingSubject.listeners == null) {
            return;
        }
        for (Object listener : onRevokeTimingSubject.listeners) {
            if (kind == 0) {
                ((onRevokeTimingNotification) listener).onRequestStart(opcode, text);
            } else {
                ((onRevokeTimingNotification) listener).onResponseStart(opcode, text);
            }
        }
    }
}
