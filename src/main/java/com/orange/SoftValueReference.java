/*
 * Cache value holder that keeps its value through a SoftReference registered with a
 * ReferenceQueue, so the collector may clear it under memory pressure and enqueue the reference.
 * It reports weight 1, is always active and never loading, and ignores access records. rebuild
 * creates a fresh holder for a new queue, value and entry.
 */
package com.orange;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;

public class SoftValueReference extends SoftReference implements CacheValueReference {
    public final CacheEntry entry;

    @Override
    public int getWeight() {
        return 1;
    }

    @Override
    public final boolean isActive() {
        return true;
    }

    @Override
    public final void recordAccess(Object k) {
    }

    @Override
    public final CacheEntry getOwner() {
        return entry;
    }

    public SoftValueReference(ReferenceQueue queue, Object v, CacheEntry k) {
        super(v, queue);
        entry = k;
    }

    @Override
    public CacheValueReference rebuild(ReferenceQueue queue, Object v, CacheEntry k) {
        return new SoftValueReference(queue, v, k);
    }

    @Override
    public final Object getValue() {
        return get();
    }

    @Override
    public final boolean isLoading() {
        return false;
    }
}
