package com.orange;

import java.util.logging.Logger;

/**
 * The local cache's shared pieces: its logger.
 */
public final class LocalCacheMap {
    public static final Logger logger = Logger.getLogger(LocalCacheMap.class.getName());

    private LocalCacheMap() {
    }
}
