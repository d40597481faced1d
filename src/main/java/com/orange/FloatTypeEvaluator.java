/*
 * Interpolates Float values linearly through FloatEvaluator but returns zero for any result below
 * 0.1. For example, fraction 0.5 from 0 to 0.15 gives 0.075 and yields 0. A negative result is
 * below 0.1 too, so it also yields 0.
 */
package com.orange;

import android.animation.FloatEvaluator;
import android.animation.TypeEvaluator;

public final class FloatTypeEvaluator implements TypeEvaluator {
    public final FloatEvaluator floatEvaluator;

    public FloatTypeEvaluator() {
        this.floatEvaluator = new FloatEvaluator();
    }

    @Override // android.animation.TypeEvaluator
    public final Object evaluate(float fraction, Object startValue, Object endValue) {
        float floatValue = this.floatEvaluator.evaluate(fraction, (Float) startValue, (Float) endValue).floatValue();
        // Values below 0.1 snap to zero
        return Float.valueOf(floatValue < 0.1f ? 0.0f : floatValue);
    }
}
