package com.orange;

import java.util.concurrent.atomic.AtomicReference;

/**
 * One kept signal of a replay buffer, with its position; refers to the next node.
 */
public final class ReplayNode extends AtomicReference {
    private static final long serialVersionUID = 1L;
    public final long index;
    public final Object value;

    public ReplayNode(long index, Object value) {
        this.index = index;
        this.value = value;
    }
}
