package com.orange;

/**
 * Whether TaptapService's watchdog thread is running; it is started once per process.
 */
public final class WatchdogState {
    public static boolean started;
}
