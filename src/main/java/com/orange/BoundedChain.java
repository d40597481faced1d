/*
 * Linked node buffer with a size cap: evictExcess moves the head forward one node when the tracked
 * size exceeds maxSize, which drops the oldest node.
 */
package com.orange;

public final class BoundedChain extends LinkedNodeBuffer {
    private static final long serialVersionUID = -5898283885385201806L;
    public final int maxSize;

    public BoundedChain(int i) {
        this.maxSize = i;
    }

    @Override
    public final void evictExcess() {
        // At most one node is removed per call, so a size more than one over the cap needs
        // repeated calls.
        if (this.size > this.maxSize) {
            LinkedNode next = (LinkedNode) ((LinkedNode) get()).get();
            if (next != null) {
                this.size--;
                set(next);
                return;
            }
            // Reached only when the size is over the cap but the head has no successor.
            throw new IllegalStateException("Empty list!");
        }
    }
}
