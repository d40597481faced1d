/*
 * Inner subscriber for one slot of a ListGatherCoordinator, holding its upstream Subscription in
 * its own atomic reference. Each list it receives is written into the parent's values array at
 * this slot's index. The parent's remaining counter is decremented, and the parent drains when it
 * reaches zero. The first error is stored in the parent's shared error reference and triggers a
 * drain. Completion does nothing here.
 */
package com.orange;

import io.reactivex.FlowableSubscriber;
import io.reactivex.internal.subscriptions.SubscriptionHelper;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.reactivestreams.Subscription;

public final class ListSlotSubscriber extends AtomicReference implements FlowableSubscriber {
    public final ListGatherCoordinator parent;
    public final int index;
    private static final long serialVersionUID = 6751017204873808094L;

    public ListSlotSubscriber(ListGatherCoordinator combineLatestCoordinator, int i) {
        this.parent = combineLatestCoordinator;
        this.index = i;
    }


    @Override
    public final void onComplete() {
    }

    @Override
    public final void onError(Throwable th) {
        ListGatherCoordinator combineLatestCoordinator = this.parent;
        AtomicReference<Throwable> atomicThrowable = combineLatestCoordinator.error;
        boolean z = false;
        while (true) {
            // Retries until it either installs this error into an empty slot or sees that another
            // error is already stored.
            if (atomicThrowable.compareAndSet(null, th)) {
                z = true;
                break;
            }
            if (atomicThrowable.get() != null) {
                break;
            }
        }
        if (z) {
            combineLatestCoordinator.drain();
        } else if (th != atomicThrowable.get()) {
            RxJavaPlugins.onError(th);
        }
    }

    @Override
    public final void onNext(final Object obj) {
        List list = (List) obj;
        ListGatherCoordinator combineLatestCoordinator = this.parent;
        // The value is written before the counter is decremented, so whichever subscriber brings
        // the count to zero drains with this slot already filled.
        combineLatestCoordinator.values[this.index] = list;
        if (combineLatestCoordinator.remaining.decrementAndGet() == 0) {
            combineLatestCoordinator.drain();
        }
    }

    @Override
    public final void onSubscribe(final Subscription subscription) {
        // Keeps only the first subscription in this reference and requests an unbounded amount
        // from it.
        SubscriptionHelper.setOnce(this, subscription, Long.MAX_VALUE);
    }
}
