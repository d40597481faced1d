/*
 * BaseMapEntry that reads key and value from the wrapped entry on every call, so changes to that
 * entry show through.
 */
package com.orange;

import java.util.Map;

public final class EntryWrapper extends BaseMapEntry {
    public final Map.Entry entry;

    public EntryWrapper(Map.Entry entry) {
        this.entry = entry;
    }

    @Override
    public final Object getKey() {
        return this.entry.getKey();
    }

    @Override
    public final Object getValue() {
        return this.entry.getValue();
    }
}
