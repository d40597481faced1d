/*
 * Passes on only the values whose selector-derived key has not been seen yet. The key for each
 * value comes from keySelector and is added to seenKeys, and a value goes on only when that add
 * reports a new key. With keys a, b, a the first two values pass and the third is dropped. Both
 * the normal path (onNext) and the fused path (poll) use this rule, and seenKeys is cleared on
 * completion, on error and on clear so no keys are kept after the stream ends.
 */
package com.orange;

import io.reactivex.Observer;
import io.reactivex.functions.Function;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.observers.BasicFuseableObserver;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.Collection;

public final class DistinctKeyObserver extends BasicFuseableObserver<Object, Object> {
    public final Function keySelector;
    public final Collection seenKeys;

    public DistinctKeyObserver(Observer observer, Function function, Collection collection) {
        super(observer);
        this.keySelector = function;
        this.seenKeys = collection;
    }

    @Override // io.reactivex.internal.observers.BasicFuseableObserver, io.reactivex.internal.fuseable.SimpleQueue
    public final void clear() {
        // Clearing the keys as well as the fused queue means a reused queue starts with no
        // remembered keys.
        this.seenKeys.clear();
        super.clear();
    }

    @Override // io.reactivex.internal.fuseable.QueueFuseable
    public final int requestFusion(int mode) {
        return transitiveBoundaryFusion(mode);
    }

    @Override // io.reactivex.Observer
    public final void onComplete() {
        // done makes completion terminal: a second onComplete, or one after onError, is ignored.
        if (this.done) {
            return;
        }
        this.done = true;
        this.seenKeys.clear();
        this.downstream.onComplete();
    }

    @Override // io.reactivex.Observer
    public final void onError(Throwable error) {
        if (this.done) {
            // An error that arrives after termination cannot go downstream, so it goes to the
            // global RxJavaPlugins handler instead of being lost.
            RxJavaPlugins.onError(error);
            return;
        }
        this.done = true;
        this.seenKeys.clear();
        this.downstream.onError(error);
    }

    @Override // io.reactivex.Observer
    public final void onNext(Object value) {
        if (this.done) {
            return;
        }
        // sourceMode 0 means no fusion. In fused mode, onNext(null) only tells downstream to poll,
        // and poll applies the distinct check.
        if (this.sourceMode == 0) {
            boolean added = false;
            try {
                Object key = this.keySelector.apply(value);
                // A null key throws here and is caught below; fail() then ends the stream with
                // that error, and added stays false so the value is not emitted.
                ObjectHelper.requireNonNull(key, "The keySelector returned a null key");
                added = this.seenKeys.add(key);
            } catch (Throwable error) {
                fail(error);
            }
            if (added) {
                this.downstream.onNext(value);
                return;
            }
            return;
        }
        this.downstream.onNext(null);
    }

    @Override // io.reactivex.internal.fuseable.SimpleQueue
    public final Object poll() throws Exception {
        Object poll;
        Object key;
        do {
            // A null from the upstream queue means it is empty for now, and null is returned as
            // is.
            poll = this.qd.poll();
            if (poll == null) {
                break;
            }
            key = this.keySelector.apply(poll);
            ObjectHelper.requireNonNull(key, "The keySelector returned a null key");
        } while (!this.seenKeys.add(key));
        return poll;
    }
}
