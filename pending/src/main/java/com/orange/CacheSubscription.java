/*
 * Tracks one observer's place in a cached observable's replay and removes that observer from the
 * cache's shared observer array when disposed. The replay cursor starts at the cache's head node,
 * and index and replayIndex start at zero. Removal is lock-free: it swaps in a new array by
 * compare-and-set, so the cache can add or drop other observers at the same time.
 */
package com.orange;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.operators.observable.ObservableCache;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public final class CacheSubscription<T> extends AtomicInteger implements Disposable {
    private static final long serialVersionUID = 6770240836423125754L;
    public int index;
    public long replayIndex;
    /**
     * Volatile so that a flag set by dispose on one thread is seen by isDisposed and by replay
     * code running on other threads.
     */
    public volatile boolean disposed;
    public final Observer<? super T> downstream;
    public final ObservableCache<T> parent;
    public CacheNode node;

    public CacheSubscription(Observer<? super T> observer, ObservableCache<T> observableCache) {
        this.downstream = observer;
        this.parent = observableCache;
        // The replay cursor starts at the first node of the cache, so a new subscriber sees every
        // cached item from the start.
        this.node = observableCache.head;
    }

    @Override
    public final void dispose() {
        // After the first call the flag is already true, so later calls return at once without
        // touching the observer array.
        if (!this.disposed) {
            this.disposed = true;
            ObservableCache<T> cache = this.parent;
            int removed;
            // Remove this subscription from the cache's observer array, retrying on concurrent changes.
            do {
                AtomicReference observers = cache.observers;
                CacheSubscription[] current = (CacheSubscription[]) observers.get();
                int length = current.length;
                // An empty array means no observers are registered, so there is nothing to remove.
                if (length == 0) {
                    return;
                }
                removed = 0;
                int position = 0;
                // Linear scan by identity; position ends as -1 when this subscription is not in
                // the array.
                while (true) {
                    if (position >= length) {
                        position = -1;
                        break;
                    }
                    if (current[position] == this) {
                        break;
                    }
                    position++;
                }
                // Not found: the subscription was never added or has already been removed, so the
                // loop stops.
                if (position < 0) {
                    return;
                }
                CacheSubscription[] updated;
                if (length == 1) {
                    // Removing the only observer reuses the shared EMPTY array instead of
                    // allocating a zero-length one.
                    updated = ObservableCache.EMPTY;
                } else {
                    // Copies around the removed slot. With length 3 and position 1, element 0 is
                    // copied first, then element 2 moves into slot 1.
                    updated = new CacheSubscription[length - 1];
                    System.arraycopy(current, 0, updated, 0, position);
                    System.arraycopy(current, position + 1, updated, position, length - position - 1);
                }
                // The compare-and-set is retried only while the array is still the one that was
                // read. If another thread swapped it, the outer loop searches and rebuilds from
                // the new array.
                do {
                    if (observers.compareAndSet(current, updated)) {
                        removed = 1;
                        break;
                    }
                } while (observers.get() == current);
            } while (removed == 0);
            return;
        }
    }

    @Override
    public final boolean isDisposed() {
        return this.disposed;
    }
}
