package com.orange;

import java.lang.ref.ReferenceQueue;

/**
 * How a cache entry holds its value (strongly, softly, weakly, or while it loads).
 */
public interface CacheValueReference {
    Object getValue();

    int getWeight();

    CacheEntry getOwner();

    CacheValueReference rebuild(ReferenceQueue queue, Object value, CacheEntry entry);

    boolean isLoading();

    boolean isActive();

    void recordAccess(Object key);
}
