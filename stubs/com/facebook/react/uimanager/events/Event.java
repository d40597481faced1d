// Stand-in for React Native's Event: an event that a native view sends to JavaScript, stamped
// with the time it was made.
package com.facebook.react.uimanager.events;

import android.os.SystemClock;

public abstract class Event {
    private final long timestampMs = SystemClock.uptimeMillis();

    public final long getTimestampMs() {
        return timestampMs;
    }
}
