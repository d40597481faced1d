package com.orange;

import com.google.common.base.Converter;
import com.google.protobuf.ByteString;
import com.google.protobuf.UnmodifiableLazyStringList;

import io.reactivex.internal.util.ExceptionHelper;
import io.reactivex.internal.util.NotificationLite;

import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * Modes: 0 convert, 1 map values, 2 wrapped entries, 3 lazy strings, 4 ByteString leaves, 5 latest
 * value, 6 limited by a count.
 */
public final class MultiModeIterator implements Iterator {
    public int mode;
    public Object state;
    public Object source;

    public MultiModeIterator(ConvertedIterable convertedIterable) {
        this.mode = 0;
        this.source = convertedIterable;
        this.state = ((Iterable) convertedIterable.iterable).iterator();
    }

    public MultiModeIterator(Collection collection, Iterator it, int i) {
        this.mode = i;
        this.source = collection;
        this.state = it;
    }

    public MultiModeIterator(LatestValueObserver observer) {
        this.mode = 5;
        this.source = observer;
    }

    public MultiModeIterator(UnmodifiableLazyStringList unmodifiableLazyStringList) {
        this.mode = 3;
        this.source = unmodifiableLazyStringList;
        this.state = unmodifiableLazyStringList.a.iterator();
    }

    /**
     * For a rope, the stack is sized from h and holds the nodes still to visit; source holds the
     * next leaf to return. Any other ByteString is a single leaf with no stack.
     */
    public MultiModeIterator(ByteString byteString) {
        this.mode = 4;
        if (byteString instanceof com.google.protobuf.d2) {
            com.google.protobuf.d2 rope = (com.google.protobuf.d2) byteString;
            ArrayDeque arrayDeque = new ArrayDeque(rope.h);
            this.state = arrayDeque;
            arrayDeque.push(rope);
            this.source = descendToLeaf(rope.e);
            return;
        }
        this.state = null;
        this.source = (com.google.protobuf.h) byteString;
    }

    public MultiModeIterator(Iterator it, Integer num, int i) {
        this(it, num);
        this.mode = 6;
    }

    public MultiModeIterator(Iterator it, Integer num) {
        this.mode = 6;
        this.state = it;
        this.source = num;
    }

    public MultiModeIterator(ByteString byteString, int i) {
        this(byteString);
        this.mode = 4;
    }

    // Pushes the rope nodes along the left edge and returns the leftmost leaf
    public final com.google.protobuf.h descendToLeaf(ByteString byteString) {
        while (byteString instanceof com.google.protobuf.d2) {
            com.google.protobuf.d2 rope = (com.google.protobuf.d2) byteString;
            ((ArrayDeque) this.state).push(rope);
            byteString = rope.e;
        }
        return (com.google.protobuf.h) byteString;
    }

    /**
     * Returns the current leaf and moves ahead to the next leaf that is not empty. An empty stack
     * leaves source null, which ends the iteration.
     */
    public final com.google.protobuf.h nextLeaf() {
        com.google.protobuf.h current = (com.google.protobuf.h) this.source;
        if (current == null) {
            throw new NoSuchElementException();
        }
        ByteString next;
        // Skip empty leaves
        do {
            ArrayDeque stack = (ArrayDeque) this.state;
            if (stack == null || stack.isEmpty()) {
                next = null;
                break;
            }
            next = descendToLeaf(((com.google.protobuf.d2) stack.pop()).f);
        } while (next.isEmpty());
        this.source = next;
        return current;
    }

    @Override
    public final boolean hasNext() {
        int i = this.mode;
        boolean z = false;
        Object obj = this.source;
        switch (i) {
            case 0:
                return ((Iterator) this.state).hasNext();
            case 1:
                return ((Iterator) this.state).hasNext();
            case 2:
                return ((Iterator) this.state).hasNext();
            case 3:
                return ((Iterator) this.state).hasNext();
            // Mode 4 has more as long as a pending leaf exists.
            case 4:
                if (((com.google.protobuf.h) obj) != null) {
                    z = true;
                }
                return z;
            // Mode 5 reads a snapshot of the observer's latest value, and next uses that same
            // snapshot. The finally block clears it, so every call to next takes a fresh value.
            case 5:
                this.state = ((LatestValueObserver) this.source).value;
                return !NotificationLite.isComplete(this.state);
            default:
                if (((Integer) obj).intValue() > 0) {
                    return ((Iterator) this.state).hasNext();
                }
                return false;
        }
    }

    @Override
    public final Object next() {
        int i = this.mode;
        Object obj = this.state;
        switch (i) {
            case 0:
                return ((Converter) ((ConvertedIterable) this.source).converter).convert(((Iterator) obj).next());
            case 1:
                return (Collection) ((Map.Entry) ((Iterator) obj).next()).getValue();
            case 2:
                return new WrappedEntry(this, (Map.Entry) ((Iterator) obj).next(), 2);
            case 3:
                return (String) ((Iterator) obj).next();
            case 4:
                return nextLeaf();
            case 5:
                try {
                    if (this.state == null) {
                        this.state = ((LatestValueObserver) this.source).value;
                    }
                    if (NotificationLite.isComplete(this.state)) {
                        throw new NoSuchElementException();
                    }
                    if (NotificationLite.isError(this.state)) {
                        // A stored error is thrown to the caller, wrapped if it is checked.
                        throw ExceptionHelper.wrapOrThrow(NotificationLite.getError(this.state));
                    }
                    return NotificationLite.getValue(this.state);
                } finally {
                    this.state = null;
                }
            // In mode 6 the count in source goes down on each item and stops at 0, whatever the
            // iterator has left.
            default:
                if (((Integer) this.source).intValue() > 0) {
                    this.source = Integer.valueOf(((Integer) this.source).intValue() - 1);
                    return ((Iterator) this.state).next();
                }
                throw new NoSuchElementException();
        }
    }

    @Override
    public final void remove() {
        switch (this.mode) {
            case 0:
                ((Iterator) this.state).remove();
                return;
            case 1:
                ((Iterator) this.state).remove();
                return;
            // Removing through an entry view also tells the backing map, so it can update its own
            // bookkeeping.
            case 2:
                ((Iterator) this.state).remove();
                ((BackingMap) ((MapEntryView) this.source).backing).afterRemove();
                return;
            case 3:
                throw new UnsupportedOperationException();
            case 4:
                throw new UnsupportedOperationException();
            case 5:
                throw new UnsupportedOperationException("Read only iterator");
            default:
                ((Iterator) this.state).remove();
                return;
        }
    }
}
