/*
 * Builds a replaying stream only when called: kind 0 replays a Flowable source and any other kind
 * an Observable. Each replays at most bufferSize items to later subscribers.
 */
package com.orange;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import java.util.concurrent.Callable;

public final class ReplayCallable implements Callable {

    public final int kind;

    public final Object source;

    public final int bufferSize;

    @Override
    public final Object call() {
        int i = this.kind;
        int i2 = this.bufferSize;
        Object obj = this.source;
        switch (i) {
            case 0:
                return ((Flowable) obj).replay(i2);
            default:
                return ((Observable) obj).replay(i2);
        }
    }

    /**
     * Argument order differs from field order: the first argument is the buffer size and the
     * second is the kind.
     */
    public ReplayCallable(int i, int i2, Object obj) {
        this.kind = i2;
        this.source = obj;
        this.bufferSize = i;
    }
}
