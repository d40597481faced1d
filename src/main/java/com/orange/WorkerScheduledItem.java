package com.orange;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;

/**
 * A Completable that runs one scheduled item on the mapper's worker when subscribed.
 */
public final class WorkerScheduledItem extends Completable {
    public final ObservableWorkerMapper mapper;
    public final ScheduledItem item;

    public WorkerScheduledItem(ObservableWorkerMapper mapper, ScheduledItem item) {
        this.mapper = mapper;
        this.item = item;
    }

    @Override
    protected void subscribeActual(CompletableObserver observer) {
        observer.onSubscribe(item);
        item.call(mapper.worker, observer);
    }
}
