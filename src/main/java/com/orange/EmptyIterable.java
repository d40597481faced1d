/*
 * An Iterable whose iterator is the shared AppSettings.emptyIterator rather than a new instance
 * per call.
 */
package com.orange;

import java.util.Iterator;

public final class EmptyIterable implements Iterable {
    public final Iterator iterator() {
        return AppSettings.emptyIterator;
    }
}
