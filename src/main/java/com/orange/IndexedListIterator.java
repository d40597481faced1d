/*
 * Bidirectional list iterator over a fixed size, where subclasses supply getItem and this class
 * keeps the cursor in position, between 0 and size. next reads the item at position then advances,
 * and previous steps back then reads, so after next() returns item 2, previous() returns item 2
 * again.
 */
package com.orange;

import com.google.android.gms.internal.mlkit_vision_common.zzac;
import com.google.android.gms.internal.mlkit_vision_common.zzf;

import java.util.NoSuchElementException;

public abstract class IndexedListIterator extends zzac {
    public final int size;
    public int position;

    public IndexedListIterator(int size, int position) {
        zzf.zzb(position, size, "index");
        this.size = size;
        this.position = position;
    }

    public abstract Object getItem(int index);

    @Override
    public final boolean hasNext() {
        return position < size;
    }

    @Override
    public final boolean hasPrevious() {
        return position > 0;
    }

    @Override
    public final Object next() {
        if (!hasNext()) throw new NoSuchElementException();
        // Post-increment: the current index is read before the cursor moves forward.
        return getItem(position++);
    }

    @Override
    public final int nextIndex() {
        return position;
    }

    @Override
    public final Object previous() {
        if (!hasPrevious()) throw new NoSuchElementException();
        // Pre-decrement: the cursor moves back first, so the item just before it is returned.
        return getItem(--position);
    }

    @Override
    public final int previousIndex() {
        // Gives -1 at the start, matching the ListIterator contract.
        return position - 1;
    }
}
