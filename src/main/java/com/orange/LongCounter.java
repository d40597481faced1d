/*
 * Implements CounterSink on a single AtomicLong: increment and add update it atomically, and sum
 * reads its current value.
 */
package com.orange;

import java.util.concurrent.atomic.AtomicLong;

public final class LongCounter extends AtomicLong implements CounterSink {
    @Override
    public final long sum() {
        return this.get();
    }

    @Override
    public final void increment() {
        this.getAndIncrement();
    }

    @Override
    public final void add(long n) {
        this.getAndAdd(n);
    }
}
