/*
 * Implements Iterator over the bimap entry set, multimap maps and collections, the linked
 * multimap, chained iterables and the concurrent linked map key set, each constructor fixing one
 * type code that every method switches on. The fields are reused per type: owner is the view or
 * source, delegate is usually the underlying iterator, and current keeps what remove needs from
 * the last next, such as the last entry, the value collection or the iterator that gave the
 * element. remove therefore acts on whatever the preceding next left behind.
 */
package com.orange;

import com.google.common.base.Preconditions;
import com.google.common.collect.Iterators;
import com.google.common.collect.LinkedHashMultimap;

import java.util.AbstractMap;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

import org.apache.groovy.util.concurrent.concurrentlinkedhashmap.ConcurrentLinkedHashMap;

/** Iterator shared by several collection views; {@code type} selects the view it serves. */
public class MultiIterator implements Iterator {
    public final int type;
    public final Object owner;
    public Object current;
    public Object delegate;

    public MultiIterator(Set set, Iterator iterator, int val) {
        this.type = val;
        this.owner = set;
        this.delegate = iterator;
    }

    public MultiIterator(Iterable iterable) {
        super();
        this.type = 4;
        this.owner = iterable;
        this.delegate = Iterators.emptyIterator();
    }

    public MultiIterator(Iterator iterator) {
        super();
        this.type = 5;
        this.owner = iterator;
        this.delegate = Iterators.emptyIterator();
    }

    /**
     * Type 3 keeps the collection the view wraps at this moment in current, so
     * checkForComodification can later tell that the view switched to another collection; a List
     * gets a ListIterator.
     */
    public MultiIterator(WrappedCollection wrappedCollection) {
        super();
        this.type = 3;
        this.owner = wrappedCollection;
        Collection collection = wrappedCollection.delegate;
        this.current = collection;
        this.delegate = collection instanceof List ? ((List) collection).listIterator() : collection.iterator();
    }

    public MultiIterator(WrappedCollection wrappedCollection, Iterator delegate) {
        super();
        this.type = 3;
        this.owner = wrappedCollection;
        this.current = wrappedCollection.delegate;
        this.delegate = delegate;
    }

    public MultiIterator(LinkedHashMultimap linkedHashMultimap) {
        super();
        this.type = 6;
        this.owner = linkedHashMultimap;
        // starts at the node after the multimap's header
        this.current = linkedHashMultimap.i.nextInMultimap;
    }

    public MultiIterator(ConcurrentLinkedHashMap concurrentLinkedHashMap) {
        this.type = 7;
        this.owner = concurrentLinkedHashMap;
        this.delegate = ((AbstractMap) concurrentLinkedHashMap.a).keySet().iterator();
    }

    public MultiIterator(WrappedMap wrappedMap) {
        super();
        this.type = 1;
        this.owner = wrappedMap;
        this.delegate = wrappedMap.backingMap.entrySet().iterator();
    }

    /**
     * Reached from next for types 0, 1 and 6. Type 0 keeps the raw entry for remove and returns it
     * wrapped; type 1 keeps the entry's value collection so remove can subtract its size. The
     * default branch walks linked nodes: delegate becomes the node returned, for remove, and
     * current moves to its nextInMultimap.
     */
    public final Map.Entry nextEntry() {
        switch (type) {
            case 0: {
                Map.Entry entry = (Map.Entry) (this.current = (Map.Entry) ((Iterator) this.delegate).next());
                return new WrappedEntry(this, entry, 0);
            }
            case 1: {
                Map.Entry entry = (Map.Entry) ((Iterator) this.delegate).next();
                this.current = (Collection) entry.getValue();
                return ((WrappedMap) this.owner).wrapEntry(entry);
            }
            default: {
                if (!this.hasNext()) {
                    throw new NoSuchElementException();
                }
                LinkedNode entry = (LinkedNode) this.current;
                this.delegate = entry;
                this.current = entry.nextInMultimap;
                return entry;
            }
        }
    }

    /**
     * The view is refreshed first, then compared by identity; if it now wraps a different
     * collection from the one captured at construction, ConcurrentModificationException is thrown.
     */
    public final void checkForComodification() {
        ((WrappedCollection) this.owner).refreshIfEmpty();
        if (((WrappedCollection) this.owner).delegate != (Collection) this.current) {
            throw new ConcurrentModificationException();
        }
    }

