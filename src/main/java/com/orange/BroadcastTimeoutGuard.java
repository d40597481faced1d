/*
 * Keeps a broadcast receiver's PendingResult open until finishOnce runs or a guard task fires
 * 9,500 ms later on the given scheduler. The guard task receives this object and the intent;
 * finishOnce finishes the result at most once and cancels the guard without interrupting it.
 */
package com.orange;

import android.content.BroadcastReceiver;
import android.content.Intent;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class BroadcastTimeoutGuard {

    public final ScheduledFuture<?> timeoutFuture;
    public final Intent intent;
    public final BroadcastReceiver.PendingResult pendingResult;
    /**
     * Read and written only inside the synchronized finishOnce.
     */
    public boolean finished = false;

    public BroadcastTimeoutGuard(Intent intent, BroadcastReceiver.PendingResult pendingResult, ScheduledExecutorService scheduler) {
        this.intent = intent;
        this.pendingResult = pendingResult;

        // Planifie une tâche de garde après 9,5 s
        timeoutFuture = scheduler.schedule(
                new ScheduledIntentTask(this, intent, 9),
                9_500,
                TimeUnit.MILLISECONDS
        );
    }

    /**
     * Termine le PendingResult une seule fois
     */
    public synchronized void finishOnce() {
        // A second call, from the guard or the receiver, finds finished true and does nothing.
        if (!finished) {
            pendingResult.finish();
            timeoutFuture.cancel(false); // annule le timeout
            finished = true;
        }
    }
}
