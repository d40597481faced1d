package com.orange;

import org.apache.commons.lang3.function.FailableIntConsumer;

/**
 * <p>Implements an empty {@link FailableIntConsumer}.</p>
 */
public final class NoOpIntConsumer<E extends Throwable> implements FailableIntConsumer<E> {
    /**
     * Ignores the value and never throws, whatever E is.
     */
    @Override
    public void accept(final int value) {
        // noop
    }
}
