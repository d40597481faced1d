package com.orange;

/**
 * The log levels that the device framework reads, and the lock its logging synchronizes on.
 */
public final class SyncBarrier {
    public static int level;
    public static int logLevel;
    public static int value;
}
