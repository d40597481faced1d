/*
 * A NavigableSet view that passes each navigation query to a wrapped NavigableSet and returns
 * ceiling, floor, higher and lower results unchanged. Every derived set (head, tail, sub or
 * descending) is wrapped in another view that shares the same root holder, key and top-level
 * ancestor. Descending iteration is wrapped in a ViewIterator. pollFirst and pollLast hand this
 * view's own ascending or descending iterator to Iterators.c instead of calling the delegate's
 * poll methods.
 */
package com.orange;

import com.google.common.collect.Iterators;

import java.util.Iterator;
import java.util.NavigableSet;

public final class CollectionNavigableSet extends SortedSetView implements NavigableSet {
    /**
     * This is kept beside the superclass state so that wrap can give the same holder to every
     * derived view, however deep the chain.
     */
    public final TotalSizeHolder root;

    public CollectionNavigableSet(TotalSizeHolder totalSizeHolder, Object obj, NavigableSet navigableSet, ViewCollection viewCollection) {
        super(totalSizeHolder, obj, navigableSet, viewCollection);
        this.root = totalSizeHolder;
    }

    @Override // java.util.NavigableSet
    public final Object ceiling(Object obj) {
        return sortedDelegate().ceiling(obj);
    }

    @Override // java.util.NavigableSet
    public final Iterator descendingIterator() {
        return new ViewIterator(this, sortedDelegate().descendingIterator());
    }

    @Override // java.util.NavigableSet
    public final NavigableSet descendingSet() {
        return wrap(sortedDelegate().descendingSet());
    }

    /**
     * This narrows the inherited delegate to NavigableSet so that each query method can use
     * navigation calls. The cast holds only while the delegate really is a NavigableSet, as the
     * constructor's parameter type requires.
     */
    @Override // com.orange.SortedSetView
    public final NavigableSet sortedDelegate() {
        return (NavigableSet) this.delegate;
    }

    @Override // java.util.NavigableSet
    public final Object floor(Object obj) {
        return sortedDelegate().floor(obj);
    }

    @Override // java.util.NavigableSet
    public final NavigableSet headSet(Object obj, boolean z) {
        return wrap(sortedDelegate().headSet(obj, z));
    }

    @Override // java.util.NavigableSet
    public final Object higher(Object obj) {
        return sortedDelegate().higher(obj);
    }

    @Override // java.util.NavigableSet
    public final Object lower(Object obj) {
        return sortedDelegate().lower(obj);
    }

    @Override // java.util.NavigableSet
    public final Object pollFirst() {
        return Iterators.c(iterator());
    }

    @Override // java.util.NavigableSet
    public final Object pollLast() {
        return Iterators.c(descendingIterator());
    }

    @Override // java.util.NavigableSet
    public final NavigableSet subSet(Object obj, boolean z, Object obj2, boolean z2) {
        return wrap(sortedDelegate().subSet(obj, z, obj2, z2));
    }

    @Override // java.util.NavigableSet
    public final NavigableSet tailSet(Object obj, boolean z) {
        return wrap(sortedDelegate().tailSet(obj, z));
    }

    // Views derived from this set keep pointing at the same top-level ancestor.
    public final CollectionNavigableSet wrap(NavigableSet navigableSet) {
        // When this view has no ancestor, it is itself the top, so derived views record this view.
        // Otherwise the existing ancestor passes through unchanged. For example,
        // descendingSet().headSet(x, true) still points at the first view created over the root.
        ViewCollection ancestorView = this.ancestor;
        if (ancestorView == null) {
            ancestorView = this;
        }
        return new CollectionNavigableSet(this.root, this.key, navigableSet, ancestorView);
    }
}
