package com.orange;

import io.reactivex.FlowableSubscriber;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.queue.SpscLinkedArrayQueue;
import io.reactivex.internal.subscriptions.SubscriptionHelper;
import io.reactivex.internal.util.AtomicThrowable;
import io.reactivex.internal.util.BackpressureHelper;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

/**
 * Merges a main stream with the one item of another source, observed by other. The inherited
 * integer counts drain requests. otherState is 0 while the other source runs, 1 while its item
 * waits in item, and 2 once that item went downstream or the source completed empty; the stream
 * completes when the main stream and the other source are both done.
 */
public final class SwitchSubscriber extends AtomicInteger implements FlowableSubscriber, Subscription {
    private static final long serialVersionUID = 1L;
    public final Subscriber downstream;
    public final AtomicReference<Subscription> upstream = new AtomicReference<>();
    public final SwitchMaybeObserver other = new SwitchMaybeObserver(this);
    public final AtomicThrowable errors = new AtomicThrowable();
    public final AtomicLong requested = new AtomicLong();
    public final SpscLinkedArrayQueue<Object> queue;
    public long emitted;
    public Object item;
    public volatile int otherState;
    public volatile boolean mainDone;
    public volatile boolean cancelled;

    public SwitchSubscriber(Subscriber downstream, int bufferSize) {
        this.downstream = downstream;
        this.queue = new SpscLinkedArrayQueue<>(bufferSize);
    }

    @Override
    public void onSubscribe(Subscription s) {
        SubscriptionHelper.setOnce(upstream, s, Long.MAX_VALUE);
    }

    @Override
    public void onNext(Object t) {
        queue.offer(t);
        if (getAndIncrement() == 0) {
            drain();
        }
    }

    @Override
    public void onError(Throwable e) {
        DisposableHelper.dispose(other);
        if (errors.addThrowable(e) && getAndIncrement() == 0) {
            drain();
        }
    }

    @Override
    public void onComplete() {
        mainDone = true;
        if (getAndIncrement() == 0) {
            drain();
        }
    }

    @Override
    public void request(long n) {
        BackpressureHelper.add(requested, n);
        if (getAndIncrement() == 0) {
            drain();
        }
    }

    @Override
    public void cancel() {
        cancelled = true;
        SubscriptionHelper.cancel(upstream);
        DisposableHelper.dispose(other);
        if (getAndIncrement() == 0) {
            queue.clear();
            item = null;
        }
    }

    /** Delivers what waits, as far as requested; the caller has already counted itself in. */
    public void drain() {
        int missed = 1;
        long e = emitted;
        for (;;) {
            long r = requested.get();
            for (;;) {
                if (cancelled) {
                    queue.clear();
                    item = null;
                    return;
                }
                if (errors.get() != null) {
                    queue.clear();
                    item = null;
                    downstream.onError(errors.terminate());
                    return;
                }
                int state = otherState;
                boolean empty = queue.isEmpty();
                if (mainDone && empty && state == 2) {
                    downstream.onComplete();
                    return;
                }
                if (e == r) {
                    break;
                }
                if (state == 1) {
                    Object v = item;
                    item = null;
                    otherState = 2;
                    downstream.onNext(v);
                } else if (!empty) {
                    downstream.onNext(queue.poll());
                } else {
                    break;
                }
                e++;
            }
            emitted = e;
            missed = addAndGet(-missed);
            if (missed == 0) {
                return;
            }
        }
    }
}
