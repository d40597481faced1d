package com.orange;

import android.content.Intent;
import android.util.Log;

/**
 * A task scheduled for an intent; kind 9 is a broadcast's guard, which finishes the broadcast
 * when its handling takes too long.
 */
public final class ScheduledIntentTask implements Runnable {
    public final Object owner;
    public final Intent intent;
    public final int kind;

    public ScheduledIntentTask(Object owner, Intent intent, int kind) {
        this.owner = owner;
        this.intent = intent;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 9:
                Log.w("BroadcastTimeoutGuard", "Service took too long to process intent: " + intent.getAction() + " Finishing.");
                ((BroadcastTimeoutGuard) owner).finishOnce();
                return;
            default:
                throw new IllegalStateException("Unknown task kind " + kind);
        }
    }
}
