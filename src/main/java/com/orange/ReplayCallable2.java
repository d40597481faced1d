/*
 * Defers building a bounded replay of a reactive source until call. Kind 0 treats source as a
 * Flowable and any other kind as an Observable, and each call returns a new connectable replay.
 * The replay keeps at most bufferSize items, each no older than time in unit as measured by
 * scheduler.
 */
package com.orange;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.Scheduler;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

public final class ReplayCallable2 implements Callable {

    public final Scheduler scheduler;

    public final TimeUnit unit;

    public final long time;

    public final int bufferSize;

    public final Object source;

    public final int kind;

    public ReplayCallable2(Object source, int bufferSize, long time, TimeUnit unit, Scheduler scheduler, int kind) {
        super();
        this.kind = kind;
        this.source = source;
        this.bufferSize = bufferSize;
        this.time = time;
        this.unit = unit;
        this.scheduler = scheduler;
    }

    @Override
    public final Object call() {
        final int kind = this.kind;
        final Object source = this.source;
        // A source of the wrong type for the kind throws ClassCastException.
        switch (kind) {
            case 0:
                // replay(int bufferSize, long time, TimeUnit unit, Scheduler scheduler)
                return ((Flowable)source).replay(bufferSize, time, unit, scheduler);
            default:
                // replay(int bufferSize, long time, TimeUnit unit, Scheduler scheduler)
                return ((Observable)source).replay(bufferSize, time, unit, scheduler);
        }
    }

}
