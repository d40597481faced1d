package com.orange;

import com.facebook.imagepipeline.producers.ProducerContext;

/**
 * An image request waiting its turn: DispatchingComparator (kind 6) takes the higher priority of
 * its producer context first, then the lower order.
 */
public final class PrioritizedItem {
    public ProducerContext source;
    public long order;
}
