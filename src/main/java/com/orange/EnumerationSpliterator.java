/*
 * Adapts an Enumeration to a Spliterator of unknown size that reports ORDERED through the value
 * 16. Both kinds traverse the same way: one element per tryAdvance, and all remaining elements in
 * forEachRemaining. Kind 1 skips the constructor's null check, so a null enumeration there fails
 * only when traversal starts.
 */
package com.orange;

import java.util.Enumeration;
import java.util.Objects;
import java.util.Spliterators;
import java.util.function.Consumer;

public final class EnumerationSpliterator extends Spliterators.AbstractSpliterator {

    public final Enumeration enumeration;

    public final int kind;

    public EnumerationSpliterator(Enumeration e, int kind) {
        // Long.MAX_VALUE is the usual estimate for an unknown size; splitting is left to the base
        // class, which batches elements through tryAdvance.
        super(Long.MAX_VALUE, 16);
        this.kind = kind;
        if (kind != 1) {
            Objects.requireNonNull(e, "enumeration");
        }
        this.enumeration = e;
    }

    @Override
    public final void forEachRemaining(Consumer action) {
        final int kind = this.kind;
        final Enumeration enumeration = this.enumeration;
        switch (kind) {
            case 0:
                while (enumeration.hasMoreElements()) action.accept(enumeration.nextElement());
                return;
            default:
                while (enumeration.hasMoreElements()) action.accept(enumeration.nextElement());
        }
    }

    @Override
    public final boolean tryAdvance(Consumer consumer) {
        final int kind = this.kind;
        final Enumeration enumeration = this.enumeration;
        switch (kind) {
            // Returns false once the enumeration is exhausted, which ends traversal.
            case 0:
                if (enumeration.hasMoreElements()) {
                    consumer.accept(enumeration.nextElement());
                    return true;
                }
                return false;
            default:
                if (enumeration.hasMoreElements()) {
                    consumer.accept(enumeration.nextElement());
                    return true;
                }
                return false;
        }
    }

}
