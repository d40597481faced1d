/*
 * Emits an increasing counter on each run while honouring backpressure: the AtomicLong value is
 * outstanding demand, request adds to it, and each delivered value subtracts one. cancel and a run
 * with no demand both dispose the handle in disposable, after which run does nothing.
 */
package com.orange;

import io.reactivex.exceptions.MissingBackpressureException;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.subscriptions.SubscriptionHelper;
import io.reactivex.internal.util.BackpressureHelper;

import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public final class IntervalSubscription
extends AtomicLong
implements Subscription,
Runnable {
    private static final long serialVersionUID = -2809475196591179431L;
    public final Subscriber downstream;
    public long index;
    public final AtomicReference disposable = new AtomicReference();

    public IntervalSubscription(Subscriber downstream) {
        this.downstream = downstream;
    }

    @Override
    public final void request(long n) {
        if (SubscriptionHelper.validate(n)) {
            BackpressureHelper.add(this, n);
        }
    }

    @Override
    public final void cancel() {
        DisposableHelper.dispose(this.disposable);
    }

    @Override
    public final void run() {
        if (this.disposable.get() != DisposableHelper.DISPOSED) {
            // With no demand the tick fails instead of waiting: after request(2), three runs emit
            // 0 and 1, then signal the error for value 2.
            if (this.get() != 0) {
                this.downstream.onNext(this.index++);
                BackpressureHelper.produced(this, 1);
            } else {
                this.downstream.onError(new MissingBackpressureException(TextJoiner.join(new StringBuilder("Can't deliver value "), this.index, " due to lack of requests")));
                // Disposing after the error keeps later runs from emitting anything more.
                DisposableHelper.dispose(this.disposable);
            }
        }
    }
}
