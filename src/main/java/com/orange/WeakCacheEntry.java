package com.orange;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

/**
 * A cache entry whose key is held weakly; hash and next place it in its bucket's chain.
 */
public abstract class WeakCacheEntry extends WeakReference implements CacheEntry {
    public final int hash;
    public final CacheEntry next;

    public WeakCacheEntry(ReferenceQueue queue, Object key, int hash, CacheEntry next) {
        super(key, queue);
        this.hash = hash;
        this.next = next;
    }
}
