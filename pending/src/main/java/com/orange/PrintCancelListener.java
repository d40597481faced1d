package com.orange;

import android.os.CancellationSignal;

import androidx.print.PrintHelper;

/**
 * Cancellation listener that clears the print helper's pending field under its lock, then cancels
 * the task without interrupting it.
 */
public final class PrintCancelListener implements CancellationSignal.OnCancelListener {

    public final CancelableTask task;

    public PrintCancelListener(CancelableTask task) {
        this.task = task;
    }

    @Override
    public void onCancel() {
        CancelableTask task = this.task;
        androidx.print.b adapter = (androidx.print.b) task.target;
        // The null check and clearing run under the helper's lock, so other holders of that lock
        // never see a half-cleared state.
        synchronized (adapter.h.c) {
            PrintHelper helper = adapter.h;
            if (helper.b != null) {
                helper.b = null;
            }
        }
        task.cancel(false);
    }
}
