/*
 * Tracks one subscriber's demand and forwards requests and cancellation to a shared
 * SubscriptionArbiter. The AtomicLong value is the outstanding request count, with Long.MIN_VALUE
 * marking cancellation; arbiter may still be null, so both paths check it.
 */
package com.orange;

import io.reactivex.internal.subscriptions.SubscriptionHelper;
import io.reactivex.internal.util.BackpressureHelper;

import java.util.concurrent.atomic.AtomicLong;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public final class DeferredSubscription
extends AtomicLong
implements Subscription {
    private static final long serialVersionUID = -4453897557930727610L;
    public final Subscriber downstream;
    public volatile SubscriptionArbiter arbiter;
    public long requested;

    public DeferredSubscription(Subscriber downstream) {
        this.downstream = downstream;
    }

    @Override
    public final void request(long n) {
        // addCancel adds n capped at Long.MAX_VALUE and leaves a cancelled value untouched.
        if (SubscriptionHelper.validate(n)) {
            BackpressureHelper.addCancel(this, n);
            SubscriptionArbiter arbiter = this.arbiter;
            if (arbiter != null) {
                arbiter.drain();
            }
        }
    }

    @Override
    public final void cancel() {
        // The plain read skips the write once cancelled; getAndSet lets exactly one caller remove
        // this from the arbiter.
        if (this.get() != Long.MIN_VALUE && this.getAndSet(Long.MIN_VALUE) != Long.MIN_VALUE) {
            SubscriptionArbiter arbiter = this.arbiter;
            if (arbiter != null) {
                arbiter.remove(this);
                arbiter.drain();
            }
        }
    }
}
