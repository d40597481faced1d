/*
 * Applies the two-argument function first and feeds its result to andThen, returning andThen's
 * output; if first throws, andThen is never called and the throwable propagates.
 */
package com.orange;

import org.apache.commons.lang3.function.FailableBiFunction;
import org.apache.commons.lang3.function.FailableFunction;

public final class ComposedFailableBiFunction implements FailableBiFunction {
    public final FailableFunction andThen;
    public final FailableBiFunction first;

    public ComposedFailableBiFunction(FailableBiFunction first, FailableFunction andThen) {
        this.first = first;
        this.andThen = andThen;
    }

    @Override  // org.apache.commons.lang3.function.FailableBiFunction
    public final Object apply(Object left, Object right) throws Throwable {
        return this.andThen.apply(this.first.apply(left, right));
    }
}
