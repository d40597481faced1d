package com.orange;

import io.reactivex.internal.subscriptions.SubscriptionHelper;
import io.reactivex.internal.util.BackpressureHelper;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

/**
 * Merges the sorted lists of several sources (one ListSlotSubscriber each, writing its list into
 * values) into one sorted stream. Nothing goes downstream before every source has delivered its
 * list (remaining reaches 0); the first error, kept in error, ends the stream. The inherited
 * integer counts drain requests.
 */
public final class ListGatherCoordinator extends AtomicInteger implements Subscription {
    private static final long serialVersionUID = 1L;
    public final Subscriber downstream;
    public final ListSlotSubscriber[] subscribers;
    public final List[] values;
    public final int[] indexes;
    public final Comparator comparator;
    public final AtomicInteger remaining;
    public final AtomicReference<Throwable> error = new AtomicReference<>();
    public final AtomicLong requested = new AtomicLong();
    public volatile boolean cancelled;

    public ListGatherCoordinator(Subscriber downstream, int sources, Comparator comparator) {
        this.downstream = downstream;
        this.comparator = comparator;
        this.values = new List[sources];
        this.indexes = new int[sources];
        this.remaining = new AtomicInteger(sources);
        this.subscribers = new ListSlotSubscriber[sources];
        for (int i = 0; i < sources; i++) {
            subscribers[i] = new ListSlotSubscriber(this, i);
        }
    }

    @Override
    public void request(long n) {
        if (SubscriptionHelper.validate(n)) {
            BackpressureHelper.add(requested, n);
            if (remaining.get() == 0) {
                drain();
            }
        }
    }

    @Override
    public void cancel() {
        if (!cancelled) {
            cancelled = true;
            cancelAll();
            if (getAndIncrement() == 0) {
                Arrays.fill(values, null);
            }
        }
    }

    public void cancelAll() {
        for (ListSlotSubscriber subscriber : subscribers) {
            SubscriptionHelper.cancel(subscriber);
        }
    }

    public void drain() {
        if (getAndIncrement() != 0) {
            return;
        }
        int missed = 1;
        for (;;) {
            long r = requested.get();
            long e = 0L;
            for (;;) {
                if (cancelled) {
                    Arrays.fill(values, null);
                    return;
                }
                Throwable ex = error.get();
                if (ex != null) {
                    cancelAll();
                    Arrays.fill(values, null);
                    downstream.onError(ex);
                    return;
                }
                // The smallest head among the lists goes next.
                int minIndex = -1;
                Object min = null;
                for (int i = 0; i < values.length; i++) {
                    List list = values[i];
                    if (indexes[i] != list.size()) {
                        Object head = list.get(indexes[i]);
                        if (min == null || comparator.compare(min, head) > 0) {
                            min = head;
                            minIndex = i;
                        }
                    }
                }
                if (min == null) {
                    Arrays.fill(values, null);
                    downstream.onComplete();
                    return;
                }
                if (e == r) {
                    break;
                }
                downstream.onNext(min);
                indexes[minIndex]++;
                e++;
            }
            if (e != 0L && r != Long.MAX_VALUE) {
                requested.addAndGet(-e);
            }
            missed = addAndGet(-missed);
            if (missed == 0) {
                return;
            }
        }
    }
}
