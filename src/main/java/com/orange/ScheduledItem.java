package com.orange;

import io.reactivex.CompletableObserver;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;

/**
 * Work queued for a scheduler's worker: call runs it on the worker and reports its end to the
 * observer.
 */
public interface ScheduledItem extends Disposable {
    void call(Scheduler.Worker worker, CompletableObserver observer);
}
