/*
 * Presents the values of an ArrayMap as a live Collection. Reads go index by index through
 * valueAt. Removals delete whole entries from the map, keys included. Adding throws
 * UnsupportedOperationException, because a value alone cannot form an entry. Iteration is handed
 * to ArrayMapIterator with selector 1.
 */
package com.orange;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

import java.util.Collection;
import java.util.Iterator;

public final class ArrayMapValues implements Collection<Object> {
    public final ArrayMap<Object, Object> map;

    @Override
    public final Object[] toArray() {
        SimpleArrayMap map = this.map;
        int size = map.size();
        Object[] that = new Object[size];
        for (int i = 0; i < size; i++) {
            that[i] = map.valueAt(i);
        }
        return that;
    }

    @Override
    public final Object[] toArray(Object[] a) {
        int size = this.size();
        // An array that is too small is replaced by one from SqlUtil.newArrayLike, called with the
        // current size.
        if (a.length < size) a = (Object[]) SqlUtil.newArrayLike(a, size);
        SimpleArrayMap map;
        for (int i = 0, length = size; i < length; ++i)
            a[i] = (map = this.map).valueAt(i);
        // A larger array gets null right after the last value, as the Collection contract asks.
        // For size 2 and length 5, slot 2 becomes null and slots 3 and 4 keep their old contents.
        if (a.length > size) a[size] = null;
        return a;
    }

    public ArrayMapValues(ArrayMap map) {
        this.map = map;
    }

    @Override
    public final boolean add(Object obj) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean addAll(Collection c) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void clear() {
        map.clear();
    }

    @Override
    public final boolean contains(Object obj) {
        return map.__restricted$indexOfValue(obj) >= 0;
    }

    @Override
    public final boolean containsAll(Collection c) {
        Iterator i = c.iterator();
        while (i.hasNext()) {
            if (!contains(i.next())) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final boolean isEmpty() {
        return map.isEmpty();
    }

    @Override
    public final Iterator<Object> iterator() {
        return new ArrayMapIterator(map, 1);
    }

    /**
     * Only the first entry holding an equal value is removed; other entries with the same value
     * remain.
     */
    @Override
    public final boolean remove(Object obj) {
        SimpleArrayMap map = this.map;
        int indexOfValue = map.__restricted$indexOfValue(obj);
        if (indexOfValue >= 0) {
            map.removeAt(indexOfValue);
            return true;
        }
        return false;
    }

    @Override
    public final boolean removeAll(Collection c) {
        boolean modified = false;
        SimpleArrayMap map = this.map;
        for (int i = 0, size = map.size(); i < size; i++) {
            if (c.contains(map.valueAt(i))) {
                // removeAt shifts later entries down, so the index and the bound step back to
                // re-check the same slot. For values a, a, b with a removed, index 0 is checked
                // twice and b ends up at index 0.
                map.removeAt(i);
                i--;
                size--;
                modified = true;
            }
        }
        return modified;
    }

    @Override
    public final boolean retainAll(Collection c) {
        boolean modified = false;
        SimpleArrayMap map = this.map;
        for (int i = 0, size = map.size(); i < size; i++) {
            if (!c.contains(map.valueAt(i))) {
                map.removeAt(i);
                i--;
                size--;
                modified = true;
            }
        }
        return modified;
    }

    @Override
    public final int size() {
        return map.size();
    }
}