    @Override
    public final boolean hasNext() {
        switch (type) {
            case 0: {
                return ((Iterator) this.delegate).hasNext();
            }
            case 1: {
                return ((Iterator) this.delegate).hasNext();
            }
            case 2: {
                return ((Iterator) this.delegate).hasNext();
            }
            case 3: {
                this.checkForComodification();
                return ((Iterator) this.delegate).hasNext();
            }
            // Type 4 cycles: an exhausted iterator is replaced by a fresh one from the iterable,
            // so hasNext stays true while the iterable is non-empty and turns false only when a
            // fresh iterator is empty too.
            case 4: {
                if (!((Iterator) this.delegate).hasNext()) {
                    this.delegate = ((Iterable) this.owner).iterator();
                }
                return ((Iterator) this.delegate).hasNext();
            }
            // Type 5 flattens an iterator of iterators and skips empty inner ones: with inner
            // iterators [], [], [x] it advances twice and returns true for x. It returns false
            // once the outer iterator runs out, and a null inner iterator fails checkNotNull.
            case 5: {
                while (true) {
                    boolean res = Preconditions.checkNotNull((Iterator) this.delegate).hasNext();
                    if (res) {
                        return res;
                    }
                    if (!((Iterator) this.owner).hasNext()) return res;
                    this.delegate = (Iterator) ((Iterator) this.owner).next();
                }
            }
            // The walk ends when current comes back round to the node in multimap.i.
            case 6: {
                return ((LinkedNode) this.current != ((LinkedHashMultimap) this.owner).i);
            }
            default: {
                return ((Iterator) this.delegate).hasNext();
            }
        }
    }

    @Override
    public final Object next() {
        switch (type) {
            case 0: {
                return this.nextEntry();
            }
            case 1: {
                return this.nextEntry();
            }
            case 2: {
                return ((Map.Entry) (this.current = (Map.Entry) ((Iterator) this.delegate).next())).getKey();
            }
            case 3: {
                this.checkForComodification();
                return ((Iterator) this.delegate).next();
            }
            case 4: {
                if (!this.hasNext()) {
                    throw new NoSuchElementException();
                }
                // The iterator that gives the element is kept in current, because a later hasNext
                // may move delegate on and remove must reach the iterator that produced it.
                Iterator iterator = (Iterator) this.delegate;
                this.current = iterator;
                return iterator.next();
            }
            case 5: {
                if (!this.hasNext()) {
                    throw new NoSuchElementException();
                }
                Iterator iterator = (Iterator) this.delegate;
                this.current = iterator;
                return iterator.next();
            }
            case 6: {
                return this.nextEntry();
            }
            default: {
                return this.current = ((Iterator) this.delegate).next();
            }
        }
    }

    @Override
    public final void remove() {
        switch (type) {
            case 0: {
                // The value is read before the entry goes, so it can then be dropped from the
                // inverse map's delegate, keeping both directions in step.
                AtomicHelper.checkRemove((Map.Entry) this.current != null);
                Object value = ((Map.Entry) this.current).getValue();
                ((Iterator) this.delegate).remove();
                ((EntrySetView) this.owner).biMap.inverse.delegate.remove(value);
                return;
            }
            case 1: {
                ((Iterator) this.delegate).remove();
                MapBasedMultimap multimap = ((WrappedMap) this.owner).multimap;
                // The size is read before the collection is cleared and subtracted from the total:
                // a key with 3 values and totalSize 10 leaves 7. Type 2 below does the same with
                // the entry next saved.
                int oldSize = ((Collection) this.current).size();
                multimap.totalSize -= oldSize;
                ((Collection) this.current).clear();
                return;
            }
            case 2: {
                AtomicHelper.checkRemove((Map.Entry) this.current != null);
                Collection collection = (Collection) ((Map.Entry) this.current).getValue();
                ((Iterator) this.delegate).remove();
                MapBasedMultimap multimap = (MapBasedMultimap) ((WrappedAsMap) this.owner).multimap;
                int oldSize = collection.size();
                multimap.totalSize -= oldSize;
                collection.clear();
                return;
            }
            case 3: {
                ((Iterator) this.delegate).remove();
                WrappedCollection wrappedCollection = (WrappedCollection) this.owner;
                // Removing one value lowers the multimap total by exactly one before removeIfEmpty
                // runs on the view.
                wrappedCollection.multimap.totalSize--;
                wrappedCollection.removeIfEmpty();
                return;
            }
            case 4: {
                boolean bl = (Iterator) this.current != null;
                AtomicHelper.checkRemove(bl);
                ((Iterator) this.current).remove();
                // Clearing current makes a second remove without a new next pass false to
                // checkRemove.
                this.current = null;
                return;
            }
            case 5: {
                boolean bl = (Iterator) this.current != null;
                AtomicHelper.checkRemove(bl);
                ((Iterator) this.current).remove();
                this.current = null;
                return;
            }
            case 6: {
                boolean bl = (LinkedNode) this.delegate != null;
                AtomicHelper.checkRemove(bl);
                LinkedHashMultimap multimap = (LinkedHashMultimap) this.owner;
                KeyValueNode entry2 = (LinkedNode) this.delegate;
                // Removal goes through the multimap by key and value instead of unlinking here;
                // current already points past the node, so the walk continues.
                multimap.remove(entry2.key, entry2.value);
                this.delegate = null;
                return;
            }
            default: {
                int CONCURRENCY_LEVEL = ConcurrentLinkedHashMap.s;
                Object last = this.current;
                // Type 7 removes the last key through the owning map itself; with no pending key,
                // as with remove before next or twice in a row, it throws IllegalStateException.
                if (last != null) {
                    ((ConcurrentLinkedHashMap) this.owner).remove(last);
                    this.current = null;
                } else {
                    throw new IllegalStateException();
                }

                return;
            }
        }
    }
}
