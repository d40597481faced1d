package com.orange;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Shares one stream among DeferredSubscriptions: a value in queue goes to every subscriber at
 * once, as soon as each of them has requested it. A DeferredSubscription's own long is its demand
 * (Long.MIN_VALUE once cancelled) and its requested field the count it has received. The inherited
 * integer counts drain requests.
 */
public final class SubscriptionArbiter extends AtomicInteger {
    private static final long serialVersionUID = 1L;
    public final List<DeferredSubscription> subscribers = new CopyOnWriteArrayList<>();
    public final Queue<Object> queue = new ConcurrentLinkedQueue<>();

    public void remove(DeferredSubscription subscription) {
        subscribers.remove(subscription);
    }

    public void drain() {
        if (getAndIncrement() != 0) {
            return;
        }
        int missed = 1;
        for (;;) {
            while (!queue.isEmpty() && !subscribers.isEmpty() && allRequested()) {
                Object value = queue.poll();
                for (DeferredSubscription s : subscribers) {
                    s.requested++;
                    s.downstream.onNext(value);
                }
            }
            missed = addAndGet(-missed);
            if (missed == 0) {
                return;
            }
        }
    }

    private boolean allRequested() {
        for (DeferredSubscription s : subscribers) {
            if (s.get() != Long.MIN_VALUE && s.get() == s.requested) {
                return false;
            }
        }
        return true;
    }
}
