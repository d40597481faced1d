package com.orange;

import androidx.collection.SimpleArrayMap;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterator over an array map by index; kind 1 yields the values. remove() writes through to the
 * map.
 */
public final class ArrayMapIterator implements Iterator<Object> {
    public final SimpleArrayMap map;
    public final int kind;
    public int size;
    public int index;
    public boolean canRemove;

    public ArrayMapIterator(SimpleArrayMap map, int kind) {
        this.map = map;
        this.kind = kind;
        this.size = map.size();
    }

    @Override
    public boolean hasNext() {
        return index < size;
    }

    @Override
    public Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        Object value = map.valueAt(index);
        index++;
        canRemove = true;
        return value;
    }

    @Override
    public void remove() {
        if (!canRemove) {
            throw new IllegalStateException();
        }
        // The entry after the removed one moves down into its slot.
        index--;
        size--;
        canRemove = false;
        map.removeAt(index);
    }
}
