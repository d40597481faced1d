package com.orange;

import org.reactivestreams.Subscription;

/**
 * A task run on a worker, picked by kind: 0 requests value items from a subscription, any other
 * kind tells a timed stream that the item of index value timed out.
 */
public final class RequestTask implements Runnable {
    public final Object target;
    public final long value;
    public final int kind;

    public RequestTask(Subscription subscription, long n, int kind) {
        this.target = subscription;
        this.value = n;
        this.kind = kind;
    }

    public RequestTask(long index, TimeoutSupport parent, int kind) {
        this.target = parent;
        this.value = index;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                ((Subscription) target).request(value);
                return;
            default:
                ((TimeoutSupport) target).onTimeout(value);
        }
    }
}
