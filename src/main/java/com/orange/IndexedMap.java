package com.orange;

import com.google.common.collect.ImmutableMap;

/**
 * A map whose backing map gives each key an index; valueAt and keyAt read the entry at an index.
 */
public interface IndexedMap {
    ImmutableMap backingMap();

    Object valueAt(int index);

    Object keyAt(int index);
}
