/*
 * An Rx Function that wraps each ScheduledItem in a WorkerScheduledItem, paired with this mapper,
 * which holds the Scheduler.Worker given at construction.
 */
package com.orange;

import io.reactivex.Scheduler;
import io.reactivex.functions.Function;

public final class ObservableWorkerMapper implements Function {
    public final Scheduler.Worker worker;

    public ObservableWorkerMapper(Scheduler.Worker worker) {
        this.worker = worker;
    }

    @Override // io.reactivex.functions.Function
    public final Object apply(Object obj) {
        // Input that is not a ScheduledItem throws ClassCastException here.
        ScheduledItem request = (ScheduledItem) obj;
        return new WorkerScheduledItem(this, request);
    }
}
