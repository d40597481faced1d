/*
 * Iterates an indexed map's entries through its entry-set view, visiting positions from 0 up to
 * the size captured at construction. It yields an immutable key/value entry for each position
 * whose value is non-null, and ends the iteration after the last position.
 */
package com.orange;

import com.google.common.collect.AbstractIterator;
import com.google.common.collect.Maps;

import java.util.Map;

public final class EntryIterator extends AbstractIterator {
    public final EntrySetView map;
    public final int size;
    /**
     * Starts at -1 so that the first computeNext call advances to position 0.
     */
    public int index = -1;

    public EntryIterator(EntrySetView map) {
        this.map = map;
        this.size = ((IndexedMap) map.owner).backingMap().size();
    }

    // Skips indices whose value is null.
    @Override
    public final Object computeNext() {
        int next = index + 1;
        index = next;
        // An empty backing map (size 0) ends the iteration on the first call.
        if (next >= size) return (Map.Entry) endOfData();
        while(true) {
            EntrySetView entrySet = map;
            Object value = ((IndexedMap) entrySet.owner).valueAt(index);
            if (value != null) {
                return Maps.immutableEntry(((IndexedMap) entrySet.owner).keyAt(index), value);
            }

            next = index + 1;
            index = next;
            if (next >= size) return (Map.Entry) endOfData();
        }
    }
}
