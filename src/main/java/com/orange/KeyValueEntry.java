/*
 * An immutable key-value pair that follows the Map.Entry rules: it equals any Map.Entry with an
 * equal key and value, and its hash is the XOR of both hashes. Key and value must be non-null,
 * because equals and hashCode call methods on both.
 */
package com.orange;

import java.util.Map;

public final class KeyValueEntry implements Map.Entry {

    public final Object key;

    public final Object value;

    public KeyValueEntry(Object key, Object obj) {
        this.key = key;
        this.value = obj;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof Map.Entry)) {
            return false;
        }
        Map.Entry entry = (Map.Entry) obj;
        if (key.equals(entry.getKey()) && value.equals(entry.getValue())) {
            return true;
        }
        return false;
    }

    @Override
    public final Object getKey() {
        return key;
    }

    @Override
    public final Object getValue() {
        return value;
    }

    @Override
    public final int hashCode() {
        // A key and value with equal hashes give 0.
        return key.hashCode() ^ value.hashCode();
    }

    @Override
    public final Object setValue(Object obj) {
        // Entries are read-only; every call throws.
        throw new UnsupportedOperationException();
    }

    @Override
    public final String toString() {
        return key + "=" + value;
    }
}
