package com.orange;

import io.reactivex.FlowableSubscriber;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.BiFunction;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.subscriptions.SubscriptionHelper;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.concurrent.atomic.AtomicReference;

import org.reactivestreams.Subscription;

/**
 * The first item becomes the seed, so a stream with no items completes with a null value. The done
 * flag stops any signals after the first terminal one.
 */
public final class ReduceSubscriber extends AtomicReference implements FlowableSubscriber {
    private static final long serialVersionUID = -7954444275102466525L;
    public boolean done;
    public final ReduceCoordinator parent;
    public final BiFunction reducer;
    public Object value;

    public ReduceSubscriber(ReduceCoordinator parent, BiFunction biFunction) {
        this.parent = parent;
        this.reducer = biFunction;
    }

    @Override
    public final void onComplete() {
        if (!this.done) {
            this.done = true;
            this.parent.onInnerComplete(this.value);
        }
    }

    /**
     * An error that arrives after a terminal signal goes to the global handler.
     */
    @Override
    public final void onError(Throwable th) {
        if (this.done) {
            RxJavaPlugins.onError(th);
            return;
        }
        this.done = true;
        this.parent.onInnerError(th);
    }

    @Override
    public final void onNext(Object obj) {
        if (!this.done) {
            Object obj2 = this.value;
            if (obj2 == null) {
                this.value = obj;
                return;
            }
            try {
                Object apply = this.reducer.apply(obj2, obj);
                ObjectHelper.requireNonNull(apply, "The reducer returned a null value");
                this.value = apply;
            } catch (Throwable th) {
                // The upstream is cancelled before the error is reported, so no more items reach
                // the reducer.
                Exceptions.throwIfFatal(th);
                ((Subscription) get()).cancel();
                onError(th);
            }
        }
    }

    @Override
    public final void onSubscribe(Subscription subscription) {
        // Requests without limit, and setOnce rejects a second subscription.
        SubscriptionHelper.setOnce(this, subscription, Long.MAX_VALUE);
    }
}
