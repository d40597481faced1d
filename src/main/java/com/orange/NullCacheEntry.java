package com.orange;

/**
 * The entry that stands for "no entry" in the access list: it links to nothing and ignores links.
 */
public enum NullCacheEntry implements CacheEntry {
    INSTANCE;

    @Override
    public CacheEntry getNextAccess() {
        return this;
    }

    @Override
    public CacheEntry getPreviousAccess() {
        return this;
    }

    @Override
    public void setNextAccess(CacheEntry entry) {
    }

    @Override
    public void setPreviousAccess(CacheEntry entry) {
    }
}
