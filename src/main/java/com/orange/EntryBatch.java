/*
 * Pairs an index with an array of BatchEntry values; the array is stored as given, not copied.
 */
package com.orange;

public final class EntryBatch {
    public final int index;
    public final BatchEntry[] entries;

    public EntryBatch(int index, BatchEntry[] entries) {
        this.index = index;
        this.entries = entries;
    }
}
