/*
 * Serves as both the filtering subscriber and the Subscription handed downstream. request and
 * cancel forward to upstream, and onNext asks upstream for one more item when tryOnNext drops an
 * item before completion.
 */
package com.orange;

import io.reactivex.functions.Predicate;
import io.reactivex.internal.fuseable.ConditionalSubscriber;

import org.reactivestreams.Subscription;

public abstract class ConditionalFilterSubscriber implements ConditionalSubscriber, Subscription {

    public final Predicate predicate;
    public Subscription upstream;

    public ConditionalFilterSubscriber(Predicate predicate) {
        this.predicate = predicate;
    }

    @Override
    public final void onNext(Object t) {
        // The concrete instance must be a FilterSubscriber, or the cast throws ClassCastException.
        if (!((FilterSubscriber) this).tryOnNext(t) && !this.done) {
            this.upstream.request(1);
        }
    }

    @Override
    public final void request(long n) {
        this.upstream.request(n);
    }

    @Override
    public final void cancel() {
        this.upstream.cancel();
    }

    public boolean done;

}
