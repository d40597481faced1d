/*
 * Wraps a Reactive Streams subscriber so that the disposer runs when the sequence ends by
 * completion, error or cancellation. Items and requests pass straight through.
 */
package com.orange;

import io.reactivex.FlowableSubscriber;
import io.reactivex.internal.subscriptions.SubscriptionHelper;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public final class DisposingSubscriber implements FlowableSubscriber, Subscription {
    public Subscription upstream;
    public final Subscriber downstream;
    public final Disposer disposer;

    @Override
    public final void cancel() {
        // upstream is set only by onSubscribe, so cancel and request must come after it.
        this.upstream.cancel();
        this.disposer.dispose();
    }

    @Override
    public final void onComplete() {
        // Terminal signals reach downstream before the disposer runs.
        this.downstream.onComplete();
        this.disposer.dispose();
    }

    @Override
    public final void onError(Throwable t) {
        this.downstream.onError(t);
        this.disposer.dispose();
    }

    @Override
    public final void onNext(Object t) {
        this.downstream.onNext(t);
    }

    @Override
    public final void onSubscribe(Subscription s) {
        // validate rejects a second subscription while one is held, keeping the first upstream.
        if (SubscriptionHelper.validate(this.upstream, s)) {
            this.upstream = s;
            // Handing this wrapper downstream routes its cancel through here, so the disposer also
            // runs.
            this.downstream.onSubscribe(this);
        }

    }

    @Override
    public final void request(long n) {
        this.upstream.request(n);
    }

    public DisposingSubscriber(Subscriber downstream, Disposer disposer) {
        this.downstream = downstream;
        this.disposer = disposer;
    }
}
