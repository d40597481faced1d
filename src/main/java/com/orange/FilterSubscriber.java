package com.orange;

import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Predicate;
import io.reactivex.internal.subscriptions.SubscriptionHelper;
import io.reactivex.plugins.RxJavaPlugins;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

/**
 * Passes downstream only the items the predicate accepts; a failing predicate cancels upstream
 * and ends the stream with its error.
 */
public final class FilterSubscriber extends ConditionalFilterSubscriber {
    public final Subscriber downstream;

    public FilterSubscriber(Subscriber downstream, Predicate predicate) {
        super(predicate);
        this.downstream = downstream;
    }

    @Override
    public void onSubscribe(Subscription s) {
        if (SubscriptionHelper.validate(this.upstream, s)) {
            this.upstream = s;
            downstream.onSubscribe(this);
        }
    }

    @Override
    public boolean tryOnNext(Object t) {
        if (done) {
            return false;
        }
        boolean accepted;
        try {
            accepted = predicate.test(t);
        } catch (Throwable ex) {
            Exceptions.throwIfFatal(ex);
            cancel();
            onError(ex);
            return false;
        }
        if (accepted) {
            downstream.onNext(t);
        }
        return accepted;
    }

    @Override
    public void onError(Throwable t) {
        if (done) {
            RxJavaPlugins.onError(t);
            return;
        }
        done = true;
        downstream.onError(t);
    }

    @Override
    public void onComplete() {
        if (!done) {
            done = true;
            downstream.onComplete();
        }
    }
}
