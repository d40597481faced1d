/*
 * A FailableLongConsumer whose accept ignores its value and never throws.
 */
package com.orange;

import org.apache.commons.lang3.function.FailableLongConsumer;

public final class NoOpLongConsumer implements FailableLongConsumer {
    @Override // org.apache.commons.lang3.function.FailableLongConsumer
    public final void accept(long j) {
    }
}
