package com.orange;

/**
 * The log level that the result callbacks read, and the lock their logging synchronizes on.
 */
public final class FrameworkLog {
    public static int level;
}
