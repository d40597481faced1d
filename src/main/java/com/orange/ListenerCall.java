package com.orange;

import java.util.concurrent.Executor;

/**
 * One listener queued on a ListenerDispatchQueue with the executor that runs it; executed marks it
 * handed to that executor.
 */
public final class ListenerCall implements Runnable {
    public final ListenerDispatchQueue queue;
    public final Runnable runnable;
    public final Executor executor;
    public boolean executed;

    public ListenerCall(ListenerDispatchQueue queue, Runnable runnable, Executor executor) {
        this.queue = queue;
        this.runnable = runnable;
        this.executor = executor;
    }

    @Override
    public void run() {
        runnable.run();
    }
}
