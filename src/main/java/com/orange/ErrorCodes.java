package com.orange;

/**
 * The log level that the device framework reads before it logs.
 */
public final class ErrorCodes {
    public static int level;
}
