/*
 * An ImmutableMap whose backing map sends each key to an integer index, with values read through
 * valueAt at that index. The size is fixed at construction and may differ from the backing map's
 * size.
 */
package com.orange;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

public abstract class IndexedImmutableMap extends ImmutableMap {
    public final int size;

    public abstract ImmutableMap backingMap();
    public abstract Object valueAt(int i);

    public IndexedImmutableMap(int size) {
        this.size = size;
    }

    // Entry set view over this map
    @Override
    public final ImmutableSet d() {
        return new EntrySetView(this, 0);
    }

    // Key set: the backing map's keys when every index is present
    @Override
    public final ImmutableSet e() {
        // When the sizes match, the backing map's key set is reused; otherwise a set built over
        // this map is returned.
        return (this.size == backingMap().size()) ? backingMap().keySet() : new com.google.common.collect.h0(this);
    }

    @Override
    public final int size() {
        return this.size;
    }

    @Override
    public final Object get(Object key) {
        Integer index = (Integer)backingMap().get(key);
        // A key absent from the backing map gives null instead of calling valueAt.
        return index == null ? null : valueAt(index);
    }

    public final Object keyAt(int index) {
        // Index i gives the i-th key in the backing key set's iteration order.
        return backingMap().keySet().asList().get(index);
    }
}
