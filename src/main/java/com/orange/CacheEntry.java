package com.orange;

/**
 * An entry of a cache's access-ordered list.
 */
public interface CacheEntry {
    CacheEntry getNextAccess();

    CacheEntry getPreviousAccess();

    void setNextAccess(CacheEntry entry);

    void setPreviousAccess(CacheEntry entry);
}
