package com.orange;

import java.util.concurrent.atomic.AtomicReference;

/**
 * A chain of LinkedNodes reached from the head node it holds; size counts the nodes, and
 * evictExcess trims the chain to the subclass's bound.
 */
public abstract class LinkedNodeBuffer extends AtomicReference {
    private static final long serialVersionUID = 1L;
    public int size;

    public abstract void evictExcess();
}
