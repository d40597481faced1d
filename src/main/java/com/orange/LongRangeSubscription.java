/*
 * Emits the longs from start to end inclusive to a Subscriber, one per run call, and the
 * AtomicLong value holds the outstanding demand. request adds valid amounts to that demand, and
 * cancel disposes the disposable reference. run checks that reference first, so nothing is emitted
 * once it is disposed. A run with zero demand signals MissingBackpressureException and disposes,
 * rather than waiting.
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

public final class LongRangeSubscription extends AtomicLong implements Subscription, Runnable {


    private static final long serialVersionUID = -2809475196591179431L;

    public final Subscriber downstream;

    public final long end;

    public final AtomicReference disposable = new AtomicReference<>();

    public long index;

    public LongRangeSubscription(Subscriber actual, long start, long end) {
        this.downstream = actual;
        this.index = start;
        this.end = end;
    }

    @Override
    public void request(long n) {
        if (SubscriptionHelper.validate(n)) {
            BackpressureHelper.add(this, n);
        }
    }

    @Override
    public void cancel() {
        DisposableHelper.dispose(disposable);
    }

    @Override
    public void run() {
        if (disposable.get() != DisposableHelper.DISPOSED) {
            long r = get();


            Subscriber d = downstream;

            AtomicReference disposable1 = disposable;

            if (r != 0) {
                long idx = index;
                d.onNext(idx);

                // After the last value, the stream completes and disposes; e.g. start 5 and end 7
                // emit 5, 6, 7 over three runs, and a fourth run does nothing.
                if (idx == end) {
                    if (disposable1.get() != DisposableHelper.DISPOSED) {
                        d.onComplete();
                    }
                    DisposableHelper.dispose(disposable1);
                    return;
                }

                index = idx + 1;
                // Long.MAX_VALUE marks unbounded demand and is never decremented.
                if (r != Long.MAX_VALUE) {
                    decrementAndGet();
                }
            } else {

                d.onError(new MissingBackpressureException("Can't deliver value " + index +  " due to lack of requests"));
                DisposableHelper.dispose(disposable1);
            }
        }
    }
}
