package com.orange;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Mode 0 yields the characters of a CharSequence, mode 1 yields them as one-character
 * Strings, mode 2 passes through a wrapped iterator up to a limit.
 */
public final class CharIterator implements Iterator {
    public final int mode;
    public final Object source;
    // Modes 0 and 1: sequence length. Mode 2: number of items returned so far.
    public int length;
    // Modes 0 and 1: next index. Mode 2: maximum number of items.
    public int position;

    public CharIterator(int i, CharSequence charSequence) {
        this.mode = i;
        if (i != 1) {
            this.source = charSequence;
            this.length = charSequence.length();
            return;
        }
        this.source = charSequence;
        this.length = charSequence.length();
    }

    /**
     * Mode 2 starts with length 0 and position as the cap, so at most i items pass through.
     */
    public CharIterator(Iterator it, int i) {
        this.mode = 2;
        this.position = i;
        this.source = it;
    }

    /**
     * Modes 0 and 1 stop at the sequence length read in the constructor, so a sequence that
     * changes length later is not followed.
     */
    @Override
    public final boolean hasNext() {
        int i = this.mode;
        boolean z = true;
        switch (i) {
            case 0:
                if (this.position >= this.length) {
                    z = false;
                }
                return z;
            case 1:
                if (this.position >= this.length) {
                    z = false;
                }
                return z;
            default:
                // Mode 2 ends once the cap is reached, even if the wrapped iterator has more.
                if (this.length >= this.position || !((Iterator) this.source).hasNext()) {
                    return false;
                }
                return true;
        }
    }

    @Override
    public final Object next() {
        // Modes 0 and 1 do not check bounds themselves, so running past the end throws from
        // charAt.
        int i = this.mode;
        Object obj = this.source;
        switch (i) {
            case 0:
                int i2 = this.position;
                this.position = i2 + 1;
                return Character.valueOf(((CharSequence) obj).charAt(i2));
            case 1:
                int i3 = this.position;
                this.position = i3 + 1;
                return Character.toString(((CharSequence) obj).charAt(i3));
            default:
                // In mode 2 next only takes from the wrapped iterator through hasNext, so the
                // count never passes the cap.
                if (hasNext()) {
                    this.length++;
                    return ((Iterator) obj).next();
                }
                throw new NoSuchElementException();
        }
    }

    /**
     * Only mode 2 supports remove, and it goes straight to the wrapped iterator.
     */
    @Override
    public final void remove() {
        switch (this.mode) {
            case 0:
                throw new UnsupportedOperationException("Remove not supported for CharSequence iterators");
            case 1:
                throw new UnsupportedOperationException("Remove not supported for CharSequence iterators");
            default:
                ((Iterator) this.source).remove();
                return;
        }
    }
}
