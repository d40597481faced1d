package com.orange;

import com.brivono.fs.trframework.TRLocationProvider;

/**
 * What a lock session runs in: where the phone's location comes from (none when not set).
 */
public final class SessionEnvironment {
    public TRLocationProvider locationProvider;
}
