/*
 * Pairs a Runnable with an Executor. The next field can link pairs into a chain, and the shared
 * EMPTY instance has both parts set to null.
 */
package com.orange;

import java.util.concurrent.Executor;

public final class ExecutorPair {
    public static final ExecutorPair EMPTY = new ExecutorPair(null, null);
    public final Executor executor;
    // Following entry when pairs are chained together.
    public ExecutorPair next;
    public final Runnable runnable;

    public ExecutorPair(Runnable runnable, Executor executor) {
        this.runnable = runnable;
        this.executor = executor;
    }
}
