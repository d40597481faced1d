/*
 * Subscribes a source publisher on a Scheduler worker and relays its signals unchanged to the
 * downstream subscriber. run stores the worker's thread in this AtomicReference, drops the source
 * reference and subscribes. Downstream requests made before the upstream subscription exists build
 * up in requested and are sent on in onSubscribe. Completion and errors dispose the worker after
 * reaching downstream, and cancel disposes it after cancelling upstream.
 */
package com.orange;

import io.reactivex.Flowable;
import io.reactivex.FlowableSubscriber;
import io.reactivex.Scheduler;
import io.reactivex.internal.subscriptions.SubscriptionHelper;
import io.reactivex.internal.util.BackpressureHelper;

import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import org.reactivestreams.Publisher;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public final class SubscribeOnSubscriber extends AtomicReference
        implements FlowableSubscriber, Subscription, Runnable {
    private static final long serialVersionUID = 8094547886072529208L;

    public final Subscriber downstream;

    public final Scheduler.Worker worker;

    public final AtomicLong requested;

    public final AtomicReference upstream;

    // When set, requests go straight to the upstream subscription
    public final boolean delayRequests;

    public Publisher source;

    public SubscribeOnSubscriber(Subscriber downstream, Scheduler.Worker worker, Flowable source, boolean delayRequests) {
        this.downstream = downstream;
        this.worker = worker;
        this.source = source;
        this.upstream = new AtomicReference();
        this.requested = new AtomicLong();
        // The stored flag is the negation of the constructor argument, so passing false makes
        // requestOnWorker call upstream directly from any thread.
        this.delayRequests = !delayRequests;
    }

    @Override
    public void cancel() {
        SubscriptionHelper.cancel(upstream);
        worker.dispose();
    }

    @Override
    public void onComplete() {
        downstream.onComplete();
        worker.dispose();
    }

    @Override
    public void onError(Throwable t) {
        downstream.onError(t);
        worker.dispose();
    }

    @Override
    public void onNext(Object t) {
        downstream.onNext(t);
    }

    @Override
    public void onSubscribe(Subscription s) {
        if (SubscriptionHelper.setOnce(this.upstream, s)) {
            // getAndSet(0) hands the pending total to exactly one forwarding path, even if request
            // runs at the same time.
            long r = requested.getAndSet(0L);
            if (r != 0L) {
                requestOnWorker(r, s);
            }
        }
    }

    @Override
    public void request(long n) {
        if (SubscriptionHelper.validate(n)) {
            AtomicReference t = this.upstream;
            Subscription s = (Subscription) t.get();
            if (s != null) {
                requestOnWorker(n, s);
            } else {
                BackpressureHelper.add(requested, n);
                // Re-reading after the add catches an onSubscribe that ran between the first read
                // and the add, which would otherwise leave the added amount unsent.
                s = (Subscription) t.get();
                if (s != null) {
                    long r = requested.getAndSet(0L);
                    if (r != 0L) {
                        requestOnWorker(r, s);
                    }
                }
            }
        }
    }

    public void requestOnWorker(long n, Subscription s) {
        // Requests go straight upstream when the flag is set or when the caller is already on the
        // thread stored by run. Otherwise a RequestTask carrying s and n is scheduled on the
        // worker.
        if (delayRequests || Thread.currentThread() == get()) {
            s.request(n);
        } else {
            RequestTask task = new RequestTask(s, n, 0);
            worker.schedule(task);
        }
    }

    @Override
    public void run() {
        // The thread is stored before subscribing, so requests made during subscribe on this
        // thread go straight upstream.
        lazySet(Thread.currentThread());
        Publisher src = source;
        source = null;
        src.subscribe(this);
    }
}
