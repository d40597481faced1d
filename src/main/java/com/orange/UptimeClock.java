package com.orange;

/**
 * When NFCService was created, in milliseconds since the epoch.
 */
public final class UptimeClock {
    public long startMillis;
}
