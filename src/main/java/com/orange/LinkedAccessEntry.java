/*
 * Weak cache entry that can sit on an access-ordered doubly linked list. The cache reads and
 * rewires the neighbours through the CacheEntry accessors, which here just get and set the two
 * link fields.
 */
package com.orange;

import java.lang.ref.ReferenceQueue;
import java.util.logging.Logger;

public final class LinkedAccessEntry extends WeakCacheEntry {
    public CacheEntry nextAccess;
    public CacheEntry previousAccess;

    public LinkedAccessEntry(ReferenceQueue referenceQueue, Object obj, int i, CacheEntry next) {
        super(referenceQueue, obj, i, next);
        // reads the shared cache logger, which loads LocalCacheMap
        Logger logger = LocalCacheMap.logger;
        // Both links begin at the shared NullCacheEntry instead of null, which marks the entry as
        // not yet linked.
        this.previousAccess = this.nextAccess = NullCacheEntry.INSTANCE;
    }

    @Override // com.orange.CacheEntry
    public final CacheEntry getNextAccess() {
        return this.nextAccess;
    }

    @Override // com.orange.CacheEntry
    public final CacheEntry getPreviousAccess() {
        return this.previousAccess;
    }

    @Override // com.orange.CacheEntry
    public final void setNextAccess(CacheEntry entry) {
        this.nextAccess = entry;
    }

    @Override // com.orange.CacheEntry
    public final void setPreviousAccess(CacheEntry entry) {
        this.previousAccess = entry;
    }
}
