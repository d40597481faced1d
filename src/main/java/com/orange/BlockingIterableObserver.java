/*
 * Bridges an RxJava Observable to a blocking Iterator. onNext, onError and onComplete run on the
 * producer side: they append to a single-producer single-consumer queue or set the terminal flags,
 * then wake waiters. hasNext and next block the consuming thread until an item, termination or
 * disposal arrives. The object itself holds the upstream Disposable as its AtomicReference value,
 * so dispose and isDisposed act on that reference. The lock and condition are used only for
 * waiting, while the queue and volatile fields carry the data.
 */
package com.orange;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.queue.SpscLinkedArrayQueue;
import io.reactivex.internal.util.BlockingHelper;
import io.reactivex.internal.util.ExceptionHelper;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public final class BlockingIterableObserver extends java.util.concurrent.atomic.AtomicReference implements Observer, Iterator, Disposable {
    private static final long serialVersionUID = 6695226475494099826L;
    /**
     * Filled only by onNext and drained only by next, which matches the queue's one-producer,
     * one-consumer rule.
     */
    public final io.reactivex.internal.queue.SpscLinkedArrayQueue queue;
    public final java.util.concurrent.locks.Condition condition;
    public final java.util.concurrent.locks.ReentrantLock lock;
    public volatile boolean done;
    /**
     * onError writes this before done, so a reader that sees done as true also sees the error.
     */
    public volatile Throwable error;

    public BlockingIterableObserver(int capacityHint) {
        this.queue = new SpscLinkedArrayQueue(capacityHint);
        this.lock = new ReentrantLock();
        this.condition = this.lock.newCondition();
    }

    /**
     * Condition requires the lock to be held for signalAll. Holding it also stops a signal from
     * slipping in between a waiter's empty check and its await.
     */
    public final void signalWaiters() {
        java.util.concurrent.locks.ReentrantLock lock = this.lock;
        lock.lock();
        try {
            this.condition.signalAll();
        } finally {
            lock.unlock();
        }

    }

    @Override
    public final void dispose() {
        // Cancels upstream first, then wakes any thread blocked in hasNext so it notices the
        // disposal and returns.
        DisposableHelper.dispose((AtomicReference) this);
        this.signalWaiters();
    }

    @Override
    public final boolean hasNext() {
        boolean loop = false;
        while (true) {
            if (!this.isDisposed()) {
                // done is read before the queue is checked, so an item offered just before
                // completion is still seen.
                loop = this.done;
                boolean emptyNow = this.queue.isEmpty();
                if (loop) {
                    Throwable throwable = this.error;
                    // Once done is seen, a stored error is thrown at once, even if items are still
                    // queued.
                    if (throwable != null) {
                        throw ExceptionHelper.wrapOrThrow(throwable);
                    }

                    if (emptyNow) {
                        return false;
                    }
                }

                if (emptyNow) {
                    try {
                        // May throw instead of blocking when RxJava is set to fail on non-blocking
                        // scheduler threads.
                        BlockingHelper.verifyNonBlocking();
                        java.util.concurrent.locks.ReentrantLock lock = this.lock;
                        lock.lock();

                        try {
                            // The state is checked again under the lock for two reasons: signals
                            // sent before the lock was taken are lost, and await can wake
                            // spuriously.
                            while (!this.done && this.queue.isEmpty() && !this.isDisposed()) {
                                this.condition.await();
                            }
                        } finally {
                            lock.unlock();
                        }
                    } catch (InterruptedException e) {
                        // On interrupt, cancels upstream and wakes other waiters before rethrowing
                        // the wrapped exception.
                        DisposableHelper.dispose((AtomicReference) this);
                        this.signalWaiters();
                        throw ExceptionHelper.wrapOrThrow(e);
                    }

                    // After waking, loops back to read done, error and the queue again.
                    continue;
                }

                return true;
            }

            // A disposed iterator still reports a stored error; otherwise it ends by returning
            // false.
            Throwable throwable = this.error;
            if (throwable != null) {
                throw ExceptionHelper.wrapOrThrow(throwable);
            }

            return false;
        }
    }

    @Override
    public final boolean isDisposed() {
        return DisposableHelper.isDisposed((Disposable) this.get());
    }

    @Override
    public final Object next() {
        if (this.hasNext()) {
            // hasNext returned true and only this consumer polls, so the queue still holds an
            // item.
            return this.queue.poll();
        } else {
            throw (new java.util.NoSuchElementException());
        }
    }

    @Override
    public final void onComplete() {
        this.done = true;
        this.signalWaiters();
    }

    @Override
    public final void onError(Throwable e) {
        this.error = e;
        this.done = true;
        this.signalWaiters();
    }

    @Override
    public final void onNext(Object t) {
        this.queue.offer(t);
        this.signalWaiters();
    }

    @Override
    public final void onSubscribe(Disposable upstream) {
        // Only one upstream is kept; setOnce disposes any later one.
        DisposableHelper.setOnce(this, upstream);
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("remove");
    }
}
