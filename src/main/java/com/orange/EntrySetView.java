package com.orange;

import java.util.AbstractSet;
import java.util.Iterator;

/**
 * The entry set of the map owner, read through an EntryIterator; kind 0 is the entry set of an
 * IndexedMap, where indices holding null have no entry.
 */
public final class EntrySetView extends AbstractSet {
    public final Object owner;
    public final int kind;

    public EntrySetView(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public Iterator iterator() {
        return new EntryIterator(this);
    }

    @Override
    public int size() {
        int size = 0;
        for (Iterator it = iterator(); it.hasNext(); it.next()) {
            size++;
        }
        return size;
    }
}
