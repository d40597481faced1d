/*
 * Holds the timing of a weight curve that ramps from rampStart and, once decayStart is set to a
 * non-negative time, switches to a decay phase; valueAt reads the curve at a given timestamp.
 */
package com.orange;

import androidx.core.widget.AutoScrollHelper;

public final class ScrollRamp {
    public long rampStart = Long.MIN_VALUE;
    public int rampDuration;
    public long decayStart = -1;
    public int decayDuration;
    public float finalWeight;
    public float startAlpha;
    public float endAlpha;
    public int delay;
    public long startTime = 0;

    public final float valueAt(long t) {
        if (t < this.rampStart) return 0f;
        if (this.decayStart < 0 || t < this.decayStart) {
            float u = AutoScrollHelper.b((float)(t - this.rampStart) / this.rampDuration, 0f, 1f);
            return 0.5f * u;
        } else {
            float u = AutoScrollHelper.b((float)(t - this.decayStart) / this.decayDuration, 0f, 1f);
            // At u of 0 this gives 1 - finalWeight, and at u of 1 it gives exactly 1.
            return (1f - this.finalWeight) + this.finalWeight * u;
        }
    }
}
