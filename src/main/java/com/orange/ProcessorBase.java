package com.orange;

import java.util.concurrent.atomic.AtomicLong;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

/**
 * Base of a subscriber that ends its downstream through finish(); the inherited long counts
 * requested items, upstream is the source it reads and value the item it holds.
 */
public abstract class ProcessorBase extends AtomicLong {
    private static final long serialVersionUID = 1L;
    public final Subscriber downstream;
    public final Subscription upstream;
    public Object value;

    public ProcessorBase(Subscriber downstream, long requested, Subscription upstream, Object value) {
        super(requested);
        this.downstream = downstream;
        this.upstream = upstream;
        this.value = value;
    }

    public abstract void finish();
}
