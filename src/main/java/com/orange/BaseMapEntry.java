package com.orange;

import java.util.Map;

/**
 * A map entry that subclasses read through getKey and getValue; it can't be written.
 */
public abstract class BaseMapEntry implements Map.Entry {
    @Override
    public Object setValue(Object value) {
        throw new UnsupportedOperationException();
    }
}
