/*
 * Subscribes to Maybe sources taken from an iterator, one at a time, and relays their success
 * values to a reactive-streams subscriber, emitting no more than it has requested. Each source's
 * result is stored in the current slot, and drain() emits it and then pulls the next source from
 * the iterator. When the iterator runs out, the downstream completes. The inherited AtomicInteger
 * is a work counter that lets only one thread run drain's loop at a time. A source that completes
 * empty leaves the COMPLETE marker, which moves on to the next source without emitting anything.
 */
package com.orange;

import io.reactivex.MaybeObserver;
import io.reactivex.MaybeSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.internal.disposables.SequentialDisposable;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.subscriptions.SubscriptionHelper;
import io.reactivex.internal.util.BackpressureHelper;
import io.reactivex.internal.util.NotificationLite;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public final class MaybeConcatSubscriber extends AtomicInteger implements MaybeObserver, Subscription {
    private static final long serialVersionUID = 3520831347801429610L;

    public final Subscriber downstream;
    public final Iterator sources;
    public final SequentialDisposable disposables;
    public final AtomicLong requested;
    public final AtomicReference current;

    /**
     * Count of values sent downstream, compared against requested; it is only changed inside
     * drain's single-threaded loop.
     */
    public long produced;

    public MaybeConcatSubscriber(Subscriber downstream, Iterator sources) {
        this.downstream = downstream;
        this.sources = sources;
        this.requested = new AtomicLong();
        this.disposables = new SequentialDisposable();
        // Starting with COMPLETE lets the first drain, run by the first request, subscribe to the
        // first source without emitting a value.
        this.current = new AtomicReference(NotificationLite.COMPLETE);
    }

    @Override
    public void cancel() {
        disposables.dispose();
    }

    @Override
    public void onComplete() {
        // The slot is set before drain() so that the thread that wins the work counter sees the
        // marker.
        current.lazySet(NotificationLite.COMPLETE);
        drain();
    }

    @Override
    public void onError(Throwable error) {
        downstream.onError(error);
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        // SequentialDisposable disposes the previous source's disposable on replace, so cancel()
        // only needs to dispose the active one.
        disposables.replace(disposable);
    }

    @Override
    public void onSuccess(Object value) {
        current.lazySet(value);
        drain();
    }

    @Override
    public void request(long n) {
        if (SubscriptionHelper.validate(n)) {
            BackpressureHelper.add(requested, n);
            drain();
        }
    }

    public void drain() {
        Iterator sources = this.sources;
        // Callers that find the counter already above 0 only increment it, which makes the running
        // loop make another pass.
        if (getAndIncrement() != 0) return;
        AtomicReference current = this.current;
        do {
            Disposable disposable = this.disposables;
            if (disposable.isDisposed()) {
                // After cancellation the held value is dropped and no further sources are
                // subscribed.
                current.lazySet(null);
                return;
            }
            Object item = current.get();
            if (item != null) {
                NotificationLite lite = NotificationLite.COMPLETE;
                // Stays true when the current slot was consumed and the next source may be subscribed.
                boolean found = true;
                Subscriber subscriber = this.downstream;
                if (item != lite) {
                    long emitted = produced;
                    // For example, with requested 2 and produced 2, the value stays in the slot
                    // and found becomes false. The next source is then not subscribed until
                    // request() raises requested and drains again.
                    if (emitted != requested.get()) {
                        produced = emitted + 1L;
                        current.lazySet(null);
                        subscriber.onNext(item);
                    } else {
                        found = false;
                    }
                }
                else {
                    current.lazySet(null);
                }
                if (found && !disposable.isDisposed()) {
                    boolean hasNext = false;

                    try {
                        hasNext = sources.hasNext();
                    }
                    catch (Throwable th) {
                        Exceptions.throwIfFatal(th);
                        subscriber.onError(th);
                        return;
                    }
                    if (hasNext) {
                        MaybeSource source;
                        try {
                            source = (MaybeSource) ObjectHelper.requireNonNull(sources.next(), "The source Iterator returned a null MaybeSource");
                        }
                        catch (Throwable th) {
                            Exceptions.throwIfFatal(th);
                            subscriber.onError(th);
                            return;
                        }
                        // If the source signals synchronously, its onSuccess or onComplete calls
                        // drain(), which only bumps the counter; the outer loop then repeats and
                        // handles the new slot.
                        source.subscribe(this);
                    } else {
                        subscriber.onComplete();
                    }
                }
            }
        } while (decrementAndGet() != 0);
    }
}
