/*
 * Subscriber that forwards upstream items and switches to a fallback publisher when the gap after
 * an item exceeds the timeout. index counts delivered items and is set to Long.MAX_VALUE once the
 * stream has ended or switched; onNext, the terminal calls and onTimeout race on it, and only one
 * wins. After each item, a task for the new index is scheduled on the worker. As a
 * SubscriptionArbiter, it carries outstanding demand over from upstream to the fallback.
 */
package com.orange;

import io.reactivex.FlowableSubscriber;
import io.reactivex.Scheduler;
import io.reactivex.internal.disposables.SequentialDisposable;
import io.reactivex.internal.subscriptions.SubscriptionArbiter;
import io.reactivex.internal.subscriptions.SubscriptionHelper;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import org.reactivestreams.Publisher;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public final class TimeoutFallbackSubscriber extends SubscriptionArbiter implements FlowableSubscriber, TimeoutSupport {
    private static final long serialVersionUID = 3764492702657003550L;
    /**
     * Count of items delivered from upstream, subtracted from the arbiter's outstanding demand
     * before the fallback takes over.
     */
    public long emitted;
    public final Subscriber downstream;
    public Publisher fallback;
    public final AtomicLong index;
    public final TimeUnit unit;
    public final AtomicReference<Subscription> upstream;
    public final Scheduler.Worker worker;
    public final SequentialDisposable timer = new SequentialDisposable();
    public final long timeout;

    public TimeoutFallbackSubscriber(Subscriber subscriber, long timeout, TimeUnit unit, Scheduler.Worker worker, Publisher next) {
        // true makes the arbiter cancel a replaced subscription when a new one is set.
        super(true);
        this.downstream = subscriber;
        this.timeout = timeout;
        this.unit = unit;
        this.worker = worker;
        this.fallback = next;
        this.upstream = new AtomicReference<>();
        this.index = new AtomicLong();
    }

    // Switches to the fallback publisher when no item arrived in time for the given index.
    @Override // com.orange.TimeoutSupport
    public final void onTimeout(long idx) {
        // Acts only if no item came since the timer was armed. After the first item, index is 1
        // and the task carries 1; a second item moves index to 2, so that older task's
        // compareAndSet fails.
        if (this.index.compareAndSet(idx, Long.MAX_VALUE)) {
            SubscriptionHelper.cancel(this.upstream);
            long j = this.emitted;
            if (j != 0) {
                produced(j);
            }
            Publisher publisher = this.fallback;
            // Clearing the field means the fallback is subscribed only once and its reference is
            // dropped.
            this.fallback = null;
            publisher.subscribe(new FallbackSubscriber(this.downstream, this));
            this.worker.dispose();
        }
    }

    @Override // io.reactivex.internal.subscriptions.SubscriptionArbiter, org.reactivestreams.Subscription
    public final void cancel() {
        super.cancel();
        this.worker.dispose();
    }

    @Override // org.reactivestreams.Subscriber
    public final void onComplete() {
        // getAndSet lets only the first terminal signal reach downstream.
        if (this.index.getAndSet(Long.MAX_VALUE) != Long.MAX_VALUE) {
            this.timer.dispose();
            this.downstream.onComplete();
            this.worker.dispose();
        }
    }

    @Override // org.reactivestreams.Subscriber
    public final void onError(Throwable th) {
        if (this.index.getAndSet(Long.MAX_VALUE) == Long.MAX_VALUE) {
            // An error arriving after completion, a switch or another error goes to the global
            // RxJava error handler instead of downstream.
            RxJavaPlugins.onError(th);
            return;
        }
        this.timer.dispose();
        this.downstream.onError(th);
        this.worker.dispose();
    }

    @Override // org.reactivestreams.Subscriber
    public final void onNext(Object t) {
        long j = this.index.get();
        // A failed compareAndSet means a timeout or a terminal event got there first, so the item
        // is discarded.
        if (j == Long.MAX_VALUE || !this.index.compareAndSet(j, j + 1)) {
            return;
        }
        this.timer.get().dispose();
        this.emitted++;
        this.downstream.onNext(t);
        RequestTask requestTask = new RequestTask(j + 1, this, 1);
        SequentialDisposable sequentialDisposable = this.timer;
        sequentialDisposable.replace(this.worker.schedule(requestTask, this.timeout, this.unit));
    }

    @Override // io.reactivex.FlowableSubscriber, org.reactivestreams.Subscriber
    public final void onSubscribe(Subscription s) {
        // setOnce keeps only the first upstream subscription; the arbiter then passes downstream
        // requests to it.
        if (SubscriptionHelper.setOnce(this.upstream, s)) {
            setSubscription(s);
        }
    }
}
