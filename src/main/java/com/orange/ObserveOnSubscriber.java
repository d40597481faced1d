/*
 * Moves upstream items onto a Scheduler worker and emits them to the downstream subscriber,
 * following RxJava's observeOn subscriber. onSubscribe picks a queue: the upstream's own queue
 * when it accepts sync (1) or async (2) fusion, otherwise an SpscArrayQueue of prefetch size.
 * runSync drains a sync-fused source, runAsync drains a queued or async-fused source, and
 * runBackfused only signals a downstream that polls for itself. Each loop uses the inherited
 * atomic counter as a work-in-progress count, so only one drain runs at a time and signals that
 * arrive during a pass cause another pass. After limit items have been consumed, the same number
 * is requested from upstream again.
 */
package com.orange;

import io.reactivex.Scheduler;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.internal.fuseable.QueueSubscription;
import io.reactivex.internal.fuseable.SimpleQueue;
import io.reactivex.internal.queue.SpscArrayQueue;
import io.reactivex.internal.subscriptions.SubscriptionHelper;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public final class ObserveOnSubscriber extends BaseQueueDrainSubscriber {
    private static final long serialVersionUID = -4547113800637756442L;
    public final Subscriber downstream;

    public ObserveOnSubscriber(Subscriber downstream, Scheduler.Worker worker, boolean delayError, int prefetch) {
        super(worker, delayError, prefetch);
        this.downstream = downstream;
    }

    @Override
    public final void runAsync() {
        Subscriber subscriber = this.downstream;
        SimpleQueue simpleQueue = this.queue;
        // emitted resumes from produced, so replenishment counts carry over between drain passes.
        long emitted = this.produced;
        int missed = 1;
        do {
            // requested is read once per pass; the inner loop stops when emitted reaches it.
            long requestedCount = this.requested.get();
            while (true) {
                if (emitted == requestedCount) {
                    break;
                }
                boolean empty;
                // done is read before poll, so a null poll with done already true means no item
                // can still arrive.
                boolean isDone = this.done;
                Object value = null;
                try {
                    value = simpleQueue.poll();
                    empty = value == null;
                } catch (Throwable ex) {
                    // A failed poll cancels upstream, clears the queue, sends the error downstream
                    // and disposes the worker, in that order.
                    Exceptions.throwIfFatal(ex);
                    this.cancelled = true;
                    this.upstream.cancel();
                    simpleQueue.clear();
                    subscriber.onError(ex);
                    this.worker.dispose();
                    return;
                }
                if (this.checkTerminated(subscriber, isDone, empty)) {
                    return;
                }
                // An empty queue that is not yet terminated ends the pass to wait for more items.
                if (empty) break;
                subscriber.onNext(value);
                ++emitted;
                // Replenishment happens in batches. For example, with a limit of 96, after 96
                // items requested is reduced by 96 (unless it is Long.MAX_VALUE, which means
                // unbounded), 96 more are requested upstream, and emitted restarts at 0.
                if (emitted != this.limit) continue;
                if (requestedCount != Long.MAX_VALUE) {
                    requestedCount = this.requested.addAndGet(-emitted);
                }
                this.upstream.request(emitted);
                emitted = 0L;
            }
            // When demand is used up, termination is still checked so an empty queue with done set
            // completes without waiting for another request.
            if (emitted == requestedCount && this.checkTerminated(subscriber, this.done, simpleQueue.isEmpty())) {
                return;
            }
            // If no new signal arrived during the pass, emitted is saved and the missed count is
            // subtracted; a non-zero result means more signals came in and another pass runs.
            int currentMissed = this.get();
            if (missed == currentMissed) {
                this.produced = emitted;
                missed = this.addAndGet(-missed);
                if (missed != 0) continue;
                return;
            }
            // Signals arrived during the pass, so the loop runs again with the new count instead
            // of subtracting.
            missed = currentMissed;
        } while (true);
    }

    @Override
    public final void runBackfused() {
        Subscriber subscriber = this.downstream;
        int missed = 1;
        do {
            if (this.cancelled) {
                return;
            }
            boolean isDone = this.done;
            // With output fusion, onNext(null) only tells the downstream to poll; the items
            // themselves travel through poll.
            subscriber.onNext(null);
            // done was read before the signal, so the terminal event follows only after the
            // downstream has been told to drain everything that came before it.
            if (isDone) {
                this.cancelled = true;
                Throwable ex = this.error;
                if (ex != null) {
                    subscriber.onError(ex);
                } else {
                    subscriber.onComplete();
                }
                this.worker.dispose();
                return;
            }
            missed = this.addAndGet(-missed);
        } while (missed != 0);
    }

    @Override
    public final void runSync() {
        Subscriber subscriber = this.downstream;
        SimpleQueue simpleQueue = this.queue;
        long emitted = this.produced;
        int missed = 1;
        do {
            long requestedCount = this.requested.get();
            // A sync-fused queue already holds all items, so this loop never requests from
            // upstream.
            while (emitted != requestedCount) {
                Object value;
                try {
                    value = simpleQueue.poll();
                } catch (Throwable ex) {
                    Exceptions.throwIfFatal(ex);
                    this.cancelled = true;
                    this.upstream.cancel();
                    subscriber.onError(ex);
                    this.worker.dispose();
                    return;
                }
                if (this.cancelled) {
                    return;
                }
                // In sync mode, a null poll means the source is exhausted, so the subscriber
                // completes at once.
                if (value == null) {
                    this.cancelled = true;
                    subscriber.onComplete();
                    this.worker.dispose();
                    return;
                }
                subscriber.onNext(value);
                ++emitted;
            }
            if (this.cancelled) {
                return;
            }
            // A non-empty queue with no demand left waits for more requests; an empty one means
            // the source is finished and completes.
            if (!simpleQueue.isEmpty()) {
                int currentMissed = this.get();
                if (missed == currentMissed) {
                    this.produced = emitted;
                    missed = this.addAndGet(-missed);
                    if (missed != 0) continue;
                    return;
                }
                missed = currentMissed;
                continue;
            }
            this.cancelled = true;
            subscriber.onComplete();
            this.worker.dispose();
            return;
        } while (true);

    }

    @Override
    public final void onSubscribe(Subscription subscription) {
        if (SubscriptionHelper.validate(this.upstream, subscription)) {
            this.upstream = subscription;
            if (subscription instanceof QueueSubscription) {
                QueueSubscription queueSubscription = (QueueSubscription) subscription;
                // 7 asks for sync or async fusion together with the boundary flag.
                int fusionMode = queueSubscription.requestFusion(7);
                if (fusionMode == 1) {
                    this.sourceMode = 1;
                    this.queue = queueSubscription;
                    // In sync mode, done is set at once because a null poll already marks the end,
                    // and no request goes upstream.
                    this.done = true;
                    this.downstream.onSubscribe(this);
                    return;
                }
                if (fusionMode == 2) {
                    this.sourceMode = 2;
                    this.queue = queueSubscription;
                    this.downstream.onSubscribe(this);
                    // Async fusion still needs demand, so prefetch items are requested after the
                    // downstream is subscribed.
                    subscription.request(this.prefetch);
                    return;
                }
            }
            // Without fusion, a bounded queue of prefetch size holds items until the worker drains
            // them.
            this.queue = new SpscArrayQueue<Object>(this.prefetch);
            this.downstream.onSubscribe(this);
            subscription.request(this.prefetch);
        }
    }

    @Override
    public final Object poll() throws Exception {
        // A fused downstream polls directly, so replenishment is counted here instead of in a
        // drain loop; sync mode is skipped because it never requests. For example, with a limit of
        // 96, the 96th item requests 96 more and resets produced to 0.
        Object value = this.queue.poll();
        if (value != null && this.sourceMode != 1) {
            long consumed = this.produced + 1L;
            if (consumed == this.limit) {
                this.produced = 0L;
                this.upstream.request(consumed);
            } else {
                this.produced = consumed;
            }
        }
        return value;
    }


}
