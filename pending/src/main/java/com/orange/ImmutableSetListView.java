/*
 * Presents an immutable list of immutable sets as an immutable list of lists. Each element is the
 * matching set's list view, fetched on every get, and the size follows the backing list.
 */
package com.orange;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import java.util.List;

public final class ImmutableSetListView<E> extends ImmutableList<List<E>> {

    public final ImmutableList<ImmutableSet<E>> sets;

    public ImmutableSetListView(ImmutableList<ImmutableSet<E>> sets) {
        super();
        this.sets = sets;
    }

    @Override
    public final boolean isPartialView() {
        // Marks this as a view over other collections, so Guava's copyOf makes a real copy instead
        // of reusing it.
        return true;
    }

    @Override
    public final List<E> get(int index) {
        return ((ImmutableSet) this.sets.get(index)).asList();
    }

    @Override
    public final int size() {
        return this.sets.size();
    }
}
