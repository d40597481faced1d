package com.orange;

/**
 * The log level that the broker configuration reads before it logs.
 */
public final class LogSettings {
    public static int level;
}
