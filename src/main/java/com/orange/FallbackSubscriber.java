package com.orange;

import io.reactivex.FlowableSubscriber;
import io.reactivex.internal.subscriptions.SubscriptionArbiter;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

/**
 * Subscribes to the fallback after a timeout: its subscription replaces the old one in the
 * arbiter, which keeps the outstanding demand, and its signals go on downstream.
 */
public final class FallbackSubscriber implements FlowableSubscriber {
    public final Subscriber downstream;
    public final SubscriptionArbiter arbiter;

    public FallbackSubscriber(Subscriber downstream, SubscriptionArbiter arbiter) {
        this.downstream = downstream;
        this.arbiter = arbiter;
    }

    @Override
    public void onSubscribe(Subscription s) {
        arbiter.setSubscription(s);
    }

    @Override
    public void onNext(Object t) {
        downstream.onNext(t);
    }

    @Override
    public void onError(Throwable t) {
        downstream.onError(t);
    }

    @Override
    public void onComplete() {
        downstream.onComplete();
    }
}
