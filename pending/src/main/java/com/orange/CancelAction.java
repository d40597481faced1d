/*
 * A Cancellable that picks its undo step from the kind number fixed at construction, and casts the
 * stored target and argument to the types that step needs. Kind 0 and any kind outside 0 to 2 pass
 * the argument to unregisterReceiver. Kind 1 logs and stops a scan. Kind 2 hands a queue entry to
 * the connection queue and logs the operation as removed only when that call returns true.
 */
package com.orange;

import android.content.BroadcastReceiver;

import com.polidea.rxandroidble2.internal.RxBleLog;
import com.polidea.rxandroidble2.internal.logger.LoggerUtil;
import com.polidea.rxandroidble2.internal.operations.Operation;
import com.polidea.rxandroidble2.internal.operations.ScanOperation;
import com.polidea.rxandroidble2.internal.serialization.ConnectionOperationQueueImpl;
import com.polidea.rxandroidble2.internal.util.LocationServicesOkObservableApi23Factory;

import io.reactivex.functions.Cancellable;

public final class CancelAction implements Cancellable {
    public final int kind;
    public final Object target;
    public final Object argument;

    /**
     * The parameters run target, argument, kind. A target or argument of the wrong type for the
     * kind throws ClassCastException only later, when cancel runs.
     */
    public CancelAction(Object obj, Object e, int i) {
        this.kind = i;
        this.target = obj;
        this.argument = e;
    }

    @Override // io.reactivex.functions.Cancellable
    public final void cancel() {
        int i = this.kind;
        Object e = this.argument;
        Object obj = this.target;
        // Each kind undoes a different registration made for the target.
        switch (i) {
            case 0:
                ((com.polidea.rxandroidble2.f) obj).a.unregisterReceiver((BroadcastReceiver) e);
                return;
            case 1:
                RxBleLog.i("Scan operation is requested to stop.");
                ScanOperation scanOperation = (ScanOperation) obj;
                scanOperation.c(scanOperation.a, e);
                return;
            case 2:
                QueuedOperation queuedOperation = (QueuedOperation) obj;
                if (((ConnectionOperationQueueImpl) queuedOperation.queue).d.h((QueueEntry) e)) {
                    LoggerUtil.logOperationRemoved((Operation) queuedOperation.operation);
                    return;
                }
                return;
            // Negative kinds also land here, with the target reached through a FieldReference.
            default:
                ((LocationServicesOkObservableApi23Factory) ((FieldReference) obj).target).a.unregisterReceiver((BroadcastReceiver) e);
                return;
        }
    }
}
