package com.orange;

import io.reactivex.FlowableSubscriber;
import io.reactivex.Flowable;
import io.reactivex.MaybeSource;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Function;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.queue.SpscLinkedArrayQueue;
import io.reactivex.internal.subscriptions.SubscriptionHelper;
import io.reactivex.internal.util.AtomicThrowable;
import io.reactivex.internal.util.BackpressureHelper;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

/**
 * Maps each upstream item to a Maybe and merges their results, running at most maxConcurrency of
 * them at once. The inherited integer counts drain requests; active counts the Maybes still
 * running (MergeMaybeObserver each) plus one for upstream; results nobody requested yet wait in
 * queue.
 */
public final class FlatMapMaybeSubscriber extends AtomicInteger implements FlowableSubscriber, Subscription {
    private static final long serialVersionUID = 1L;
    public final Subscriber downstream;
    public final Function mapper;
    public final boolean delayErrors;
    public final int maxConcurrency;
    public final CompositeDisposable set = new CompositeDisposable();
    public final AtomicInteger active = new AtomicInteger(1);
    public final AtomicLong requested = new AtomicLong();
    public final AtomicThrowable errors = new AtomicThrowable();
    public final AtomicReference<SpscLinkedArrayQueue> queue = new AtomicReference<>();
    public Subscription upstream;
    public volatile boolean cancelled;

    public FlatMapMaybeSubscriber(Subscriber downstream, Function mapper, boolean delayErrors, int maxConcurrency) {
        this.downstream = downstream;
        this.mapper = mapper;
        this.delayErrors = delayErrors;
        this.maxConcurrency = maxConcurrency;
    }

    @Override
    public void onSubscribe(Subscription s) {
        if (SubscriptionHelper.validate(upstream, s)) {
            upstream = s;
            downstream.onSubscribe(this);
            s.request(maxConcurrency == Integer.MAX_VALUE ? Long.MAX_VALUE : maxConcurrency);
        }
    }

    @Override
    public void onNext(Object t) {
        MaybeSource source;
        try {
            source = (MaybeSource) ObjectHelper.requireNonNull(mapper.apply(t), "The mapper returned a null MaybeSource");
        } catch (Throwable ex) {
            Exceptions.throwIfFatal(ex);
            upstream.cancel();
            onError(ex);
            return;
        }
        active.getAndIncrement();
        MergeMaybeObserver inner = new MergeMaybeObserver(this);
        if (!cancelled && set.add(inner)) {
            source.subscribe(inner);
        }
    }

    @Override
    public void onError(Throwable t) {
        active.decrementAndGet();
        if (errors.addThrowable(t)) {
            if (!delayErrors) {
                set.dispose();
            }
            if (getAndIncrement() == 0) {
                drain();
            }
        } else {
            RxJavaPlugins.onError(t);
        }
    }

    @Override
    public void onComplete() {
        active.decrementAndGet();
        if (getAndIncrement() == 0) {
            drain();
        }
    }

    @Override
    public void request(long n) {
        if (SubscriptionHelper.validate(n)) {
            BackpressureHelper.add(requested, n);
            if (getAndIncrement() == 0) {
                drain();
            }
        }
    }

    @Override
    public void cancel() {
        cancelled = true;
        upstream.cancel();
        set.dispose();
    }

    /** The queue for results that wait, made on first use. */
    public SpscLinkedArrayQueue getOrCreateQueue() {
        SpscLinkedArrayQueue current = queue.get();
        if (current != null) {
            return current;
        }
        SpscLinkedArrayQueue created = new SpscLinkedArrayQueue(Flowable.bufferSize());
        return queue.compareAndSet(null, created) ? created : queue.get();
    }

    /**
     * Delivers waiting results as far as requested, and ends the stream once nothing runs and
     * nothing waits (or at the first error unless errors are delayed); the caller has already
     * counted itself in.
     */
    public void drain() {
        int missed = 1;
        for (;;) {
            long r = requested.get();
            long e = 0L;
            for (;;) {
                if (cancelled) {
                    clearQueue();
                    return;
                }
                if (!delayErrors && errors.get() != null) {
                    clearQueue();
                    downstream.onError(errors.terminate());
                    return;
                }
                boolean finished = active.get() == 0;
                SpscLinkedArrayQueue q = queue.get();
                Object v = null;
                if (q != null && e != r) {
                    synchronized (q) {
                        v = q.poll();
                    }
                }
                if (finished && v == null && (q == null || q.isEmpty())) {
                    Throwable ex = errors.terminate();
                    if (ex != null) {
                        downstream.onError(ex);
                    } else {
                        downstream.onComplete();
                    }
                    return;
                }
                if (v == null) {
                    break;
                }
                downstream.onNext(v);
                e++;
            }
            if (e != 0L) {
                BackpressureHelper.produced(requested, e);
                if (maxConcurrency != Integer.MAX_VALUE) {
                    upstream.request(e);
                }
            }
            missed = addAndGet(-missed);
            if (missed == 0) {
                return;
            }
        }
    }

    private void clearQueue() {
        SpscLinkedArrayQueue q = queue.get();
        if (q != null) {
            q.clear();
        }
    }
}
