package com.orange;

import android.content.Context;

/**
 * Receives the results of a passive (background) scan and hands them to the framework's scanner.
 */
public abstract class ScanReceiver {
    /** The scanner to hand results to, or null when no framework instance is running. */
    public abstract Scanner getScanner(Context context);
}
