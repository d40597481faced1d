package com.orange;

import io.reactivex.FlowableSubscriber;
import io.reactivex.Scheduler;
import io.reactivex.exceptions.MissingBackpressureException;
import io.reactivex.internal.fuseable.SimpleQueue;
import io.reactivex.internal.subscriptions.BasicIntQueueSubscription;
import io.reactivex.internal.subscriptions.SubscriptionHelper;
import io.reactivex.internal.util.BackpressureHelper;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.concurrent.atomic.AtomicLong;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

/**
 * Base of a subscriber that hands upstream items on from a scheduler worker. Items wait in queue;
 * the inherited integer counts drain requests, and each run on the worker drains through the
 * subclass's runSync, runAsync or runBackfused, for the fusion mode in use. Upstream is asked for
 * prefetch items first, then for limit (three quarters of prefetch) at a time.
 */
public abstract class BaseQueueDrainSubscriber extends BasicIntQueueSubscription<Object> implements FlowableSubscriber, Runnable {
    private static final long serialVersionUID = 1L;
    public final Scheduler.Worker worker;
    public final boolean delayError;
    public final int prefetch;
    public final int limit;
    public final AtomicLong requested = new AtomicLong();
    public Subscription upstream;
    public SimpleQueue queue;
    public volatile boolean cancelled;
    public volatile boolean done;
    public Throwable error;
    public int sourceMode;
    public long produced;
    public boolean outputFused;

    public BaseQueueDrainSubscriber(Scheduler.Worker worker, boolean delayError, int prefetch) {
        this.worker = worker;
        this.delayError = delayError;
        this.prefetch = prefetch;
        this.limit = prefetch - (prefetch >> 2);
    }

    public abstract void runSync();

    public abstract void runAsync();

    public abstract void runBackfused();

    @Override
    public final void onNext(Object t) {
        if (done) {
            return;
        }
        // In async fusion the item already waits in the upstream queue.
        if (sourceMode != ASYNC && !queue.offer(t)) {
            upstream.cancel();
            error = new MissingBackpressureException("Queue is full?!");
            done = true;
        }
        trySchedule();
    }

    @Override
    public final void onError(Throwable t) {
        if (done) {
            RxJavaPlugins.onError(t);
            return;
        }
        error = t;
        done = true;
        trySchedule();
    }

    @Override
    public final void onComplete() {
        if (!done) {
            done = true;
            trySchedule();
        }
    }

    @Override
    public final void request(long n) {
        if (SubscriptionHelper.validate(n)) {
            BackpressureHelper.add(requested, n);
            trySchedule();
        }
    }

    @Override
    public final void cancel() {
        if (cancelled) {
            return;
        }
        cancelled = true;
        upstream.cancel();
        worker.dispose();
        if (!outputFused && getAndIncrement() == 0) {
            queue.clear();
        }
    }

    /** Schedules a drain on the worker unless one is already pending. */
    public final void trySchedule() {
        if (getAndIncrement() == 0) {
            worker.schedule(this);
        }
    }

    @Override
    public final void run() {
        if (outputFused) {
            runBackfused();
        } else if (sourceMode == SYNC) {
            runSync();
        } else {
            runAsync();
        }
    }

    /**
     * True when the drain must stop: cancelled, or done with an error (at once, or only once the
     * queue is empty when errors are delayed), or done with the queue empty.
     */
    public final boolean checkTerminated(Subscriber subscriber, boolean isDone, boolean empty) {
        if (cancelled) {
            clear();
            return true;
        }
        if (!isDone) {
            return false;
        }
        Throwable e = error;
        if (e != null && !delayError) {
            cancelled = true;
            clear();
            subscriber.onError(e);
            worker.dispose();
            return true;
        }
        if (empty) {
            cancelled = true;
            if (e != null) {
                subscriber.onError(e);
            } else {
                subscriber.onComplete();
            }
            worker.dispose();
            return true;
        }
        return false;
    }

    @Override
    public final int requestFusion(int requestedMode) {
        if ((requestedMode & ASYNC) != 0) {
            outputFused = true;
            return ASYNC;
        }
        return NONE;
    }

    @Override
    public final void clear() {
        queue.clear();
    }

    @Override
    public final boolean isEmpty() {
        return queue.isEmpty();
    }
}
