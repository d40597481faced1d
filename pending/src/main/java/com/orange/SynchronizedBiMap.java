/*
 * BiMap wrapper that runs forcePut and the creation of the inverse and values views under the
 * mutex shared through SynchronizedMap. Each view is handed out as a wrapper that locks that same
 * mutex.
 */
package com.orange;

import com.google.common.collect.BiMap;

import java.util.Map;
import java.util.Set;

public final class SynchronizedBiMap extends SynchronizedMap implements BiMap {
    private static final long serialVersionUID = 0;
    /**
     * Transient views come back null after deserialization and are rebuilt on first use.
     */
    public transient BiMap inverse;
    public transient com.google.common.collect.n3 values;

    /**
     * The third argument is an already-built inverse wrapper, or null to let inverse() build it
     * later.
     */
    public SynchronizedBiMap(BiMap biMap, Object obj, BiMap biMap2) {
        super(obj, biMap);
        this.inverse = biMap2;
    }

    @Override // com.orange.SynchronizedMap
    public final Map delegate() {
        return (BiMap) delegate;
    }

    @Override // com.google.common.collect.BiMap
    public final Object forcePut(Object key, Object value) {
        synchronized (this.mutex) {
            return ((BiMap) delegate).forcePut(key, value);
        }
    }

    @Override // com.google.common.collect.BiMap
    public final BiMap inverse() {
        synchronized (this.mutex) {
            if (this.inverse == null) {
                // The new inverse wraps the delegate's inverse with this same mutex and gets this
                // object as its own inverse, so inverse().inverse() returns this object and both
                // sides lock together.
                this.inverse = new SynchronizedBiMap(((BiMap) delegate).inverse(), this.mutex, this);
            }
            return this.inverse;
        }
    }

    @Override // com.google.common.collect.BiMap, java.util.Map
    public final Set values() {
        synchronized (this.mutex) {
            if (this.values == null) {
                this.values = new com.google.common.collect.n3(((BiMap) delegate).values(), this.mutex);
            }
            return this.values;
        }
    }
}
