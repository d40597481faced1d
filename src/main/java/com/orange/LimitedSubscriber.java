/*
 * Passes at most limit items downstream, then cancels upstream and completes. It acts as both
 * subscriber and subscription: onSubscribe hands itself downstream, request forwards demand
 * upstream, and onNext counts remaining down.
 */
package com.orange;

import io.reactivex.FlowableSubscriber;
import io.reactivex.internal.subscriptions.EmptySubscription;
import io.reactivex.internal.subscriptions.SubscriptionHelper;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.concurrent.atomic.AtomicBoolean;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public final class LimitedSubscriber extends AtomicBoolean implements FlowableSubscriber, Subscription {
    private static final long serialVersionUID = -5636543848937116287L;
    public final Subscriber downstream;
    public final long limit;
    public boolean done;
    public long remaining;
    public Subscription upstream;

    public LimitedSubscriber(Subscriber subscriber, long limit) {
        this.downstream = subscriber;
        this.limit = limit;
        this.remaining = limit;
    }

    public final void cancel() {
        this.upstream.cancel();
    }

    public final void onComplete() {
        if (!this.done) {
            this.done = true;
            this.downstream.onComplete();
        }
    }

    public final void onError(Throwable t) {
        // After completion or an earlier error, a new error goes to the global RxJava handler
        // instead of downstream.
        if (this.done) {
            RxJavaPlugins.onError(t);
            return;
        }
        this.done = true;
        this.upstream.cancel();
        this.downstream.onError(t);
    }

    public final void onNext(Object obj) {
        if (!this.done) {
            // remaining keeps dropping past zero, but only items seen while it was positive are
            // delivered. With limit 3, the third item sets it to 0, is delivered, and then cancels
            // upstream and completes.
            long left = this.remaining;
            this.remaining = left - 1;
            if (left > 0) {
                boolean last = this.remaining == 0;
                this.downstream.onNext(obj);
                if (last) {
                    this.upstream.cancel();
                    onComplete();
                }
            }
        }
    }

    public final void onSubscribe(Subscription subscription) {
        if (SubscriptionHelper.validate(this.upstream, subscription)) {
            this.upstream = subscription;
            // A limit of 0 completes downstream at once, without requesting anything from
            // upstream.
            if (this.limit == 0) {
                subscription.cancel();
                this.done = true;
                EmptySubscription.complete(this.downstream);
                return;
            }
            this.downstream.onSubscribe(this);
        }
    }

    public final void request(long n) {
        if (SubscriptionHelper.validate(n)) {
            // Only the first request can take the unbounded path. If it asks for at least limit,
            // upstream is asked for Long.MAX_VALUE, since onNext stops at limit anyway; smaller or
            // later requests pass through unchanged.
            if (!get() && compareAndSet(false, true) && n >= this.limit) {
                this.upstream.request(Long.MAX_VALUE);
            } else {
                this.upstream.request(n);
            }
        }
    }
}
