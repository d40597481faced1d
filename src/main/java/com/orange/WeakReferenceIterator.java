/*
 * Walks an iterator of WeakRef entries and yields only referents still alive, removing cleared
 * entries from the source as it passes them. hasNext looks ahead and caches the referent in
 * nextValue, which holds it strongly until next hands it out. Once the source is exhausted,
 * finished makes every later hasNext return false.
 */
package com.orange;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class WeakReferenceIterator implements Iterator {
    public boolean finished;
    public Object nextValue;
    public final Iterator source;
    public WeakRef current;

    public WeakReferenceIterator(Iterator source) {
        this.source = source;
    }

    public final boolean hasNext() {
        if (finished)
            return false;
        else if (nextValue != null)
            return true;

        while (source.hasNext()) {
            WeakRef ref = (WeakRef) source.next();
            nextValue = ref.get();
            if (nextValue != null) {
                current = ref;
                return true;
            }

            // Dropping cleared entries needs a source iterator that supports remove.
            source.remove();
        }

        nextValue = null;
        current = null;
        finished = true;
        return false;
    }

    public final Object next() {
        if (!hasNext())
            throw new NoSuchElementException();

        Object value = nextValue;
        nextValue = null;
        return value;
    }

    public final void remove() {
        // remove is allowed only after next has handed out a value and before a later hasNext
        // caches another, while the source cursor still sits on that element.
        if (current == null || nextValue != null)
            throw new IllegalStateException("Next method has not been called");

        source.remove();
        current = null;
    }
}
