/*
 * Observes one inner Maybe of a FlatMapMaybeSubscriber and hands its success, error or empty
 * completion to that parent. The parent's atomic counter value works as a work-in-progress count:
 * the call that moves it from 0 to 1 may emit straight to downstream. Any other call queues its
 * value and leaves drain() to the current holder. Each success or completion leaves parent.set and
 * decrements parent.active. With bounded maxConcurrency, a completion or a directly emitted
 * success requests one more upstream item to fill the freed slot.
 */
package com.orange;

import io.reactivex.MaybeObserver;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.queue.SpscLinkedArrayQueue;
import io.reactivex.internal.util.BackpressureHelper;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Holds this observer's upstream Disposable; setOnce refuses a second one, and dispose swaps in
 * the disposed marker.
 */
public final class MergeMaybeObserver extends AtomicReference implements MaybeObserver, Disposable {

    private static final long serialVersionUID = -502562646270949838L;

    public final FlatMapMaybeSubscriber parent;

    public MergeMaybeObserver(FlatMapMaybeSubscriber parent) {
        this.parent = parent;
    }

    @Override
    public void dispose() {
        DisposableHelper.dispose(this);
    }

    @Override
    public boolean isDisposed() {
        return DisposableHelper.isDisposed((Disposable) get());
    }

    @Override
    public void onSubscribe(Disposable d) {
        DisposableHelper.setOnce(this, d);
    }

    @Override
    public void onSuccess(Object value) {
        FlatMapMaybeSubscriber p = this.parent;
        p.set.delete(this);
        // Fast path: only a caller that finds the counter at 0 and wins the compare-and-set may
        // emit without the queue.
        if (p.get() == 0) {
            if (p.compareAndSet(0, 1)) {
                boolean d;

                // d is true when this was the last active source; the stream ends here only if the
                // queue is also absent or empty.
                d = p.active.decrementAndGet() == 0;

                // With no outstanding requests, the value is queued even on the fast path, for
                // drain to emit later.
                if (p.requested.get() != 0) {
                    p.downstream.onNext(value);

                    SpscLinkedArrayQueue queue = (SpscLinkedArrayQueue) p.queue.get();

                    if (d && (queue == null || queue.isEmpty())) {
                        Throwable e = p.errors.terminate();
                        if (e != null) {
                            p.downstream.onError(e);
                        } else {
                            p.downstream.onComplete();
                        }
                        return;
                    }
                    BackpressureHelper.produced(p.requested, 1);
                    if (p.maxConcurrency != Integer.MAX_VALUE) {
                        p.upstream.request(1);
                    }
                } else {
                    SpscLinkedArrayQueue localQueue = p.getOrCreateQueue();
                    synchronized (localQueue) {
                        localQueue.offer(value);
                    }
                }
                // Other callers may have bumped the counter meanwhile; e.g. a value of 3 leaves 2
                // after decrementing, so drain runs to handle their queued work.
                if (p.decrementAndGet() == 0) {
                    return;
                }

                p.drain();

                return;
            }
        }
        // The queue is single-producer, so offers from concurrent inner observers are serialized
        // by locking it.
        SpscLinkedArrayQueue localQueue = p.getOrCreateQueue();
        synchronized (localQueue) {
            localQueue.offer(value);
        }
        p.active.decrementAndGet();
        // A nonzero previous value means another thread holds the counter and will see this
        // increment and drain the value.
        if (p.getAndIncrement() != 0) {
            return;
        }

        p.drain();
    }

    @Override
    public void onError(Throwable e) {
        FlatMapMaybeSubscriber p = this.parent;
        CompositeDisposable set = p.set;
        set.delete(this);
        // addThrowable fails once errors have been terminated, so such an error goes to
        // RxJavaPlugins instead.
        if (p.errors.addThrowable(e)) {
            // Without delayErrors, the first error cancels upstream and disposes every inner
            // source. With delayErrors, the failed slot is refilled like a completion.
            if (!p.delayErrors) {
                p.upstream.cancel();
                set.dispose();
            } else if (p.maxConcurrency != Integer.MAX_VALUE) {
                p.upstream.request(1);
            }
            p.active.decrementAndGet();
            if (p.getAndIncrement() == 0) {
                p.drain();
            }
        } else {
            RxJavaPlugins.onError(e);
        }
    }

    @Override
    public void onComplete() {
        FlatMapMaybeSubscriber p = this.parent;
        p.set.delete(this);
        if (p.get() == 0) {
            boolean d;

            if (p.compareAndSet(0, 1)) {
                d = p.active.decrementAndGet() == 0;

                SpscLinkedArrayQueue queue = (SpscLinkedArrayQueue) p.queue.get();

                if (d && (queue == null || queue.isEmpty())) {
                    Throwable e = p.errors.terminate();
                    if (e != null) {
                        p.downstream.onError(e);
                    } else {
                        p.downstream.onComplete();
                    }
                    return;
                }
                if (p.maxConcurrency != Integer.MAX_VALUE) {
                    p.upstream.request(1);
                }
                if (p.decrementAndGet() == 0) {
                    return;
                }

                p.drain();

                return;
            }
        }
        p.active.decrementAndGet();
        if (p.maxConcurrency != Integer.MAX_VALUE) {
            p.upstream.request(1);
        }
        if (p.getAndIncrement() == 0) {
            p.drain();
        }
    }
}
