package com.orange;

import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.BiFunction;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.subscriptions.DeferredScalarSubscription;
import io.reactivex.internal.subscriptions.SubscriptionHelper;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.reactivestreams.Subscriber;

/**
 * Reduces the results of several rails (one ReduceSubscriber each) into one value: each rail's
 * result is folded in as it completes, and the value goes downstream when the last rail is done.
 * Rails without items add nothing; the first error cancels every rail.
 */
public final class ReduceCoordinator extends DeferredScalarSubscription<Object> {
    private static final long serialVersionUID = 1L;
    public final ReduceSubscriber[] subscribers;
    public final BiFunction reducer;
    public final AtomicInteger remaining;
    public final AtomicReference<Throwable> error = new AtomicReference<>();
    public Object result;

    public ReduceCoordinator(Subscriber downstream, int rails, BiFunction reducer) {
        super(downstream);
        this.reducer = reducer;
        this.remaining = new AtomicInteger(rails);
        this.subscribers = new ReduceSubscriber[rails];
        for (int i = 0; i < rails; i++) {
            subscribers[i] = new ReduceSubscriber(this, reducer);
        }
    }

    public void onInnerComplete(Object value) {
        if (value != null) {
            synchronized (this) {
                if (result == null) {
                    result = value;
                } else {
                    try {
                        result = ObjectHelper.requireNonNull(reducer.apply(result, value), "The reducer returned a null value");
                    } catch (Throwable ex) {
                        Exceptions.throwIfFatal(ex);
                        onInnerError(ex);
                        return;
                    }
                }
            }
        }
        if (remaining.decrementAndGet() == 0) {
            Object v = result;
            if (v != null) {
                complete(v);
            } else {
                downstream.onComplete();
            }
        }
    }

    public void onInnerError(Throwable e) {
        if (error.compareAndSet(null, e)) {
            cancel();
            downstream.onError(e);
        } else if (e != error.get()) {
            RxJavaPlugins.onError(e);
        }
    }

    @Override
    public void cancel() {
        super.cancel();
        for (ReduceSubscriber subscriber : subscribers) {
            SubscriptionHelper.cancel(subscriber);
        }
    }
}
