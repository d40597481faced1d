package com.orange;

import java.util.concurrent.atomic.AtomicReference;

/**
 * One node of a singly linked chain: holds a value and refers to the next node.
 */
public final class LinkedNode extends AtomicReference {
    private static final long serialVersionUID = 1L;
    public final Object value;

    public LinkedNode(Object value) {
        this.value = value;
    }
}
