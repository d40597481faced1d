package com.orange;

import androidx.collection.SimpleArrayMap;

/**
 * These are shared caches for the whole process; SimpleArrayMap is not thread-safe.
 */
public abstract class LookupCaches {
    public static final SimpleArrayMap pendingCache = new SimpleArrayMap();
    public static final SimpleArrayMap resultCache = new SimpleArrayMap();
}
