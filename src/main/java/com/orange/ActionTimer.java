package com.orange;

/**
 * The start and end of one phase of a device action, in milliseconds.
 */
public class ActionTimer extends TimeMetric {
    public long duration() {
        return getDuration();
    }
}
